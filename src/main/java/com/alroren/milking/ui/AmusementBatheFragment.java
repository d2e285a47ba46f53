/*
 * Shows one period of bathing records for the account's first baby as a point chart, with the day
 * on the x axis and the time of day in hours on the y axis. Every navigation path (chart scroll,
 * arrows, back-to-today) calls initData, which first fixes the date range through initDate, then
 * rebuilds the axes, then loads records from the in-memory cache or the server. Loaded records are
 * bucketed per day by initBatheData, drawn by initChartData and summarised by initBatheInfo. The
 * methods share state through fields: dateList, startDate and endDate must be set before any
 * loading, and index, batheDataList and acount tie the selected column to the text labels.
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
import com.alroren.milking.model.BatheData;
import com.alroren.milking.model.BatheRecord;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseFragment;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.view.Chart.ChartData.IMPointChartData;
import com.alroren.milking.view.Chart.ChartModel.IMPoint;
import com.alroren.milking.view.Chart.IMChartView;
import com.alroren.milking.view.Chart.IMPointChartView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 洗澡
 */

public class AmusementBatheFragment extends BaseFragment {
    View view;
    TextView txt_date_day;
    TextView txt_date_month;
    TextView txt_times;
    TextView txt_average;

    /**
     * Date the period was opened on; initChartData uses it to choose which column starts selected.
     */
    Date selectDate;

    IMPointChartView pointChartView;
    List<IMPoint> points;
    IMPointChartData pointChartData;
    /**
     * First and last entries of dateList. They form the cache key and the request range, and the
     * day before or after them opens the neighbouring period.
     */
    Date startDate;
    Date endDate;
    List<Date> dateList;

    /**
     * One BatheData per entry of dateList, in the same order, so a chart column index is also an
     * index into this list. It stays null until the first load completes.
     */
    List<BatheData> batheDataList;

    ImageView img_totoday;
    ImageView img_last;
    ImageView img_next;
    TextView txt_data_list;

    /**
     * Selected column, shared by chart clicks, the arrow buttons, initChartData and initBatheInfo.
     * It can briefly fall outside the list before a neighbouring period is loaded.
     */
    int index;

