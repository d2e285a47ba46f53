/*
 * Shows the logged-in user's notes as a paged list under a header with their avatar and name.
 * Pulling down, or the automatic refresh at startup, calls initData, which fetches page one and
 * replaces the list. Scrolling to the bottom calls addData, which fetches the next page and
 * appends it. The two share pageNo, isLoading, hasMore and loadGeneration, so a refresh can cancel
 * paging that is still in progress. The menu opens the note-creation screen, and onEvent reloads
 * the list.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Suishouji;
import com.alroren.milking.model.eventpojo.CreatSuishoujiEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Adapter.SuishoujiListAdapter;
import com.alroren.milking.ui.Base.ShareActivity;
import com.alroren.milking.utils.FontManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class SuishoujiNoMenuActivity extends ShareActivity {
    private Toolbar toolbar;
    TextView title_toolbar;
    RelativeLayout suishoujiHeader;
    ListView suishoujiList;
    SuishoujiListAdapter suishoujiAdapter;
    List<Suishouji> list_suishouji;
    PtrClassicFrameLayout mPtrFrame;
    ImageView img_user_suishouji;
    TextView txt_username_suishouji;

    //当前页码
    int pageNo = 1;
    //记住最后一个显示的item下标
    int lastItem = 0;
    //是否正在加载
    boolean isLoading = false;
    //是否有跟多数据，默认有
    boolean hasMore = true;
    /**
     * Header row added to the list in initHead, so it sits at list position 0 ahead of every note.
     */
    LinearLayout ll_head;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_suishouji);
        // findViews must run first because initView uses the toolbar, refresh frame and list it
        // assigns.
        findViews();
        initView();
        // Runs after both setup steps so the fonts also reach the views they inflated.
        FontManager.changeFonts(getRootView());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    private void findViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.frame);
        suishoujiHeader = (RelativeLayout)getLayoutInflater().inflate(R.layout.layout_suishouji_header,null);
        suishoujiList = (ListView) findViewById(R.id.list_suishouji);
    }
    private void initView(){
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_toolbar = (TextView)findViewById(R.id.toolbar_title);
        title_toolbar.setText("养娃随手记");
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_back);

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // The pull-down refresh reloads page one; checkCanDoRefresh only allows pulling when the
        // content is already scrolled to its top.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
               initData();
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Pull resistance, plus a release threshold of 1.2 times the header height.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts when the user releases past the threshold,
        // not while still pulling; the header stays visible until refreshComplete.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // autoRefresh goes through the same PtrHandler, so it shows the refresh header and calls
        // initData about 100 ms after setup.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);


        initHead();
        // The adapter is built on this list; initData and addData change it in place and then
        // notify the adapter.
        list_suishouji = new ArrayList<>();
        suishoujiAdapter = new SuishoujiListAdapter(this,list_suishouji);
        suishoujiList.setAdapter(suishoujiAdapter);
        suishoujiList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only once scrolling stops on the last row (the header is
                // position 0, so that row's position equals the adapter count); isLoading is set before addData, so a second idle event cannot
                // start a parallel request.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        lastItem == suishoujiAdapter.getCount()) {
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
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The position includes the header row, which is what the idle check above relies
                // on.
                lastItem = suishoujiList.getLastVisiblePosition();
            }
        });

        // Requests page one directly as well, without waiting for the delayed auto refresh.
        initData();
    }

    //初始化头部视图
    private void initHead() {
        ll_head = (LinearLayout) this.getLayoutInflater().inflate(R.layout.layout_suishouji_head, null);
        suishoujiList.addHeaderView(ll_head);
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        // The negative top margin shifts the whole list up by 600 pixels, so the top part of the
        // header starts above the visible area.
        lp.setMargins(0, -600, 0, 0);
        suishoujiList.setLayoutParams(lp);

        img_user_suishouji = (ImageView)findViewById(R.id.img_user_suishouji);
        txt_username_suishouji = (TextView)findViewById(R.id.txt_username_suishouji);
        // Avatar and name come from the login user held by the application; options is the image
        // display setting inherited from the base activity.
        ImageLoader.getInstance().displayImage(MilkingApplication.getInstance().getLoginUser().userImage,img_user_suishouji,options);
        txt_username_suishouji.setText(MilkingApplication.getInstance().getLoginUser().username);

        FontManager.changeFont(txt_username_suishouji);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_creat_suishouji, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The create item opens the note editor; any other item, such as the toolbar's home
        // action, is left to the superclass.
        if(item.getItemId() == R.id.action_creatsuishouji){
            Intent intent = new Intent(this,SuishoujiCreatActivity.class);
            startActivity(intent);
            result = true;
        }
        else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

//    接口相关

    int loadGeneration = 0;
    //获取随手记 列表
    private void initData() {
        pageNo = 1;
        hasMore = true;
        // Clearing isLoading here lets scrolling page again right after a refresh; a next-page
        // request still in flight is then dropped by the generation check.
        isLoading = false;
        loadGeneration++;
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        //传第几页
        param.put("pageNo", pageNo);
        HttpUtil.post(this, "https://www.app.example/if/notes/getByPage.htm?",
                new StringEntity(JSON.toJSONString(param),"utf-8"), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        Log.d(TAG, "getCode : " + new String(bytes));
                        HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                        if (HttpResultParse.parse(SuishoujiNoMenuActivity.this, result)) {
                            // On success the whole list is replaced, not appended to, so a refresh
                            // removes notes left over from earlier pages.
                            list_suishouji.clear();
                            list_suishouji.addAll(JSON.parseArray(result.data.getJSONArray("notesList").toJSONString(), Suishouji.class));

                            suishoujiAdapter.notifyDataSetInvalidated();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after either success or failure, so the refresh header
                        // closes in both cases.
                        mPtrFrame.refreshComplete();
                        super.onFinish();
                    }
                });

    }

    private void addData() {
        // With no more pages, or an empty list that gives no last note to start after, nothing is
        // sent and isLoading is cleared so a later idle scroll can try again.
        if (!hasMore || list_suishouji.isEmpty()) {
            isLoading = false;
            return;
        }
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        // Pre-increment: with pageNo at 1 this sends 2, and a failure sets it back to 1 so the
        // same page is asked for next time.
        param.put("pageNo", ++pageNo);
        // The id of the last note shown is sent as well, telling the server where the next page
        // should start.
        param.put("startId", list_suishouji.get(list_suishouji.size()-1).id);
        final int generation = loadGeneration;
        HttpUtil.post(this, "https://www.app.example/if/notes/getByPage.htm?",
                new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        // A stale response returns here without touching isLoading or pageNo,
                        // because initData has already reset them.
                        if (generation != loadGeneration) {
                            return;
                        }
                        isLoading = false;
                        Log.d(TAG, "getCode : " + new String(bytes));
                        HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                        if (HttpResultParse.parse(SuishoujiNoMenuActivity.this, result)) {
                            List<Suishouji> add_suishouji = JSON.parseArray(result.data.getJSONArray("notesList").toJSONString(), Suishouji.class);
                            // An empty or missing page means the end of the list, so hasMore is
                            // cleared instead of notifying the adapter.
                            if(add_suishouji != null && add_suishouji.size() >= 1) {
                                list_suishouji.addAll(add_suishouji);
                                suishoujiAdapter.notifyDataSetChanged();
                            } else {
                                hasMore = false;
                            }
                        } else {
                            // When the server reports a failed result, the page number is rolled
                            // back just as it is for a network failure.
                            pageNo--;
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        pageNo--;
                        isLoading = false;
                        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //新建随手记后刷新列表
    public void onEvent(CreatSuishoujiEvent event){
        // Reloads from page one so a newly created note appears at the top without the user having
        // to pull down.
        initData();
    }
}
