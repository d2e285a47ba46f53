/*
 * Shows a pull-to-refresh list of information items, loaded page by page, for the category given
 * by the "type" intent extra. A delayed autoRefresh on start runs the same PtrHandler as a manual
 * pull, which resets page to 1 and calls initData. Reaching the last row while scrolling is idle
 * calls addData, which advances page and calls initData again. initData posts the user's id and
 * token with page and type, and its callbacks merge the results into infomationList, which the
 * adapter shows. The shared page and isLoading fields and a per-request page snapshot keep late or
 * failed replies from corrupting the list or the page count.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Infomation;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Adapter.InfomationListAdapter;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.view.PtrHeaderView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class InfomationTypeActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_rightbtn)
    TextView toolbarRightbtn;
    @BindView(R.id.list_infomation)
    ListView listInfomation;
    @BindView(R.id.ptrfl)
    PtrClassicFrameLayout ptrfl;
    private List<Infomation> infomationList;
    private InfomationListAdapter infomationListAdapter;
    /**
     * Category sent as "type" with every query; read once from the intent, and 0 when the extra is
     * absent.
     */
    private int type;
    int lastItem = 0;
    /**
     * Set only by the scroll path before addData and cleared in each request's onFinish, so a
     * second end-of-list idle event cannot start another page while one is in flight.
     */
    boolean isLoading = false;
    boolean hasMore = true;
    /**
     * The 1-based page to request next: raised before a load-more request, reset to 1 on refresh,
     * and lowered again by onFailure when a later page fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", 0);
        initView();
        FontManager.changeFonts(getRootView());

    }


    private void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText("资讯");
        toolbarTitle.setTextColor(getResources().getColor(R.color.font_color_b));
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbarRightbtn.setVisibility(View.GONE);
        toolbarRightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InfomationTypeActivity.this, InfomationFavoritesActivity.class));
            }
        });
        //下拉刷新
        ptrfl.setLastUpdateTimeRelateObject(this);
        ptrfl.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reset before fetching so that onSuccess sees requestPage 1 and clears the old
                // rows instead of appending to them.
                page = 1;
                hasMore = true;
                initData();

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        //设置细节
        ptrfl.setResistance(2.3f);
        ptrfl.setRatioOfHeaderHeightToRefresh(0.3f);
        ptrfl.setDurationToClose(200);
        ptrfl.setDurationToCloseHeader(1000);
        ptrfl.setPullToRefresh(false);
        ptrfl.setKeepHeaderWhenRefresh(true);

        //设置header
        ptrfl.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs from the message queue after onCreate has returned, so initListView has
                // already created infomationList and the adapter that the first reply writes into.
                ptrfl.autoRefresh();
            }
        }, 100);
        PtrHeaderView ptrHeaderView = new PtrHeaderView(this);
        ptrfl.setHeaderView(ptrHeaderView);
        ptrfl.addPtrUIHandler(ptrHeaderView);
        // Must run in onCreate, before the delayed autoRefresh fires, because initData's callbacks
        // use infomationList and infomationListAdapter.
        initListView();

    }

    private void initListView() {
        infomationList = new ArrayList<>();
        infomationListAdapter = new InfomationListAdapter(this, infomationList);
        listInfomation.setAdapter(infomationListAdapter);
        listInfomation.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling has stopped and the last row is visible:
                // with 10 rows, a last visible position of 9 gives 9 + 1 == 10.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastItem + 1 == infomationListAdapter.getCount()) {
                    // 加载数据
                    if (isLoading) {
                        // 正在加载，返回
                        Log.i(TAG, "正在加载，返回");
                        return;
                    } else {
                        // 加载
                        Log.i(TAG, "展示更多视图");
                        isLoading = true;
                        addData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                lastItem = listInfomation.getLastVisiblePosition();
            }
        });

    }

    private void initData() {
        JSONObject param = new JSONObject();
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        // Snapshot of the page this request asks for; the callbacks compare it with the live page
        // field, which may have changed by the time the reply arrives.
        final int requestPage = page;
        param.put("page", requestPage);
        param.put("type", type);
        HttpUtil.post(InfomationTypeActivity.this, "https://app.example/if/information/query.htm?",
                new StringEntity(JSON.toJSONString(param), "utf-8"),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        Log.d(TAG, "getCode : " + new String(bytes));
                        HttpResult httpResult = JSON.parseObject(new String(bytes), HttpResult.class);
                        if (HttpResultParse.parse(InfomationTypeActivity.this, httpResult)) {
                            // Drops stale replies: if the user loaded page 3 and then pulled to
                            // refresh, page is back to 1, so the late page-3 reply (requestPage 3)
                            // is ignored.
                            if (httpResult.data != null && requestPage == page) {
                                if (1 == requestPage) {
                                    infomationList.clear();
                                }
                                // Converts the "information" array in data to Infomation objects;
                                // page 1 has just cleared the list, while later pages extend it.
                                infomationList.addAll(JSON.parseArray(httpResult.data.getJSONArray("information").toJSONString(), Infomation.class));
                                infomationListAdapter.notifyDataSetChanged();
                                if (infomationList == null || infomationList.size() < 1) {
                                    hasMore = false;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        //网络错误
                        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                                MilkingApplication.getInstance().getResources().getString(R.string.net_error),
                                Toast.LENGTH_SHORT).show();
                        // Rolls page back only for a failed load-more that is still the latest
                        // request: a failure on page 2 leaves page at 1, so the next end-of-list
                        // scroll asks for page 2 again. A failed page 1 leaves page unchanged.
                        if (requestPage > 1 && page == requestPage) {
                            page--;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after both success and failure, which releases isLoading. Page-1
                        // requests come only from the refresh handler, because addData always asks
                        // for page 2 or later, so only they close the header.
                        isLoading = false;
                        if (1 == requestPage) {
                            ptrfl.refreshComplete();
                        }
                    }
                });
    }

    private void addData() {
        // Advances the page before initData reads it; if that request fails, onFailure takes the
        // increment back.
        page++;
        initData();
    }

}
