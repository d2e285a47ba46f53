/*
 * Shows one month of walk records as a chart with one column of time bars per day, plus the chosen
 * day's walking time and the average length of a walk over the month. Every reload goes through
 * initData: initDate picks the day and builds the month's date list, initChartAxis labels the
 * axes, and getWalkDataFromService gets the records from the cache or the server. Those records
 * then go through initWalkData, initChartData and initWalkInfo. The fields dateList, startDate,
 * endDate, selectDate, walkDataList and index are shared by all these steps and by the click and
 * scroll listeners, which either move index inside the month or load the next or previous month.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.WalkData;
import com.alroren.milking.model.WalkRange;
import com.alroren.milking.model.WalkRecord;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseFragment;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.view.Chart.ChartData.IMRangeBarChartData;
import com.alroren.milking.view.Chart.ChartModel.IMRangeBar;
import com.alroren.milking.view.Chart.IMChartView;
import com.alroren.milking.view.Chart.IMRangeBarChartView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 散步
 */
public class AmusementWalkFragment extends BaseFragment {
    View view;
    IMRangeBarChartView rangeBarChartView;
    IMRangeBarChartData rangeBarChartData;
    /**
     * Keyed by the month's first and last dates as two yyyyMMdd strings joined together, and
     * holding that month's records as JSON array text. With LruCache's default size of 1 per
     * entry, the limit below counts entries, not bytes.
     */
    private LruCache<String, String> lruCache;
    /**
     * Days shown by the chart, one column per entry. startDate and endDate are its first and last
     * entries, and selectDate is the day that initDate settled on.
     */
    List<Date> dateList;
    Date startDate, endDate, selectDate;
    /**
     * Built in the same order as dateList, so position i is chart column i and x label i+1.
     */
    List<WalkData> walkDataList;
    List<IMRangeBar> rangeBars;
    /**
     * Position of the shown day in walkDataList and on the chart. The arrow handlers briefly move
     * it to -1 or to size before they decide whether to reload.
     */
    int index;
    //图标控件
    ImageView img_last, img_next, img_totoday;
    TextView txt_date_day, txt_date_month, txt_walk_hour, txt_walk_minuter, txt_average, txt_data_list;
    /**
     * Monthly total of walking minutes and the number of walks counted, both reset by initWalkData
     * and used for the average.
     */
    private int walk_time, walk_amount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_amusement_walk, container, false);
        rangeBarChartView = (IMRangeBarChartView) view.findViewById(R.id.rangeBarChart);
        img_last = (ImageView) view.findViewById(R.id.img_last);
        img_next = (ImageView) view.findViewById(R.id.img_next);
        img_totoday = (ImageView) view.findViewById(R.id.img_totoday);
        txt_date_day = (TextView) view.findViewById(R.id.txt_date_day);
        txt_date_month = (TextView) view.findViewById(R.id.txt_date_month);
        txt_walk_hour = (TextView) view.findViewById(R.id.txt_walk_hour);
        txt_walk_minuter = (TextView) view.findViewById(R.id.txt_walk_minuter);
        txt_average = (TextView) view.findViewById(R.id.txt_average);
        txt_data_list = (TextView) view.findViewById(R.id.txt_data_list);
        // A new cache is made each time the view is created and is emptied in onDestroy.
        lruCache = new LruCache<>(1024 * 1024);
        FontManager.changeFonts((ViewGroup) view);
        initView();
        // Starts on the month that holds today.
        initData(new Date());
        return view;
    }

    private void initView() {
        rangeBarChartView.setyValuesLinesEnable(true);
        rangeBarChartView.setAxisvalueTextSize(ScreenUtils.dip2px(getActivity(), 12));//y轴字体大小/dp
        // Each column gets one eleventh of the screen width.
        rangeBarChartView.setSpaceX(ScreenUtils.getScreenWidth(getActivity()) / 11);//x轴列间距
        rangeBarChartView.setOnChartClickListener(new IMChartView.onChartClickListener() {
            @Override
            public void onClick(int index) {
                // A tap on a column only updates the text for that day; it does not reload data.
                AmusementWalkFragment.this.index = index;
                initWalkInfo();
            }
        });
        rangeBarChartView.setOnChartScrollListener(new IMChartView.onChartScrollListener() {

            // Scrolling past the first column loads the previous month, because the day before
            // startDate falls in that month.
            @Override
            public void onChartScrollBack() {
                initData(DateTimeUtils.getDateAdded(startDate, -1));
            }

            @Override
            public void onChartScrollNext() {
                // Scrolling past the last column loads the day after endDate, which initDate pulls
                // back to today if it lies in the future.
                initData(DateTimeUtils.getDateAdded(endDate, 1));
            }
        });
        img_totoday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(new Date());
            }
        });
        img_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving back from column 0 gives -1, so the previous month is loaded instead.
                // initChartData then sets index to selectDate's column, which is that month's last
                // day unless initDate clamped it to the birthday.
                index--;
                if (index < 0) {
                    initData(DateTimeUtils.getDateAdded(startDate, -1));
                } else {
                    initWalkInfo();
                }
            }
        });
        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index++;
                // Nothing loads or refreshes until walkDataList has been built by a first reply.
                // Stepping past the last column loads the following month.
                if (walkDataList != null) {
                    if (index >= walkDataList.size()) {
                        initData(DateTimeUtils.getDateAdded(endDate, 1));
                    } else {
                        initWalkInfo();
                    }
                }
            }
        });
        txt_data_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics call is wrapped so that a failure in it still lets the list open.
                try {
                    MobclickAgent.onEvent(getActivity(), "event_72");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(getActivity(), DataListActivity.class);
                intent.putExtra("dataUrl", "https://www.app-server.example/if/sport/getSection.htm?");
                intent.putExtra("dataTitle", "遛弯");
                // The list screen gets the same endpoint and the month now shown, as yyyy-MM-dd
                // strings.
                intent.putExtra("startDate", DateTimeUtils.getDateTime(startDate, "yyyy-MM-dd"));
                intent.putExtra("endDate", DateTimeUtils.getDateTime(endDate, "yyyy-MM-dd"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lruCache.evictAll();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initData(Date date) {
        // initDate must run first: the axis needs the new dateList and the request and cache key
        // need the new startDate and endDate.
        initDate(date);
        initChartAxis();
        getWalkDataFromService();
    }

    //变更日期
    private void initDate(Date date) {
        // The date is kept between the first baby's birthday and now; a future date becomes now.
        // get(0) throws if the login user has no babies.
        if (DateTimeUtils.compare_date(date, new Date()) == 1) {
            date = new Date();
        }
        if (DateTimeUtils.compare_date(date, MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday) == -1) {
            date = MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday;
        }

        // selectDate is kept so that initChartData can find its column once the data arrives.
        dateList = DateTimeUtils.getAllTheDateOftheMonth(date);
        startDate = dateList.get(0);
        endDate = dateList.get(dateList.size() - 1);
        selectDate = date;
        txt_date_day.setText(DateTimeUtils.getDateTime(selectDate, "yyyy.MM.dd"));
        txt_date_month.setText(DateTimeUtils.getDateTime(selectDate, "yyyy年MM月"));
        updateArrowImg(date);
    }

    //取数据
    private void getWalkDataFromService() {
        // A cache hit rebuilds the chart at once, without a request.
        String swalk = lruCache.get(DateTimeUtils.getDateTime(startDate, "yyyyMMdd") + DateTimeUtils.getDateTime(endDate, "yyyyMMdd"));
        if (swalk != null) {
            List<WalkRecord> walkRecords = JSON.parseArray(swalk, WalkRecord.class);
            /******************数据整理及初始化数据*****************/
            initWalkData(walkRecords);
            /******************图表加载数据*****************/
            initChartData();
        } else {
            JSONObject param = new JSONObject();
            param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
            param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
            param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
            param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
            param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
            param.put("startDate", startDate);
            param.put("endDate", endDate);
            // The key is captured now because startDate and endDate may belong to another month by
            // the time the reply arrives.
            final String requestKey = DateTimeUtils.getDateTime(startDate, "yyyyMMdd") + DateTimeUtils.getDateTime(endDate, "yyyyMMdd");
            HttpUtil.post(getActivity(), "https://www.app-server.example/if/sport/getSection.htm?" + Common.getCommonUrlParam(), new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.d(TAG, "getCode : " + new String(responseBody));
                    HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
                    // The data is used only when HttpResultParse.parse returns true.
                    if (HttpResultParse.parse(getActivity(), result)) {
                        /******************数据缓存*****************/
                        JSONArray array = result.data.getJSONArray("dataList");
                        // A reply for a month that is no longer shown is cached but not drawn.
                        boolean current = requestKey.equals(DateTimeUtils.getDateTime(startDate, "yyyyMMdd") + DateTimeUtils.getDateTime(endDate, "yyyyMMdd"));
                        // Only a non-empty list is cached, so an empty month is asked for again on
                        // each visit.
                        if (array != null && array.size() > 0) {
                            List<WalkRecord> walkRecords = JSON.parseArray(array.toJSONString(), WalkRecord.class);
                            lruCache.put(requestKey, array.toJSONString());
                            if (!current) {
                                return;
                            }
                            /******************数据整理及初始化数据*****************/
                            initWalkData(walkRecords);
                            /******************图表加载数据*****************/
                            initChartData();
                        } else {
                            if (!current) {
                                return;
                            }
                            // An empty reply still builds an entry for each day, so the chart
                            // shows empty columns and the texts show zero.
                            List<WalkRecord> walkRecords = new ArrayList<>();
                            /******************数据整理及初始化数据*****************/
                            initWalkData(walkRecords);
                            /******************图表加载数据*****************/
                            initChartData();
                        }

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On failure only a toast is shown; walkDataList and the bars are left
                    // unchanged.
                    Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //数据整理
    private void initWalkData(List<WalkRecord> walkRecords) {
        // Each day collects the records whose happenTime falls on it and that have an endTime,
        // which makes this days times records. For example, a walk from 08:30 to 09:15 adds one
        // range, adds 45 to that day's minutes and the monthly total, and adds 1 to walk_amount.
        // Records outside the month are never matched.
        walkDataList = new ArrayList<>();
        walk_time = 0;
        walk_amount = 0;
        for (Date date : dateList) {
            WalkData walkData = new WalkData();
            walkData.date = date;
            for (WalkRecord walkRecord : walkRecords) {
                if (DateTimeUtils.isSameDate(walkRecord.happenTime, date) && walkRecord.endTime != null) {
                    try {
                        WalkRange walkRange = new WalkRange(walkRecord.happenTime, walkRecord.endTime);
                        walkData.walkRanges.add(walkRange);
                        walkData.walkTime += DateTimeUtils.minsBetween(walkRecord.happenTime, walkRecord.endTime);
                        walk_amount++;
                    } catch (ParseException e) {
                        // A ParseException is logged and the loop goes on with the next record.
                        e.printStackTrace();
                    }
                }
            }
            walk_time += walkData.walkTime;
            walkDataList.add(walkData);
        }
    }

    private void initChartAxis() {
        //x轴值
        List<String> xaxisvalues = new ArrayList<>();
        // Labels are 1-based positions, 1 to dateList.size().
        for (int i = 1; i <= dateList.size(); i++) {
            xaxisvalues.add("" + i);
        }
        rangeBarChartView.setXaxisValues(xaxisvalues, true);
        // Y轴值
        List<String> yaxisvalues = new ArrayList<>();
        // Five labels cover a range of 0 to 24 hours; the first is left blank.
        yaxisvalues.add("");
        yaxisvalues.add("6:00");
        yaxisvalues.add("12:00");
        yaxisvalues.add("18:00");
        yaxisvalues.add("24:00");
        rangeBarChartView.setYaxisValues(yaxisvalues, 0, 24, true);
    }

    //图表加载数据
    private void initChartData() {
        // Each bar sits at x = i, and each range is given in fractional hours: 08:30 to 09:15
        // becomes 8.5 to 9.25. If no day matches selectDate, index keeps its old value.
        rangeBars = new ArrayList<>();
        int i = 0;
        for (WalkData walkData : walkDataList) {
            //获取当前日期位置
            if (DateTimeUtils.isSameDate(walkData.date, selectDate)) {
                index = i;
            }
            List<IMRangeBar.Range> ranges = new ArrayList<>();
            for (WalkRange walkRange : walkData.walkRanges) {
                IMRangeBar.Range range = new IMRangeBar.Range(DateTimeUtils.getHourofDayfromDate(walkRange.startTime) + DateTimeUtils.getMinutefromDate(walkRange.startTime) / 60f, DateTimeUtils.getHourofDayfromDate(walkRange.endTime) + DateTimeUtils.getMinutefromDate(walkRange.endTime) / 60f);
                ranges.add(range);
            }
            IMRangeBar bar = new IMRangeBar(i, ranges);
            bar.setBarColor(Color.rgb(94, 145, 224));
            bar.setBarWidth(24);//图的宽度
            rangeBars.add(bar);
            i++;
        }
        rangeBarChartData = new IMRangeBarChartData(rangeBars);
        rangeBarChartView.setDataSet(rangeBarChartData);
        // Scrolls to the chosen column and fills in its text after the data set is replaced.
        rangeBarChartView.scrollX(index);
        initWalkInfo();
    }

    //初始化textveiw数据
    private void initWalkInfo() {
        // Only the upper bound is checked here; the img_last handler reloads instead of calling
        // this when index drops below zero.
        if (walkDataList != null && walkDataList.size() > index) {
            WalkData selectWalkData = walkDataList.get(index);
            rangeBarChartView.setIndex(index);
            // For a day after today or before the birthday, the chart marker moves but the texts
            // keep their previous values.
            if (DateTimeUtils.compare_date(selectWalkData.date, new Date()) == 1 || DateTimeUtils.compare_date(selectWalkData.date, MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday) == -1) {
                return;
            }
            txt_date_day.setText(DateTimeUtils.getDateTime(selectWalkData.date, "yyyy.MM.dd"));
            updateArrowImg(selectWalkData.date);
            // The average uses integer division, and is 0 when there are no walks. For example,
            // 150 minutes over 3 walks gives 50, shown as 0小时50分钟, and a day of 95 minutes shows 1
            // and 35.
            int average = 0;
            if (walk_amount > 0)
                average = walk_time / walk_amount;
            txt_walk_hour.setText(selectWalkData.walkTime / 60 + "");
            txt_walk_minuter.setText(selectWalkData.walkTime % 60 + "");
            txt_average.setText(average / 60 + "小时" + average % 60 + "分钟");
        }
    }

    /**
     * 更新箭头图标
     */
    private void updateArrowImg(Date date) {
        // Today gets the other next-arrow image and hides the to-today button; the birthday gets
        // the other last-arrow image.
        if (DateTimeUtils.isSameDate(date, new Date())) {
            img_next.setImageResource(R.mipmap.btn_arrow_milking);
            img_totoday.setVisibility(View.GONE);
        } else {
            img_next.setImageResource(R.mipmap.btn_arrow);
            img_totoday.setVisibility(View.VISIBLE);
        }
        if (DateTimeUtils.isSameDate(date, MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday)) {
            img_last.setImageResource(R.mipmap.btn_arrow_milking_l);
        } else {
            img_last.setImageResource(R.mipmap.btn_arrow_l);
        }
    }
}
