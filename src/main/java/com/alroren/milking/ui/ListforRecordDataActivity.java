/*
 * Fetches one kind of baby-care record for a date range and shows it in a swipeable list. onCreate
 * reads the endpoint url and two year-month-day dates from the intent. initView then sets up the
 * toolbar and list and calls initData, which posts the logged-in user's group and user tokens, the
 * first baby's id and the dates as a JSON body. On success, the url's path picks the record class
 * for parsing data.dataList; the result is sorted by happenTime and given to a new
 * RecordListAdapter. On failure only a toast is shown.
 */
package com.alroren.milking.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.BatheRecord;
import com.alroren.milking.model.FeedBreastRecord;
import com.alroren.milking.model.FeedFoodRecord;
import com.alroren.milking.model.FeedMilkRecord;
import com.alroren.milking.model.FeverRecord;
import com.alroren.milking.model.GrowRecord;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.MedicineRecord;
import com.alroren.milking.model.Record;
import com.alroren.milking.model.SleepRecord;
import com.alroren.milking.model.WCRecord;
import com.alroren.milking.model.WalkRecord;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Adapter.RecordListAdapter;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.ScreenUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ListforRecordDataActivity extends BaseActivity {

    private Toolbar toolbar;
    SwipeListView listView;
    TextView title_toolbar;
    /**
     * Replaced on each successful response, and stays null when the url's path matches no case.
     */
    RecordListAdapter recordListAdapter;
    /**
     * Both dates are sent as the request's range. They are parsed in onCreate from the "startDate"
     * and "endDate" extras in year-month-day form.
     */
    Date startDate;
    Date endDate;
    /**
     * The full request url; its path also selects how the response is parsed in initData's switch.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_record);
        // The url's path must equal one of the switch cases, including the trailing "?". For any
        // other value the request is still sent, but no adapter is ever set and the list stays
        // empty.
        url = getIntent().getStringExtra("url");
        startDate = DateTimeUtils.getDatefromString(getIntent().getStringExtra("startDate"),"yyyy-MM-dd");
        endDate = DateTimeUtils.getDatefromString(getIntent().getStringExtra("endDate"),"yyyy-MM-dd");
        findViews();
        initView();
        FontManager.changeFonts(getRootView());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findViews(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        listView = (SwipeListView) findViewById(R.id.list_record);
    }
    private void initView(){
        // The toolbar becomes the action bar with its default title hidden, so only the
        // toolbar_title text shows.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        title_toolbar.setText("记录详情");
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        // This listener replaces the empty one set above, so the back icon closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The left offset is the screen width minus ScreenUtils' pixel value for 120 dp. On a 1080
        // px wide screen where that value is 360, the offset is 720 px.
        listView.setOffsetLeft(ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this,120));
        // The request is made only here, during onCreate, since onResume does not reload. The list
        // shows the data as of when the screen opened.
        initData();
    }
    private void initData(){
        JSONObject param = new JSONObject();
        // Every credential comes from the logged-in user held by MilkingApplication, so babyList
        // must hold at least one baby. Only the first baby's records are requested.
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        // The Date objects go into the JSON as they are; with fastjson's default settings they are
        // written as millisecond timestamps.
        param.put("startDate",startDate);
        param.put("endDate",endDate);
        // The body is sent as UTF-8 JSON text, and the callbacks below arrive asynchronously after
        // onCreate has returned.
        HttpUtil.post(this, url, new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The raw body is logged before parsing; a body that is not valid JSON makes
                // parseObject throw here.
                Log.d(TAG, "getCode : " + new String(bytes));
                HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                // HttpResultParse decides whether the result counts as success. When it returns
                // false, nothing more happens in this callback.
                if (HttpResultParse.parse(ListforRecordDataActivity.this, result)) {
                    // The hosts differ from caller to caller, so only the path from "/if/" on is
                    // compared, including the trailing "?".
                    switch (url.substring(url.indexOf("/if/"))){
                        case "/if/feedMilk/getSection.htm?":
                            // In every case, result.data must hold a "dataList" entry, whose text
                            // form is parsed as an array of that case's record class.
                            List<FeedMilkRecord> list_feedMilk = JSON.parseArray(result.data.get("dataList").toString(), FeedMilkRecord.class);
                            // Typed on Record, which compiles because each record class here is a
                            // Record subtype. It sorts ascending by happenTime, so the earliest
                            // record comes first; happenTime must not be null.
                            Collections.sort(list_feedMilk, new Comparator<Record>() {
                                public int compare(Record focusInfo, Record focusInfo1) {
                                    return focusInfo.happenTime.compareTo(focusInfo1.happenTime);
                                }
                            });
                            // A new adapter is built for each response and set on the list,
                            // replacing any earlier one; it also receives the list view itself.
                            recordListAdapter = new RecordListAdapter(ListforRecordDataActivity.this,list_feedMilk, listView);
                            listView.setAdapter(recordListAdapter);
                            break;
                        // The sleep, wc, feedFood and feedBreast cases repeat the same parse, sort
                        // and bind steps with their own record classes.
                        case "/if/sleep/getSection.htm?":
                            List<SleepRecord> list_sleep = JSON.parseArray(result.data.get("dataList").toString(), SleepRecord.class);
                            Collections.sort(list_sleep, new Comparator<Record>() {
                                public int compare(Record focusInfo, Record focusInfo1) {
                                    return focusInfo.happenTime.compareTo(focusInfo1.happenTime);
                                }
                            });
                            recordListAdapter = new RecordListAdapter(ListforRecordDataActivity.this,list_sleep, listView);
                            listView.setAdapter(recordListAdapter);
                            break;
                        case "/if/wc/getSection.htm?":
                            List<WCRecord> list_wc = JSON.parseArray(result.data.get("dataList").toString(), WCRecord.class);
                            Collections.sort(list_wc, new Comparator<Record>() {
                                public int compare(Record focusInfo, Record focusInfo1) {
                                    return focusInfo.happenTime.compareTo(focusInfo1.happenTime);
                                }
                            });
                            recordListAdapter = new RecordListAdapter(ListforRecordDataActivity.this,list_wc, listView);
                            listView.setAdapter(recordListAdapter);
                            break;
                        case "/if/feedFood/getSection.htm?":
                            List<FeedFoodRecord> list_food = JSON.parseArray(result.data.get("dataList").toString(), FeedFoodRecord.class);
                            Collections.sort(list_food, new Comparator<Record>() {
                                public int compare(Record focusInfo, Record focusInfo1) {
                                    return focusInfo.happenTime.compareTo(focusInfo1.happenTime);
                                }
                            });
                            recordListAdapter = new RecordListAdapter(ListforRecordDataActivity.this,list_food, listView);
                            listView.setAdapter(recordListAdapter);
                            break;
                        case "/if/feedBreast/getSection.htm?":
                            List<FeedBreastRecord> list_feedMommy = JSON.parseArray(result.data.get("dataList").toString(), FeedBreastRecord.class);
                            Collections.sort(list_feedMommy, new Comparator<Record>() {
                                public int compare(Record focusInfo, Record focusInfo1) {
                                    return focusInfo.happenTime.compareTo(focusInfo1.happenTime);
                                }
                            });
                            recordListAdapter = new RecordListAdapter(ListforRecordDataActivity.this,list_feedMommy, listView);
                            listView.setAdapter(recordListAdapter);
                            break;
                        // Note the path-to-class pairings: sport is parsed as WalkRecord, and
                        // further down water is parsed as BatheRecord.
                        case "/if/sport/getSection.htm?":
                            List<WalkRecord> list_walk = JSON.parseArray(result.data.get("dataList").toString(), WalkRecord.class);
                            Collections.sort(list_walk, new Comparator<Record>() {
                                public int compare(Record focusInfo, Record focusInfo1) {
                                    return focusInfo.happenTime.compareTo(focusInfo1.happenTime);
                                }
                            });
                            recordListAdapter = new RecordListAdapter(ListforRecordDataActivity.this,list_walk, listView);
                            listView.setAdapter(recordListAdapter);
                            break;
                        case "/if/water/getSection.htm?":
                            List<BatheRecord> list_bathe = JSON.parseArray(result.data.get("dataList").toString(), BatheRecord.class);
                            Collections.sort(list_bathe, new Comparator<Record>() {
                                public int compare(Record focusInfo, Record focusInfo1) {
                                    return focusInfo.happenTime.compareTo(focusInfo1.happenTime);
                                }
                            });
                            recordListAdapter = new RecordListAdapter(ListforRecordDataActivity.this,list_bathe, listView);
                            listView.setAdapter(recordListAdapter);
                            break;
                        // The medicine, fever and grow cases follow the same pattern with
                        // MedicineRecord, FeverRecord and GrowRecord.
                        case "/if/medicine/getSection.htm?":
                            List<MedicineRecord> list_medicine = JSON.parseArray(result.data.get("dataList").toString(), MedicineRecord.class);
                            Collections.sort(list_medicine, new Comparator<Record>() {
                                public int compare(Record focusInfo, Record focusInfo1) {
                                    return focusInfo.happenTime.compareTo(focusInfo1.happenTime);
                                }
                            });
                            recordListAdapter = new RecordListAdapter(ListforRecordDataActivity.this,list_medicine, listView);
                            listView.setAdapter(recordListAdapter);
                            break;
                        case "/if/fever/getSection.htm?":
                            List<FeverRecord> list_fever = JSON.parseArray(result.data.get("dataList").toString(), FeverRecord.class);
                            Collections.sort(list_fever, new Comparator<Record>() {
                                public int compare(Record focusInfo, Record focusInfo1) {
                                    return focusInfo.happenTime.compareTo(focusInfo1.happenTime);
                                }
                            });
                            recordListAdapter = new RecordListAdapter(ListforRecordDataActivity.this,list_fever, listView);
                            listView.setAdapter(recordListAdapter);
                            break;
                        case "/if/grow/getSection.htm?":
                            List<GrowRecord> list_grow = JSON.parseArray(result.data.get("dataList").toString(), GrowRecord.class);
                            Collections.sort(list_grow, new Comparator<Record>() {
                                public int compare(Record focusInfo, Record focusInfo1) {
                                    return focusInfo.happenTime.compareTo(focusInfo1.happenTime);
                                }
                            });
                            recordListAdapter = new RecordListAdapter(ListforRecordDataActivity.this,list_grow, listView);
                            listView.setAdapter(recordListAdapter);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed request leaves the list empty and shows the net_error string as a short
                // toast, using the application's context and resources.
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
