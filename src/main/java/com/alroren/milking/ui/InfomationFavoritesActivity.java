/*
 * Lists the user's saved articles, loaded one page at a time from the server and appended as the
 * user scrolls to the bottom. onCreate loads the first page directly. A scroll listener calls
 * addData, which increments page and calls initData again, with isLoading blocking overlapping
 * requests. An empty-state panel is shown whenever the list holds nothing, and tapping a row opens
 * InfomationContentActivity with that favorite's fields.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.Favorite;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Adapter.InfomationFavoriteAdapter;
import com.alroren.milking.ui.Base.ShareActivity;
import com.alroren.milking.utils.FontManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

public class InfomationFavoritesActivity extends ShareActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.txt_go)
    TextView txtGo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation_favorites);
        ButterKnife.bind(this);

        initView();
        // There is no pull-to-refresh here, so the first page is requested directly once the views
        // are set up.
        initData();
        FontManager.changeFonts(getRootView());
    }

    private void initView() {
        // 标题栏
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText("收藏夹");
        toolbarTitle.setTextColor(getResources().getColor(R.color.font_color_b));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The button in the empty-state panel closes this screen.
        txtGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initListView();
    }

    List<Favorite> favoriteList;
    InfomationFavoriteAdapter infomationFavoriteAdapter;

    private void initListView() {
        // The adapter keeps this same list, so responses append to it and call
        // notifyDataSetChanged.
        favoriteList = new ArrayList<>();
        infomationFavoriteAdapter = new InfomationFavoriteAdapter(this, favoriteList);
        listView.setAdapter(infomationFavoriteAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This list has no header, so positions start at 0. With 20 items the last row is
                // at position 19, and 19 + 1 equals the adapter count.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastItem + 1 == infomationFavoriteAdapter.getCount()) {

                    if (isLoading) {
                        Log.i(TAG, "正在加载，返回");
                    } else {
                        Log.i(TAG, "展示更多视图");
                        isLoading = true;
                        addData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Records the last visible position for the idle check above.
                lastItem = listView.getLastVisiblePosition();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(InfomationFavoritesActivity.this, InfomationContentActivity.class);
                // With no header, the click position is the adapter index directly.
                Favorite favorite = infomationFavoriteAdapter.getItem(position);
                // The content screen receives appUrl as "url", publishUrl as "shareUrl", the cover
                // as "img", and the title, id and type under their own names.
                intent.putExtra("url", favorite.getAppUrl());
                intent.putExtra("shareUrl", favorite.getPublishUrl());
                intent.putExtra("title", favorite.getTitle());
                intent.putExtra("img", favorite.getCover());
                intent.putExtra("id", favorite.getId());
                intent.putExtra("type", favorite.getType());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        JSONObject param = new JSONObject();
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("page", page);
        HttpUtil.post(this, "https://www.app-host.example/if/information/favorites.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d(TAG, "getCode : " + new String(bytes));
                HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                if (HttpResultParse.parse(InfomationFavoritesActivity.this, result)) {
                    //返回的内容
                    if (result.data == null) {
                        if (favoriteList.size() == 0) {
                            llEmpty.setVisibility(View.VISIBLE);
                        } else {
                            llEmpty.setVisibility(View.GONE);
                        }
                    } else {
                        // Each page's favorites are appended after the earlier pages.
                        List<Favorite> favorites = JSON.parseArray(result.data.getJSONArray("favorites").toJSONString(), Favorite.class);
                        favoriteList.addAll(favorites);
                        infomationFavoriteAdapter.notifyDataSetChanged();// 数据源更新提醒。

                        // The empty panel reflects the whole list, not just this page.
                        if (favoriteList.size() == 0) {
                            llEmpty.setVisibility(View.VISIBLE);
                        } else {
                            llEmpty.setVisibility(View.GONE);
                        }

                        if (favorites == null || favorites.size() < 1) {
                            // 没有更多视图可加载
                            hasMore = false;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed load-more gives its page number back so the next scroll requests it
                // again; page 1 never drops below 1.
                if (page > 1) {
                    page--;
                }
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                        MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Runs after success and after failure, so the loading guard is always released.
                isLoading = false;
            }
        });
    }

    int lastItem = 0;
    boolean isLoading = false;
    boolean hasMore = true;

    /**
     * Page number for the next request; it starts at 1.
     */
    private int page = 1;

    private void addData() {
        // page is raised before the request; onFailure lowers it again if the request fails.
        page++;
        initData();
    }
}
