/*
 * Shows a baby's diaper-change counts one month at a time: a scrollable point chart plots each
 * day's total, and a ring chart splits the selected day into three categories. Arrows, chart
 * scrolling, chart taps and the today button either move index inside the loaded month or call
 * initData with a date outside it. initData clamps that date, rebuilds dateList and the x axis,
 * then loads the month. It reads the month from an in-memory LruCache keyed by its bounds or, on a
 * miss, POSTs for it, expands the reply to one DiaperData per day and caches it. initChartData
 * then redraws the points, finds the selected day and hands off to initCyclicChart.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.DiaperData;
import com.alroren.milking.model.DiaperTimes;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseFragment;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.view.Chart.ChartData.IMCyclicData;
import com.alroren.milking.view.Chart.ChartData.IMPointChartData;
import com.alroren.milking.view.Chart.ChartModel.IMArc;
import com.alroren.milking.view.Chart.ChartModel.IMPoint;
import com.alroren.milking.view.Chart.IMChartView;
import com.alroren.milking.view.Chart.IMCyclicChartView;
import com.alroren.milking.view.Chart.IMPointChartView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HealthDiaperFragment extends BaseFragment {

    View view;
    IMCyclicChartView cyclicChartView;
    IMPointChartView pointChartView;

    ImageView img_empty, img_last, img_next, img_totoday;

    TextView txt_date_day, txt_date_month, txt_data_list;
    TextView txt_times;

    LinearLayout ll_noempty;

    /**
     * startDate and endDate are the first and last entries of dateList and bound the loaded month;
     * selectDate is the clamped date passed to initData and decides which day is selected once
     * data arrives.
     */
    Date startDate, endDate, selectDate;

    List<Date> dateList;
    /**
     * After initDiaperData this list is parallel to dateList: same length and order, one entry per
     * day.
     */
    List<DiaperData> diaperDataList;

    List<IMPoint> points;
    List<IMArc> arcs;

    /**
     * Position of the selected day in diaperDataList and in the point chart; it may briefly be -1
     * or one past the end while an arrow press loads the neighbouring month.
     */
    int index;
    /**
     * With LruCache's default sizeOf each entry counts as one, so the limit here is a count of
     * cached months, not bytes.
     */
    private LruCache<String, String> lruCache;

    IMCyclicData cyclicData;
    IMPointChartData pointChartData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_health_diaper, container, false);
        cyclicChartView = (IMCyclicChartView) view.findViewById(R.id.cyclicChart);
        pointChartView = (IMPointChartView) view.findViewById(R.id.pointChart);
        img_last = (ImageView) view.findViewById(R.id.img_last);
        img_next = (ImageView) view.findViewById(R.id.img_next);
        img_totoday = (ImageView) view.findViewById(R.id.img_totoday);
        txt_date_day = (TextView) view.findViewById(R.id.txt_date_day);
        txt_date_month = (TextView) view.findViewById(R.id.txt_date_month);
        txt_times = (TextView) view.findViewById(R.id.txt_times);

        img_empty = (ImageView) view.findViewById(R.id.img_empty);
        ll_noempty = (LinearLayout) view.findViewById(R.id.ll_noempty);

        txt_data_list = (TextView) view.findViewById(R.id.txt_data_list);
        // The cache must exist before initData runs, because getDiaperDataFromService reads it
        // straight away.
        lruCache = new LruCache<>(1024 * 1024 * 1);
        FontManager.changeFonts((ViewGroup) view);
        // initView sets up chart sizes and listeners before initData, so the first data load draws
        // into a configured chart.
        initView();
        initData(new Date());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every cached month; the cache belongs to this fragment instance.
        lruCache.evictAll();
    }

    private void initView() {
        cyclicChartView.setCircleRadius(ScreenUtils.dip2px(getActivity(), 90));
        cyclicChartView.setTipsHeight(ScreenUtils.dip2px(getActivity(), 20));
        cyclicChartView.setTipsTextSize(ScreenUtils.dip2px(getActivity(), 8));
        cyclicChartView.setCircleWidth(ScreenUtils.dip2px(getActivity(), 10));
        cyclicChartView.setAnimationEnable(true);

        pointChartView.setyValuesLinesEnable(true);
        pointChartView.setAxisvalueTextSize(ScreenUtils.dip2px(getActivity(), 12));
        // Integer division of the screen width into eleven columns, e.g. 1080 px wide gives a
        // point spacing of 98 px.
        pointChartView.setSpaceX(ScreenUtils.getScreenWidth(getActivity()) / 11);

        pointChartView.setOnChartClickListener(new IMChartView.onChartClickListener() {
            @Override
            public void onClick(int index) {
                // A tapped point becomes the selected day; only the ring chart and labels are
                // redrawn, not the month.
                HealthDiaperFragment.this.index = index;
                initCyclicChart();
            }
        });

        pointChartView.setOnChartScrollListener(new IMChartView.onChartScrollListener() {
            @Override
            public void onChartScrollBack() {
                // The day before startDate falls in the previous month, so initData loads that
                // month.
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
                // Stepping back from the first day (index 0 becomes -1) loads the previous month
                // with its last day selected, because initChartData resets index to the position
                // matching selectDate.
                index--;
                if (index < 0) {
                    initData(DateTimeUtils.getDateAdded(startDate, -1));
                } else {
                    initCyclicChart();
                }
            }
        });


        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index++;
                // Before any data has loaded, pressing next only increments index.
                if (diaperDataList!=null) {
                    if (index >= diaperDataList.size()) {
                        // Going past the last day loads the following month with its first day
                        // selected.
                        initData(DateTimeUtils.getDateAdded(endDate, 1));
                    } else {
                        initCyclicChart();
                    }
                }
            }
        });

        txt_data_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The analytics call is wrapped so that an error in it cannot stop the list
                    // screen from opening.
                    MobclickAgent.onEvent(getActivity(),"event_68");
                }catch (Exception e){
                    e.printStackTrace();
                }
                Intent intent = new Intent(getActivity(),DataListActivity.class);
                intent.putExtra("dataUrl","https://www.service.example/if/wc/getSection.htm?");
                intent.putExtra("dataTitle","换尿布");
                // The list screen gets the same month bounds as the charts, formatted as
                // yyyy-MM-dd.
                intent.putExtra("startDate", DateTimeUtils.getDateTime(startDate, "yyyy-MM-dd"));
                intent.putExtra("endDate",DateTimeUtils.getDateTime(endDate, "yyyy-MM-dd"));
                startActivity(intent);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initData(Date date) {
        // initDate must run first: initChartAxis reads dateList and the fetch reads startDate and
        // endDate.
        initDate(date);
        initChartAxis();
        getDiaperDataFromService();
    }

    private void initDate(Date date) {
        //判断时间大小
        if (DateTimeUtils.compare_date(date, new Date()) == 1)
            date = new Date();
        // The lower bound is the birthday of the first baby in the login user's list, which
        // assumes that list is not empty.
        if (DateTimeUtils.compare_date(date, MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday) == -1)
            date = MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday;

        // The first and last entries bound the month, so this list must hold at least one date.
        dateList = DateTimeUtils.getAllTheDateOftheMonth(date);
        startDate = dateList.get(0);
        endDate = dateList.get(dateList.size() - 1);

        selectDate = date;
        txt_date_day.setText(DateTimeUtils.getDateTime(selectDate, "yyyy.MM.dd"));
        txt_date_month.setText(DateTimeUtils.getDateTime(selectDate, "yyyy年MM月"));
        // Arrow images follow the clamped date, not the date passed in.
        updateArrowImg(date);

    }

    private void getDiaperDataFromService() {
        // The key is the start date then the end date, each as yyyyMMdd, so 16 digits name one
        // month; initDiaperData stores under the same key.
        String sdiaper = lruCache.get(DateTimeUtils.getDateTime(startDate, "yyyyMMdd")+DateTimeUtils.getDateTime(endDate, "yyyyMMdd"));
        if (sdiaper != null){
            // A cache hit holds the already expanded per-day list, so initDiaperData is skipped.
            diaperDataList = JSON.parseArray(sdiaper, DiaperData.class);
            initChartData();
        }else {
            JSONObject param = new JSONObject();
            // The request carries the login user's group and user credentials and the first baby's
            // id, plus the month bounds.
            param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
            param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
            param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
            param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
            param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
            param.put("startDate", startDate);
            param.put("endDate", endDate);
            final Date requestStartDate = startDate;
            HttpUtil.post(getActivity(), "https://www.service.example/if/babyData/findWcTimesBySection.htm?" + Common.getCommonUrlParam(),
                    new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    Log.d(TAG, "getCode : " + new String(bytes));
                    HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                    // HttpResultParse.parse decides whether the reply counts as a success;
                    // otherwise nothing is redrawn.
                    if (HttpResultParse.parse(getActivity(), result)) {
                        // A response for a month that is no longer shown is ignored.
                        if (!requestStartDate.equals(startDate))
                            return;
                        // The reply's data map must hold a "wcTimeses" array of per-day records.
                        List<DiaperTimes> nutritionTimes = JSON.parseArray(result.data.get("wcTimeses").toString(), DiaperTimes.class);
                        initDiaperData(nutritionTimes);
                        initChartData();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // The toast uses the application context, so it does not need getActivity to
                    // still return an activity.
                    Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                            MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    private void initDiaperData(List<DiaperTimes> diaperTimes) {

        diaperDataList = new ArrayList<>();
        // Runs days × server records comparisons; a day with no matching record keeps DiaperData's
        // initial counts.
        for (Date date : dateList) {
            DiaperData diaperData = new DiaperData();
            diaperData.date = date;
            for (DiaperTimes diaperTime : diaperTimes) {
                // Server dates are yyyy-MM-dd strings; if two records share a date, the later one
                // overwrites the earlier.
                if (DateTimeUtils.isSameDate(DateTimeUtils.getDatefromString(diaperTime.date,"yyyy-MM-dd"),date)) {
                    diaperData.pees = diaperTime.pees;
                    diaperData.shits = diaperTime.shits;
                    diaperData.others = diaperTime.others;
                }

            }
            // Day total, e.g. 5 pees + 2 shits + 1 other gives 8.
            diaperData.dipertimes = diaperData.pees + diaperData.shits + diaperData.others;
            diaperDataList.add(diaperData);
        }
        lruCache.put(DateTimeUtils.getDateTime(startDate, "yyyyMMdd")+DateTimeUtils.getDateTime(endDate, "yyyyMMdd"), JSON.toJSONString(diaperDataList));
    }

    private void initChartAxis() {
        List<String> xaxisvalues = new ArrayList<>();
        // One label per day, so a 31-day month gets "1" to "31".
        for (int i = 1; i <= dateList.size(); i++) {
            xaxisvalues.add(i + "");
        }
        pointChartView.setXaxisValues(xaxisvalues, true);

        List<String> yaxisvalues = new ArrayList<>();
        // The y axis is fixed at 0 to 30 in steps of 5; the first label is blank, so 0 is
        // unlabelled.
        yaxisvalues.add("");
        yaxisvalues.add("5");
        yaxisvalues.add("10");
        yaxisvalues.add("15");
        yaxisvalues.add("20");
        yaxisvalues.add("25");
        yaxisvalues.add("30");
        pointChartView.setYaxisValues(yaxisvalues, 0, 30, true);
    }

    private void initChartData() {
        points = new ArrayList<>();

        int i = 0;
        for (DiaperData diaperData : diaperDataList) {
            // If no day matches selectDate, index keeps its previous value.
            if (DateTimeUtils.isSameDate(diaperData.date,selectDate))
                index = i;
            // The x value is the day's position in the month and the y value is its total.
            IMPoint point = new IMPoint(i, (float) diaperData.dipertimes);
            point.setPointColor(Color.rgb(117, 206, 211));
            point.setPointStyle(0);
            point.setRadius(10);
            points.add(point);
            i++;
        }
        pointChartData = new IMPointChartData(points);
        pointChartView.setDataSet(pointChartData);

        // Scrolls the point chart to the selected day before the ring chart is drawn for it.
        pointChartView.scrollX(index);
        initCyclicChart();

    }

    private void initCyclicChart() {
        arcs = new ArrayList<>();
        // Shows the empty image when there is no data yet or index is past the last day.
        if(diaperDataList==null||diaperDataList.size()<=index){
            img_empty.setVisibility(View.VISIBLE);
            ll_noempty.setVisibility(View.GONE);
            return;
        }

        //换尿布记录
        DiaperData selectDiaper = diaperDataList.get(index);
        // The point is highlighted before the checks below, so a future or pre-birthday day stays
        // highlighted while the ring chart and labels keep the previous day.
        pointChartView.setIndex(index);
        if (DateTimeUtils.compare_date(selectDiaper.date, new Date()) == 1)
            return;
        if (DateTimeUtils.compare_date(selectDiaper.date, MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday) == -1)
            return;

        txt_date_day.setText(DateTimeUtils.getDateTime(selectDiaper.date, "yyyy.MM.dd"));
        updateArrowImg(selectDiaper.date);

        // Each arc's label is its name and count joined by a colon, and its size is that count.
        IMArc IMArcp = new IMArc("嘘嘘" + ":" + selectDiaper.pees, selectDiaper.pees);
        IMArcp.setColor(Color.rgb(171, 222, 229));
        arcs.add(IMArcp);

        IMArc IMArcs = new IMArc("便便" + ":" + selectDiaper.shits, selectDiaper.shits);
        IMArcs.setColor(Color.rgb(255, 186, 135));
        arcs.add(IMArcs);

        IMArc IMArco = new IMArc("无" + ":" + selectDiaper.others, selectDiaper.others);
        IMArco.setColor(Color.rgb(209, 195, 218));
        arcs.add(IMArco);

        cyclicData = new IMCyclicData(arcs);
        cyclicChartView.setData(cyclicData);
        txt_times.setText(selectDiaper.dipertimes + "");
        // A zero total hides the ring chart area and shows the empty image instead.
        if (selectDiaper.dipertimes<=0){
            img_empty.setVisibility(View.VISIBLE);
            ll_noempty.setVisibility(View.GONE);
        }else {
            img_empty.setVisibility(View.GONE);
            ll_noempty.setVisibility(View.VISIBLE);
        }

    }

    private void updateArrowImg(Date date) {
        //判断是否为今天或宝宝生日，改变左右箭头
        if (DateTimeUtils.isSameDate(date, new Date())) {
            img_next.setImageResource(R.mipmap.btn_arrow_milking);
            img_totoday.setVisibility(View.GONE);
        } else{
            img_next.setImageResource(R.mipmap.btn_arrow);
            img_totoday.setVisibility(View.VISIBLE);
        }
        // On the first baby's birthday the back arrow changes image, marking the earliest day
        // initDate allows.
        if (DateTimeUtils.isSameDate(date, MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday))
            img_last.setImageResource(R.mipmap.btn_arrow_milking_l);
        else
            img_last.setImageResource(R.mipmap.btn_arrow_l);
    }

}