    /**
     * Maps a range key to the JSON of that range's records, so revisiting a period skips the
     * request. sizeOf is not overridden, so the limit counts entries.
     */
    private LruCache<String, String> lruCache;
    /**
     * Total records that matched any day of the current period, used as the divisor of the
     * average.
     */
    private int acount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_amusement_bathe, container, false);
        pointChartView = (IMPointChartView) view.findViewById(R.id.pointChart);

        img_last = (ImageView) view.findViewById(R.id.img_last);
        img_next = (ImageView) view.findViewById(R.id.img_next);
        img_totoday = (ImageView) view.findViewById(R.id.img_totoday);
        txt_date_day = (TextView) view.findViewById(R.id.txt_date_day);
        txt_date_month = (TextView) view.findViewById(R.id.txt_date_month);
        txt_times = (TextView) view.findViewById(R.id.txt_times);
        txt_average = (TextView) view.findViewById(R.id.txt_average);
        txt_data_list = (TextView) view.findViewById(R.id.txt_data_list);

        //将缓存的大小设置
        lruCache = new LruCache<>(1024 * 1024);

        FontManager.changeFonts((ViewGroup) view);
        initView();
        // Opens on today; initDate clamps it into the allowed range.
        initData(new Date());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops cached periods so a new fragment instance requests fresh data.
        lruCache.evictAll();
    }

    private void initView() {
        pointChartView.setyValuesLinesEnable(true);
        pointChartView.setAxisvalueTextSize(ScreenUtils.dip2px(getActivity(), 12.0F));
        // Integer spacing per day column: a 1080px-wide screen gives 1080 / 11 = 98.
        pointChartView.setSpaceX(ScreenUtils.getScreenWidth(getActivity()) / 11);

        pointChartView.setOnChartClickListener(new IMChartView.onChartClickListener() {
            @Override
            public void onClick(int index) {
                AmusementBatheFragment.this.index = index;
                initBatheInfo();
            }
        });

        //图点滑动
        pointChartView.setOnChartScrollListener(new IMChartView.onChartScrollListener() {
            @Override
            public void onChartScrollBack() {
                // The day before startDate falls in the previous period, so the whole range is
                // reloaded.
                initData(DateTimeUtils.getDateAdded(startDate, -1));
            }

            @Override
            public void onChartScrollNext() {
                initData(DateTimeUtils.getDateAdded(endDate, 1));
            }
        });

        //回到今天
        img_totoday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(new Date());
            }
        });

        //前一天
        img_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving before the first column loads the previous period. initChartData then
                // resets index to the column of the clamped selectDate.
                index--;
                if (index < 0) {
                    initData(DateTimeUtils.getDateAdded(startDate, -1));
                } else {
                    initBatheInfo();
                }
            }
        });

        //后一天
        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is incremented even when batheDataList is still null, but nothing is shown
                // until data exists.
                index++;
                if (null != batheDataList) {
                    if (index >= batheDataList.size()) {
                        initData(DateTimeUtils.getDateAdded(endDate, 1));
                    } else {
                        initBatheInfo();
                    }
                }
            }
        });

        txt_data_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics call is wrapped so that a failure there still lets the list screen
                // open.
                try {
                    MobclickAgent.onEvent(getActivity(), "event_74");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(getActivity(), DataListActivity.class);
                // The list screen gets the same endpoint and range as the chart, formatted as
                // yyyy-MM-dd.
                intent.putExtra("dataUrl", "https://www.service.example/if/water/getSection.htm?");
                intent.putExtra("dataTitle", "洗澡");
                intent.putExtra("startDate", DateTimeUtils.getDateTime(startDate, "yyyy-MM-dd"));
                intent.putExtra("endDate", DateTimeUtils.getDateTime(endDate, "yyyy-MM-dd"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void initData(Date date) {
        // The order matters: initChartAxis and the loader both read dateList, startDate and
        // endDate, which initDate sets.
        initDate(date);
        initChartAxis();
        getBatheDataFromService();
    }

    /**
     * 设置页面日期数据
     */
    private void initDate(Date date) {
        // A compare result of 1 against now clamps future dates to today, and -1 against the
        // birthday clamps earlier dates to the birthday. Both require babyList to have at least
        // one entry.
        if (DateTimeUtils.compare_date(date, new Date()) == 1) {
            date = new Date();
        }
        if (DateTimeUtils.compare_date(date, MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday) == -1) {
            date = MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday;
        }
        // The range is taken from the first and last entries of this list, so it must not be
        // empty.
        dateList = DateTimeUtils.getAllTheDateOftheMonth(date);
        startDate = dateList.get(0);
        endDate = dateList.get(dateList.size() - 1);
        selectDate = date;
        txt_date_day.setText(DateTimeUtils.getDateTime(selectDate, "yyyy.MM.dd"));
        txt_date_month.setText(DateTimeUtils.getDateTime(selectDate, "yyyy年MM月"));
        updateArrowImg(date);
    }

    private void getBatheDataFromService() {
        // Cache key is startDate and endDate as yyyyMMdd joined together, a 16-digit string.
        String sbathe = lruCache.get(DateTimeUtils.getDateTime(startDate, "yyyyMMdd") + DateTimeUtils.getDateTime(endDate, "yyyyMMdd"));
        if (sbathe != null) {
            List<BatheRecord> batheRecords = JSON.parseArray(sbathe, BatheRecord.class);

            initBatheData(batheRecords);
            initChartData();
        } else {
            // The range is captured here because the user may navigate before the response
            // arrives. The key and the staleness check must use the range that was requested, not
            // the current one.
            final Date reqStart = startDate;
            final Date reqEnd = endDate;
            JSONObject param = new JSONObject();
            param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
            param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
            param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
            param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
            param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
            // The dates go into the body as Date objects and are serialized by fastjson.
            param.put("startDate", startDate);
            param.put("endDate", endDate);
            HttpUtil.post(getActivity(), "https://www.service.example/if/water/getSection.htm?" + Common.getCommonUrlParam(), new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    Log.d(TAG, "getCode : " + new String(bytes));
                    HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                    if (HttpResultParse.parse(getActivity(), result)) {
                        JSONArray array = result.data.getJSONArray("dataList");
                        // Only non-empty results are cached, so a period with no records is
                        // requested again on every visit.
                        if (array != null && array.size() > 0) {
                            List<BatheRecord> batheRecords = JSON.parseArray(array.toJSONString(), BatheRecord.class);

                            lruCache.put(DateTimeUtils.getDateTime(reqStart, "yyyyMMdd") + DateTimeUtils.getDateTime(reqEnd, "yyyyMMdd"), JSON.toJSONString(batheRecords));
                            // A response for a period the user already left is still cached, but
                            // the chart is redrawn only if its start matches the current
                            // startDate.
                            if (DateTimeUtils.isSameDate(reqStart, startDate)) {
                                initBatheData(batheRecords);
                                initChartData();
                            }
                        } else if (DateTimeUtils.isSameDate(reqStart, startDate)) {
                            List<BatheRecord> batheRecords = new ArrayList<BatheRecord>();
                            initBatheData(batheRecords);
                            initChartData();
                        }
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // On failure only a toast is shown, and the chart keeps whatever it last
                    // displayed.
                    Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 根据日期范围，初始化洗澡时间数据
     */
    private void initBatheData(List<BatheRecord> batheRecords) {
        // Rebuilt from scratch on each load. Records whose happenTime matches no day in dateList
        // are neither kept nor counted.
        acount = 0;
        batheDataList = new ArrayList<>();

        for (Date date : dateList) {
            BatheData batheData = new BatheData();
            batheData.date = date;
            for (BatheRecord batheRecord : batheRecords) {
                // Each record is compared against every day, so the cost is days × records. A
                // day's times keep the order in which they appear in the response.
                if (DateTimeUtils.isSameDate(batheRecord.happenTime, date)) {
                    batheData.batheTime.add(batheRecord.happenTime);
                    acount++;
                }
            }
            batheDataList.add(batheData);
        }
    }

    /**
     * 初始化图表坐标轴数据
     */
    private void initChartAxis() {
        //X轴刻度值
        List<String> xaxisvalues = new ArrayList<>();
        // Labels run 1..n, one per entry of dateList, so a 31-entry list gives "1" to "31".
        for (int i = 1; i <= dateList.size(); i++) {
            xaxisvalues.add("" + i);
        }
        pointChartView.setXaxisValues(xaxisvalues, true);

        //Y轴刻度值
        List<String> yaxisvalues = new ArrayList<>();
        // Five labels over the range 0..24 put one label every 6 hours. The blank first label sits
        // at 0.
        yaxisvalues.add("");
        yaxisvalues.add("6:00");
        yaxisvalues.add("12:00");
        yaxisvalues.add("18:00");
        yaxisvalues.add("24:00");
        pointChartView.setYaxisValues(yaxisvalues, 0, 24, true);
    }

    private void initChartData() {
        points = new ArrayList<>();
        int i = 0;
        for (BatheData batheData : batheDataList) {
            if (DateTimeUtils.isSameDate(batheData.date, selectDate)) {
                // If no day equals selectDate, index keeps its previous value.
                index = i;
            }
            for (Date time : batheData.batheTime) {
                // The y value is the hour plus a fraction of the hour: 18:30 gives 18 + 30 / 60 =
                // 18.5, and the label reads "18:30".
                IMPoint point = new IMPoint(i, (float) DateTimeUtils.getHourofDayfromDate(time) + (float) DateTimeUtils.getMinutefromDate(time) / 60, DateTimeUtils.getDateTime(time, "HH:mm"));
                point.setPointColor(Color.rgb(133, 218, 223));
                point.setPointStyle(0);
                point.setRadius(10);
                points.add(point);
            }
            i++;
        }
        pointChartData = new IMPointChartData(points);
        pointChartView.setDataSet(pointChartData);
        // Scrolls the chart so the selected column is in view before its details are filled in.
        pointChartView.scrollX(index);
        initBatheInfo();
    }

    /**
     * 初始化洗澡时间点相关信息
     */
    private void initBatheInfo() {
        // The guard covers a null list and an index moved past the end. A negative index from the
        // previous arrow is not excluded here.
        if (batheDataList != null && batheDataList.size() > index) {
            BatheData selectBData = batheDataList.get(index);
            pointChartView.setIndex(index);
            // Days after today or before the birthday move the chart highlight but leave the
            // labels unchanged.
            if (DateTimeUtils.compare_date(selectBData.date, new Date()) != 1 && DateTimeUtils.compare_date(selectBData.date, MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday) != -1) {
                txt_date_day.setText(DateTimeUtils.getDateTime(selectBData.date, "yyyy.MM.dd"));
                updateArrowImg(selectBData.date);
                float average = 0;
                if (acount > 0) {
                    // While today is before endDate, the divisor is daysBetween(today, startDate)
                    // instead of the full period length.
                    if (DateTimeUtils.compare_date(new Date(), endDate) == -1) {
                        try {
                            average = new BigDecimal((float) DateTimeUtils.daysBetween(new Date(), startDate) / acount).setScale(1, BigDecimal.ROUND_UP).floatValue();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Average is days per bath, rounded up to one decimal: 31 days and 12
                        // records give 2.583…, which is shown as 2.6.
                        average = new BigDecimal((float) dateList.size() / acount).setScale(1, BigDecimal.ROUND_UP).floatValue();
                    }
                }
                // Times shows the selected day's count, while average uses the whole period.
                txt_times.setText("" + selectBData.batheTime.size());
                txt_average.setText(average + MilkingApplication.getInstance().getResources().getString(R.string.day));
            }
        }
    }

    /**
     * 根据选择日期，更新箭头状态
     */
    private void updateArrowImg(Date date) {
        // On today the next arrow switches image and the back-to-today button hides. On the
        // birthday the previous arrow switches image.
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
