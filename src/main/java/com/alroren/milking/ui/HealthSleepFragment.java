/*
 * Shows a month of a baby's sleep as a range-bar chart with one bar per day, plus a dial and
 * hour/minute text for the selected day. initData builds the month's dates from a chosen day and
 * sets the chart axes. It then loads sleep records, either from an in-memory cache keyed by the
 * month's first and last date or by posting a request to the server. initSleepData groups the
 * records per day, initChartData turns them into bars, and initDashBoard shows the day at position
 * index. Arrows, chart taps and chart scrolling move index, or reload a neighbouring date range
 * when index leaves the list.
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
import com.alroren.milking.model.SleepData;
import com.alroren.milking.model.SleepRange;
import com.alroren.milking.model.SleepRecord;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseFragment;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.view.Chart.ChartData.IMRangeBarChartData;
import com.alroren.milking.view.Chart.ChartModel.IMRangeBar;
import com.alroren.milking.view.Chart.IMChartView;
import com.alroren.milking.view.Chart.IMDashBoardView;
import com.alroren.milking.view.Chart.IMRangeBarChartView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HealthSleepFragment extends BaseFragment {

    View view;

    IMDashBoardView dashBoardView;
    IMRangeBarChartView rangeBarChartView;
    ImageView img_last, img_next, img_totoday;
    TextView txt_date_day, txt_date_month, txt_sleep_hour, txt_sleep_minture, txt_tips, txt_data_list;

    /**
     * Maps the key built from startDate and endDate to the JSON text of that range's record list.
     * Only non-empty server results are stored, and every entry is dropped in onDestroy.
     */
    private LruCache<String, String> lruCache;

    /**
     * Every day of the current range, in order. startDate and endDate are its first and last
     * entries, and the chart's x labels 1..n follow its positions.
     */
    List<Date> dateList;

    /**
     * Holds one SleepData per entry of dateList, in the same order, so a position here is also a
     * bar's x in the chart. It is null until the first load finishes.
     */
    List<SleepData> sleepDataList;

    List<IMRangeBar> rangeBars;

    IMRangeBarChartData rangeBarChartData;

    Date startDate, endDate;
    /**
     * Day passed to the last initData call, after clamping; initChartData uses it to choose the
     * starting index.
     */
    Date selectDate;

    /**
     * Position of the shown day in sleepDataList. Arrows and chart taps change it, and
     * initChartData resets it after each load.
     */
    int index;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_health_sleep, container, false);

        dashBoardView = (IMDashBoardView) view.findViewById(R.id.dashBoardView);
        rangeBarChartView = (IMRangeBarChartView) view.findViewById(R.id.rangeBarChart);
        img_last = (ImageView) view.findViewById(R.id.img_last);
        img_next = (ImageView) view.findViewById(R.id.img_next);
        img_totoday = (ImageView) view.findViewById(R.id.img_totoday);
        txt_date_day = (TextView) view.findViewById(R.id.txt_date_day);
        txt_date_month = (TextView) view.findViewById(R.id.txt_date_month);
        txt_sleep_hour = (TextView) view.findViewById(R.id.txt_sleep_hour);
        txt_sleep_minture = (TextView) view.findViewById(R.id.txt_sleep_minuter);
        txt_tips = (TextView) view.findViewById(R.id.txt_tips);
        txt_data_list = (TextView) view.findViewById(R.id.txt_data_list);

        // LruCache counts each entry as one unless sizeOf is overridden, so this limit is an entry
        // count.
        lruCache = new LruCache<>(1048576);

        // 字体样式
        FontManager.changeFonts((ViewGroup) view);

        // Views are configured and listeners installed before the first load, which starts from
        // today.
        initView();

        initData(new Date());

        return view;
    }

    private void initView() {
        // 1440 is the number of minutes in a day, the same unit later passed to setValue and
        // setArea.
        dashBoardView.setTotal(1440);
        dashBoardView.setRotate(240);
        dashBoardView.setAreaColor(Color.rgb(76, 87, 213));
        dashBoardView.setAnimationEnable(true);

        rangeBarChartView.setyValuesLinesEnable(true);
        rangeBarChartView.setAxisvalueTextSize(ScreenUtils.dip2px(getActivity(), 12));
        // Each x step is one eleventh of the screen width; on a 1100-px-wide screen that is 100
        // px.
        rangeBarChartView.setSpaceX(ScreenUtils.getScreenWidth(getActivity()) / 11);
        // A tapped bar's position becomes index. Bars are created with x equal to their position
        // in sleepDataList, so the two stay in step.
        rangeBarChartView.setOnChartClickListener(new IMChartView.onChartClickListener() {
            @Override
            public void onClick(int index) {
                HealthSleepFragment.this.index = index;
                initDashBoard();
            }
        });
        // Scrolling past either end reloads from the day before startDate or the day after
        // endDate, and initDate then clamps that day.
        rangeBarChartView.setOnChartScrollListener(new IMChartView.onChartScrollListener() {
            @Override
            public void onChartScrollBack() {
                initData(DateTimeUtils.getDateAdded(startDate, -1));
            }

            @Override
            public void onChartScrollNext() {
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
                // Stepping before the first day reloads from the day before startDate. selectDate
                // becomes that day (or the birthday, if clamped), so after the load initChartData
                // points index at it.
                index--;

                if (index < 0) {
                    initData(DateTimeUtils.getDateAdded(startDate, -1));
                } else {
                    initDashBoard();
                }
            }
        });
        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is raised even before any data has loaded. With data, passing the last day
                // reloads from the day after endDate, which initDate replaces with today if it
                // lies in the future.
                index++;

                if (sleepDataList != null) {

                    if (index >= sleepDataList.size()) {
                        initData(DateTimeUtils.getDateAdded(endDate, 1));
                    } else {
                        initDashBoard();
                    }
                }

            }
        });

        // Opens the list screen for the same endpoint and the current range, formatted as
        // yyyy-MM-dd. If logging the analytics event fails, the error is printed and the screen
        // still opens.
        txt_data_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    MobclickAgent.onEvent(getActivity(), "event_70");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(getActivity(), DataListActivity.class);
                intent.putExtra("dataUrl", "https://api.vendor.example/if/sleep/getSection.htm?");
                intent.putExtra("dataTitle", "睡觉");
                intent.putExtra("startDate", DateTimeUtils.getDateTime(startDate, "yyyy-MM-dd"));
                intent.putExtra("endDate", DateTimeUtils.getDateTime(endDate, "yyyy-MM-dd"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cached data lives only as long as this fragment.
        lruCache.evictAll();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: initDate sets dateList, startDate and endDate, and both the axis labels and
     * the request key read them.
     */
    private void initData(Date date) {

        initDate(date);

        initChartAxis();

        getSleepDataFromService();

    }

    private void initDate(Date date) {

        // A date that compare_date ranks as 1 against now is replaced by now. A date ranked -1
        // against the first baby's birthday becomes that birthday, so babyList must hold at least
        // one baby.
        if (DateTimeUtils.compare_date(date, new Date()) == 1) {
            date = new Date();
        }

        if (DateTimeUtils.compare_date(date, MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday) == -1) {
            date = MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday;
        }

        // startDate and endDate take the first and last entries, so this list must not be empty.
        dateList = DateTimeUtils.getAllTheDateOftheMonth(date);

        startDate = dateList.get(0);

        endDate = dateList.get(dateList.size() - 1);

        selectDate = date;

        txt_date_day.setText(DateTimeUtils.getDateTime(selectDate, "yyyy.MM.dd"));
        txt_date_month.setText(DateTimeUtils.getDateTime(selectDate, "yyyy年MM月"));

        updateArrowImg(date);
    }

    private void getSleepDataFromService() {

        // The key joins start and end as yyyyMMdd, giving one 16-character string. A hit parses
        // the stored JSON and skips the network.
        String ssleep = lruCache.get(DateTimeUtils.getDateTime(startDate, "yyyyMMdd") + DateTimeUtils.getDateTime(endDate, "yyyyMMdd"));
        if (ssleep != null) {
            List<SleepRecord> sleepRecords = JSON.parseArray(ssleep, SleepRecord.class);
            initSleepData(sleepRecords);
            initChartData();
        } else {
            JSONObject param = new JSONObject();
            // Captured now, so the response can be checked against the range that is current when
            // it arrives.
            final String requestKey = DateTimeUtils.getDateTime(startDate, "yyyyMMdd") + DateTimeUtils.getDateTime(endDate, "yyyyMMdd");

            param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
            param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
            param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
            param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
            param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
            param.put("startDate", startDate);
            param.put("endDate", endDate);

            // Common URL parameters are appended to the endpoint, and the body is the parameter
            // object as UTF-8 JSON.
            HttpUtil.post(getActivity(), "https://api.vendor.example/if/sleep/getSection.htm?" + Common.getCommonUrlParam(), new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.d(TAG, "getCode : " + new String(responseBody));
                    HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
                    // HttpResultParse decides whether the result counts as a success; if not,
                    // nothing on screen changes.
                    if (HttpResultParse.parse(getActivity(), result)) {
                        JSONArray jsonArray = result.data.getJSONArray("dataList");
                        // If the user moved to another range while the request was in flight, the
                        // current dates no longer produce requestKey. The stale response is then
                        // dropped without being cached.
                        if (!requestKey.equals(DateTimeUtils.getDateTime(startDate, "yyyyMMdd") + DateTimeUtils.getDateTime(endDate, "yyyyMMdd"))) {
                            return;
                        }
                        // Only a non-empty list is cached. An empty or missing list still rebuilds
                        // the chart with empty days, so the next visit to this range asks the
                        // server again.
                        if (jsonArray != null && jsonArray.size() > 0) {
                            List<SleepRecord> sleepRecords = JSON.parseArray(jsonArray.toJSONString(), SleepRecord.class);

                            lruCache.put(DateTimeUtils.getDateTime(startDate, "yyyyMMdd") + DateTimeUtils.getDateTime(endDate, "yyyyMMdd"), jsonArray.toJSONString());

                            initSleepData(sleepRecords);
                            initChartData();

                        } else {
                            List<SleepRecord> sleepRecords = new ArrayList<>();
                            initSleepData(sleepRecords);
                            initChartData();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On failure the chart keeps what it showed before, and only a short
                    // network-error message appears.
                    Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Scans all records once for each day in dateList. A record counts toward the day its
     * happenTime falls on, and records without endTime are skipped. sleepTime sums minutes:
     * records of 21:00–23:00 and 01:00–06:30 on one day give 120 + 330 = 450.
     */
    private void initSleepData(List<SleepRecord> sleepRecords) {

        sleepDataList = new ArrayList<>();

        for (Date date : dateList) {

            SleepData sleepData = new SleepData();
            sleepData.date = date;

            for (SleepRecord sleepRecord : sleepRecords) {

                if (DateTimeUtils.isSameDate(sleepRecord.happenTime, date) && sleepRecord.endTime != null) {
                    try {
                        SleepRange sleepRange = new SleepRange(sleepRecord.happenTime, sleepRecord.endTime);
                        sleepData.sleepRanges.add(sleepRange);
                        sleepData.sleepTime += DateTimeUtils.minsBetween(sleepRecord.happenTime, sleepRecord.endTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            }

            sleepDataList.add(sleepData);
        }

    }

    /**
     * x labels are the day numbers 1..n for an n-day list. y runs from 0 to 24 with a label every
     * six hours, and the first label is blank.
     */
    private void initChartAxis() {
        List<String> xaxisvalues = new ArrayList<>();
        for (int i = 1; i <= dateList.size(); i++) {
            xaxisvalues.add("" + i);
        }
        rangeBarChartView.setXaxisValues(xaxisvalues, true);

        List<String> yaxisvalues = new ArrayList<>();
        yaxisvalues.add("");
        yaxisvalues.add("6:00");
        yaxisvalues.add("12:00");
        yaxisvalues.add("18:00");
        yaxisvalues.add("24:00");
        rangeBarChartView.setYaxisValues(yaxisvalues, 0, 24, true);
    }

    private void initChartData() {

        rangeBars = new ArrayList<>();

        int i = 0;
        for (SleepData sleepData : sleepDataList) {
            // Points index at selectDate's day; if no day matches, index keeps its previous value.
            if (DateTimeUtils.isSameDate(sleepData.date, selectDate)) {
                index = i;
            }

            List<IMRangeBar.Range> ranges = new ArrayList<>();
            for (SleepRange sleepRange : sleepData.sleepRanges) {
                // Each end becomes fractional hours of the day: 22:30 maps to 22 + 30/60 = 22.5,
                // and 06:15 to 6.25.
                IMRangeBar.Range range = new IMRangeBar.Range(DateTimeUtils.getHourofDayfromDate(sleepRange.startTime) + (float) DateTimeUtils.getMinutefromDate(sleepRange.startTime) / 60, DateTimeUtils.getHourofDayfromDate(sleepRange.endTime) + (float) DateTimeUtils.getMinutefromDate(sleepRange.endTime) / 60);
                ranges.add(range);
            }

            // Bar x equals the day's position i, which keeps chart taps and index in step.
            IMRangeBar rangeBar = new IMRangeBar(i, ranges);
            rangeBar.setBarColor(Color.rgb(94, 145, 224));
            rangeBar.setBarWidth(24);
            rangeBars.add(rangeBar);
            i++;
        }

        rangeBarChartData = new IMRangeBarChartData(rangeBars);

        rangeBarChartView.setDataSet(rangeBarChartData);

        // Scrolls to the selected day before the dial is drawn for it.
        rangeBarChartView.scrollX(index);

        initDashBoard();
    }

    /**
     * Does nothing until data is loaded or when index is past the end.
     */
    private void initDashBoard() {

        if (sleepDataList != null && sleepDataList.size() > index) {
            SleepData selectSleepData = sleepDataList.get(index);

            rangeBarChartView.setIndex(index);

            // Days after today or before the birthday get their bar highlighted, but the date
            // text, dial and labels stay unchanged.
            if (DateTimeUtils.compare_date(selectSleepData.date, new Date()) == 1 ||
                    DateTimeUtils.compare_date(selectSleepData.date, MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday) == -1) {
                return;
            }

            txt_date_day.setText(DateTimeUtils.getDateTime(selectSleepData.date, "yyyy.MM.dd"));

            updateArrowImg(selectSleepData.date);

            dashBoardView.setValue(selectSleepData.sleepTime);
            try {
                // The day count picks a recommended band in minutes. Under 28 days gives 960–1080
                // (16–18 h), under 84 gives 900–960, under 168 gives 540–720, and under 336 gives
                // 660–780. From 336 on, no tip or band is shown. For example, 100 days falls in
                // the 540–720 band.
                int days = DateTimeUtils.daysBetween(selectSleepData.date,
                        MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday);
                if (days < 28) {
                    txt_tips.setVisibility(View.VISIBLE);
                    txt_tips.setText("新生儿每日推荐睡眠时长:16-18h");
                    dashBoardView.setArea(960, 1080);
                } else if (days < 84) {
                    txt_tips.setVisibility(View.VISIBLE);
                    txt_tips.setText("2~3个月宝宝每日推荐睡眠时长:15-16h");
                    dashBoardView.setArea(900, 960);
                } else if (days < 168) {
                    txt_tips.setVisibility(View.VISIBLE);
                    txt_tips.setText("4~6个月宝宝每日推荐睡眠时长:9-12h");
                    dashBoardView.setArea(540, 720);
                } else if (days < 336) {
                    txt_tips.setVisibility(View.VISIBLE);
                    txt_tips.setText("7~12个月宝宝每日推荐睡眠时长:11~13h");
                    dashBoardView.setArea(660, 780);
                } else {
                    txt_tips.setVisibility(View.GONE);
                    dashBoardView.setArea(0, 0);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                txt_tips.setVisibility(View.GONE);
                dashBoardView.setArea(0, 0);
            }
            // The minutes are split into hours and remainder: 450 shows as 7 and 30.
            txt_sleep_hour.setText(selectSleepData.sleepTime / 60 + "");
            txt_sleep_minture.setText(selectSleepData.sleepTime % 60 + "");
        }

    }

    /**
     * The image swaps only mark the ends of the range (today and the first baby's birthday);
     * clicks at those ends are not blocked here.
     */
    private void updateArrowImg(Date date) {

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
