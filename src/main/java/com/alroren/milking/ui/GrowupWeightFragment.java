/*
 * Shows a baby's weight growth chart for one of three age windows, drawn against seven reference
 * curves, together with the latest weight, height and head values, a BMI percentile gauge and an
 * HTML explanation. onCreateView binds the views and initView fills them from the first stored
 * baby and wires the click and scroll listeners. onCreateView then works out the age in 28-day
 * months, picks the window index and calls initData. initData rebuilds the reference curves and
 * posts a request for that window's records; the response plots the baby's points and refreshes
 * the values, gauge and text. The fields index, moonAge, weight, height and head are shared across
 * these steps. Scrolling the chart and a type-1 GrowEvent both rerun initData, and every lookup
 * reads babyList.get(0), so that list must not be empty.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.db.GrowupDataManager;
import com.alroren.milking.model.ChartData;
import com.alroren.milking.model.ChengzhangData;
import com.alroren.milking.model.GrowLastDataEvent;
import com.alroren.milking.model.GrowupBmiSD;
import com.alroren.milking.model.GrowupHeightSD;
import com.alroren.milking.model.GrowupWeightSD;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.GrowEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseFragment;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.view.Chart.ChartData.IMLineChartData;
import com.alroren.milking.view.Chart.ChartModel.IMLine;
import com.alroren.milking.view.Chart.ChartModel.IMPoint;
import com.alroren.milking.view.Chart.IMBMIChartView;
import com.alroren.milking.view.Chart.IMChartView;
import com.alroren.milking.view.Chart.IMLineChartView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Fragment subclass whose two public onEvent overloads take EventBus event types; the server
 * callback and those handlers write the same weight, height and head fields that getBmiPer and
 * getExplanation later read.
 */
public class GrowupWeightFragment extends BaseFragment {

    /**
     * The views are looked up in onCreateView before initView runs, because initView and the
     * response handler write to them without null checks.
     */
    ImageView img_weight_add;
    ImageView img_height_add;
    ImageView img_head_add;
    ImageView img_sex;
    IMLineChartView lineChartView;
    /**
     * Replaced on every initChartAxis call, so it only ever holds the seven reference lines for
     * the current window.
     */
    IMLineChartData lineChartData;
    TextView txt_height;
    TextView txt_weight;
    TextView txt_head;
    TextView txt_unit;
    TextView txt_explanation;
    IMBMIChartView bmiView;
    TextView txt_data_list;

    /**
     * Supplies the reference tables (weight, height and BMI by sex and month, BMI by day, weight
     * by height) used by the chart and by both text calculations.
     */
    GrowupDataManager growupDataManager;

    View view;
    /**
     * Boxed so that null can mean "no value"; zero or negative values are treated the same way
     * wherever they are shown or used.
     */
    Float weight, height, head;
    /**
     * Whole 28-day months since birth, for example 400 days gives 14. It stays 0 if the birthday
     * cannot be parsed, which leads to window 0.
     */
    int moonAge;
    int index = 0;// 0: 0-12 months, 1: 12-36 months, 2: 36-72 months

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before initChartAxis, which queries it for the reference curves; the application
        // context keeps it independent of this fragment's activity.
        growupDataManager=new GrowupDataManager(getActivity().getApplicationContext());
        view = inflater.inflate(R.layout.fragment_growup_weight, container, false);
        lineChartView = (IMLineChartView) view.findViewById(R.id.linchart_weight);
        bmiView = (IMBMIChartView) view.findViewById(R.id.bmiView);
        txt_height = (TextView) view.findViewById(R.id.txt_height);
        txt_weight = (TextView) view.findViewById(R.id.txt_weight);
        txt_head = (TextView) view.findViewById(R.id.txt_head);
        txt_explanation = (TextView) view.findViewById(R.id.txt_explanation);
        img_weight_add = (ImageView) view.findViewById(R.id.img_weight_add);
        img_height_add = (ImageView) view.findViewById(R.id.img_height_add);
        img_head_add = (ImageView) view.findViewById(R.id.img_head_add);
        img_sex = (ImageView) view.findViewById(R.id.img_sex);
        FontManager.changeFonts((ViewGroup) view);
        txt_unit = (TextView) view.findViewById(R.id.txt_unit);
        txt_data_list = (TextView) view.findViewById(R.id.txt_data_list);

        // The chart in this fragment always shows weight, so the unit label is fixed here.
        txt_unit.setText("kg");
        // initView does not need moonAge, but its listeners read index when they fire, and by then
        // the block below has set it.
        initView();

        // When parsing fails, moonAge keeps its earlier value, which is 0 on first creation.
        try {
            // age in 28-day months
            moonAge = DateTimeUtils.daysBetween(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday, new Date()) / 28;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The boundaries are inclusive: month 12 stays in window 0, months 13 to 36 use window 1,
        // and 37 and above use window 2. For example, 400 days gives month 14, which selects
        // window 1.
        if (moonAge <= 12)
            index = 0;
        else if (moonAge <= 36)
            index = 1;
        else
            index = 2;
        // Must run after index is set, because both the axis setup and the request depend on it.
        initData();
        return view;
    }

    /**
     * Fills the labels and sex icon from the stored baby record, then attaches the add-value,
     * scroll and data-list listeners. The icon is the boy image only when sex equals 1; every
     * other value shows the girl image.
     */
    private void initView() {

        img_sex.setImageResource(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex == 1 ? R.mipmap.icon_boy : R.mipmap.icon_girl);
        weight = MilkingApplication.getInstance().getLoginUser().babyList.get(0).weight;
        height = MilkingApplication.getInstance().getLoginUser().babyList.get(0).height;
        head = MilkingApplication.getInstance().getLoginUser().babyList.get(0).head;

        // A missing or non-positive value shows the same placeholder text that the server handler
        // and the GrowLastDataEvent handler use.
        txt_weight.setText((weight == null || weight <= 0) ? "未添加" : weight + "");
        txt_height.setText((height == null || height <= 0) ? "未添加" : height + "");
        txt_head.setText((head == null || head <= 0) ? "未添加" : head + "");

        // Each add button logs an analytics event inside try/catch, so a failure in that call
        // cannot stop the following activity launch.
        img_height_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(getActivity(), "event_56");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(getActivity(), AddHeightActivity.class);
                startActivity(intent);
            }
        });

        img_weight_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(getActivity(), "event_60");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(getActivity(), AddWeightActivity.class);
                startActivity(intent);
            }
        });

        img_head_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(getActivity(), "event_64");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(getActivity(), AddHeadActivity.class);
                startActivity(intent);
            }
        });

        // About seven x-slots fit across the screen; on a 1080-pixel-wide screen each slot is 154
        // pixels.
        lineChartView.setSpaceX(ScreenUtils.getScreenWidth(getActivity()) / 7);
        lineChartView.setyValuesLinesEnable(true);
        lineChartView.setAxisvalueTextSize(ScreenUtils.dip2px(getActivity(), 12));
        // Scrolling past either end restores index to the bound and does not reload; any in-range
        // change rebuilds the axis and refetches. For example, scrolling back from index 0 gives
        // -1, which is reset to 0 with no request.
        lineChartView.setOnChartScrollListener(new IMChartView.onChartScrollListener() {
            @Override
            public void onChartScrollBack() {
                index -= 1;
                if (index < 0) {
                    index = 0;
                } else {
                    initData();
                }
            }

            @Override
            public void onChartScrollNext() {
                index += 1;
                if (index > 2) {
                    index = 2;
                } else {
                    initData();
                }
            }
        });

        // Opens the record list for the window currently shown. The date window here must match
        // the one in getGrowupDataFromService so that the list and the chart cover the same days.
        txt_data_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(getActivity(), "event_62");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(getActivity(), DataListActivity.class);
                intent.putExtra("dataUrl", "https://api.babyapp.example/if/grow/getSection.htm?");
                intent.putExtra("dataTitle", "体重");
                // The window defaults to birth through day 336 (12 × 28) for index 0. Index 1
                // covers days 336–1008, and index 2 covers days 1008–2016.
                Date startDate = MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday;
                Date endDate = DateTimeUtils.getDateAdded(startDate, 12 * 28);
                switch (index) {
                    case 0:
                        break;
                    case 1:
                        startDate = DateTimeUtils.getDateAdded(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday, 12 * 28);
                        endDate = DateTimeUtils.getDateAdded(startDate, 2 * 12 * 28);
                        break;
                    case 2:
                        startDate = DateTimeUtils.getDateAdded(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday, 12 * 28 * 3);
                        endDate = DateTimeUtils.getDateAdded(startDate, 12 * 28 * 3);
                        break;
                }
                // The dates are sent as yyyy-MM-dd strings, which is a different form from the
                // Date objects in the chart request body.
                intent.putExtra("startDate", DateTimeUtils.getDateTime(startDate, "yyyy-MM-dd"));
                intent.putExtra("endDate", DateTimeUtils.getDateTime(endDate, "yyyy-MM-dd"));
                startActivity(intent);
            }
        });

    }

    /**
     * Adds nothing to the base behaviour; all setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the x labels, y labels and seven reference curves for one window, then installs a new
     * data set that holds only those curves. Each curve point comes from findWeightSD for the
     * baby's sex and the month that the slot stands for.
     */
    private void initChartAxis(int ageIndex) {
        List<String> xaxisvalues = new ArrayList<String>();
        List<String> yaxisvalues = new ArrayList<String>();
        List<IMLine> standLines = new ArrayList<>();
        IMLine L3Line = new IMLine(), L2Line = new IMLine(), L1Line = new IMLine(), NLine = new IMLine(), H1Line = new IMLine(), H2Line = new IMLine(), H3Line = new IMLine();
        List<IMPoint> L3Points = new ArrayList<IMPoint>(), L2Points = new ArrayList<IMPoint>(), L1Points = new ArrayList<IMPoint>(), NPoints = new ArrayList<IMPoint>(), H1Points = new ArrayList<IMPoint>(), H2Points = new ArrayList<IMPoint>(), H3Points = new ArrayList<IMPoint>();

        switch (ageIndex) {
            case 0:
                // Thirteen labels, one per month from birth to 12, so slot i is month i.
                for (int i = 0; i <= 12; i++) {
                    if (i == 0)
                        xaxisvalues.add("出生");
                    else if (i == 12)
                        xaxisvalues.add("1岁");
                    else
                        xaxisvalues.add(i + "个月");
                }
                lineChartView.setXaxisValues(xaxisvalues, true);

                // The y labels run from 1 to 13 in steps of 1, and the range passed matches the
                // first and last label.
                yaxisvalues.add("1");
                yaxisvalues.add("2");
                yaxisvalues.add("3");
                yaxisvalues.add("4");
                yaxisvalues.add("5");
                yaxisvalues.add("6");
                yaxisvalues.add("7");
                yaxisvalues.add("8");
                yaxisvalues.add("9");
                yaxisvalues.add("10");
                yaxisvalues.add("11");
                yaxisvalues.add("12");
                yaxisvalues.add("13");
                lineChartView.setYaxisValues(yaxisvalues, 1f, 13f, true);

                // Slot i uses the reference row for month i, giving 13 points on each curve.
                for (int i = 0; i <= 12; i++) {
                    GrowupWeightSD growupWeightSD = growupDataManager.findWeightSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex, i);
                    L3Points.add(new IMPoint(i, growupWeightSD.L3SD, false));
                    L2Points.add(new IMPoint(i, growupWeightSD.L2SD, false));
                    L1Points.add(new IMPoint(i, growupWeightSD.L1SD, false));
                    NPoints.add(new IMPoint(i, growupWeightSD.N, false));
                    H1Points.add(new IMPoint(i, growupWeightSD.H1SD, false));
                    H2Points.add(new IMPoint(i, growupWeightSD.H2SD, false));
                    H3Points.add(new IMPoint(i, growupWeightSD.H3SD, false));
                }
                break;
            case 1:
                // Slot i stands for month 12 + 2i, so it is labelled by that month except at the
                // year marks. For example, i = 3 gives "18个月" and i = 6 gives the two-year label.
                for (int i = 0; i <= 12; i++) {
                    if (i == 0)
                        xaxisvalues.add("1岁");
                    else if (i == 6)
                        xaxisvalues.add("2岁");
                    else if (i == 12)
                        xaxisvalues.add("3岁");
                    else
                        xaxisvalues.add(i * 2 + 12 + "个月");
                }
                lineChartView.setXaxisValues(xaxisvalues, true);

                yaxisvalues.add("7");
                yaxisvalues.add("8");
                yaxisvalues.add("9");
                yaxisvalues.add("10");
                yaxisvalues.add("11");
                yaxisvalues.add("12");
                yaxisvalues.add("13");
                yaxisvalues.add("14");
                yaxisvalues.add("15");
                yaxisvalues.add("16");
                yaxisvalues.add("17");
                yaxisvalues.add("18");
                yaxisvalues.add("19");
                lineChartView.setYaxisValues(yaxisvalues, 7f, 19f, true);

                for (int i = 0; i <= 12; i++) {
                    // The month lookup uses the same 12 + 2i mapping as the labels, ending at
                    // month 36 when i is 12.
                    GrowupWeightSD growupWeightSD = growupDataManager.findWeightSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex, i * 2 + 12);
                    L3Points.add(new IMPoint(i, growupWeightSD.L3SD, false));
                    L2Points.add(new IMPoint(i, growupWeightSD.L2SD, false));
                    L1Points.add(new IMPoint(i, growupWeightSD.L1SD, false));
                    NPoints.add(new IMPoint(i, growupWeightSD.N, false));
                    H1Points.add(new IMPoint(i, growupWeightSD.H1SD, false));
                    H2Points.add(new IMPoint(i, growupWeightSD.H2SD, false));
                    H3Points.add(new IMPoint(i, growupWeightSD.H3SD, false));
                }
                break;
            case 2:
                // Seven half-year labels from 3 to 6 years, so window 2 has 7 slots instead of 13.
                xaxisvalues.add("3岁");
                xaxisvalues.add("3岁半");
                xaxisvalues.add("4岁");
                xaxisvalues.add("4岁半");
                xaxisvalues.add("5岁");
                xaxisvalues.add("5岁半");
                xaxisvalues.add("6岁");
                lineChartView.setXaxisValues(xaxisvalues, true);

                // The y labels run from 10 to 34 in steps of 2, and the range passed matches the
                // end labels.
                yaxisvalues.add("10");
                yaxisvalues.add("12");
                yaxisvalues.add("14");
                yaxisvalues.add("16");
                yaxisvalues.add("18");
                yaxisvalues.add("20");
                yaxisvalues.add("22");
                yaxisvalues.add("24");
                yaxisvalues.add("26");
                yaxisvalues.add("28");
                yaxisvalues.add("30");
                yaxisvalues.add("32");
                yaxisvalues.add("34");
                lineChartView.setYaxisValues(yaxisvalues, 10f, 34f, true);

                // Slot i uses month 36 + 6i, so i = 6 reads month 72.
                for (int i = 0; i <= 6; i++) {
                    GrowupWeightSD growupWeightSD = growupDataManager.findWeightSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex, i * 6 + 36);
                    L3Points.add(new IMPoint(i, growupWeightSD.L3SD, false));
                    L2Points.add(new IMPoint(i, growupWeightSD.L2SD, false));
                    L1Points.add(new IMPoint(i, growupWeightSD.L1SD, false));
                    NPoints.add(new IMPoint(i, growupWeightSD.N, false));
                    H1Points.add(new IMPoint(i, growupWeightSD.H1SD, false));
                    H2Points.add(new IMPoint(i, growupWeightSD.H2SD, false));
                    H3Points.add(new IMPoint(i, growupWeightSD.H3SD, false));
                }
                break;
        }
        //L3
        L3Line.setPoints(L3Points);
        // All seven reference curves share the same style and colour and differ only in their
        // points. They are added in order from L3 up to H3.
        L3Line.setPointStyle(2);
        L3Line.setLinecolor(Color.rgb(244, 204, 204));
        L3Line.setCurve(true);
        L3Line.setLineStyle(1);
        //L2
        L2Line.setPoints(L2Points);
        L2Line.setPointStyle(2);
        L2Line.setLinecolor(Color.rgb(244, 204, 204));
        L2Line.setCurve(true);
        L2Line.setLineStyle(1);
        //L1
        L1Line.setPoints(L1Points);
        L1Line.setPointStyle(2);
        L1Line.setLinecolor(Color.rgb(244, 204, 204));
        L1Line.setCurve(true);
        L1Line.setLineStyle(1);
        //N
        NLine.setPoints(NPoints);
        NLine.setPointStyle(2);
        NLine.setLinecolor(Color.rgb(244, 204, 204));
        NLine.setCurve(true);
        NLine.setLineStyle(1);
        //H1
        H1Line.setPoints(H1Points);
        H1Line.setPointStyle(2);
        H1Line.setLinecolor(Color.rgb(244, 204, 204));
        H1Line.setCurve(true);
        H1Line.setLineStyle(1);
        //H2
        H2Line.setPoints(H2Points);
        H2Line.setPointStyle(2);
        H2Line.setLinecolor(Color.rgb(244, 204, 204));
        H2Line.setCurve(true);
        H2Line.setLineStyle(1);
        //H3
        H3Line.setPoints(H3Points);
        H3Line.setPointStyle(2);
        H3Line.setLinecolor(Color.rgb(244, 204, 204));
        H3Line.setCurve(true);
        H3Line.setLineStyle(1);
        standLines.add(L3Line);
        standLines.add(L2Line);
        standLines.add(L1Line);
        standLines.add(NLine);
        standLines.add(H1Line);
        standLines.add(H2Line);
        standLines.add(H3Line);
        // Passing a fresh data set drops any baby line that setChartData added for the previous
        // window.
        lineChartData = new IMLineChartData(standLines);
        lineChartView.setDataSet(lineChartData);
    }

    /**
     * The axis is rebuilt before the request is sent, so the response draws the baby's line on top
     * of the new reference curves.
     */
    private void initData() {
        initChartAxis(index);
        getGrowupDataFromService(index);
    }

    /**
     * Requests the stored growth records for the window's date range, then plots the weight
     * records and refreshes the latest-value labels, the BMI gauge and the explanation.
     */
    private void getGrowupDataFromService(int index) {
        // Captured so the response can tell whether the user has scrolled to another window while
        // the request was in flight.
        final int requestIndex = index;
        Date startDate = MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday;
        // The window math matches the data-list listener. For index 1 the start is birth + 336
        // days and the end is start + 672, which is birth + 1008.
        Date endDate = DateTimeUtils.getDateAdded(startDate, 12 * 28);
        switch (index) {
            case 0:
                break;
            case 1:
                startDate = DateTimeUtils.getDateAdded(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday, 12 * 28);
                endDate = DateTimeUtils.getDateAdded(startDate, 2 * 12 * 28);
                break;
            case 2:
                startDate = DateTimeUtils.getDateAdded(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday, 12 * 28 * 3);
                endDate = DateTimeUtils.getDateAdded(startDate, 12 * 28 * 3);
                break;
        }
        // Each request carries the group and user credentials of the logged-in user, plus the
        // first baby's id and the date window.
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        param.put("startDate", startDate);
        param.put("endDate", endDate);
        // The JSON body is sent as UTF-8, and the shared query parameters from Common are appended
        // to the URL.
        HttpUtil.post(getActivity(), "https://api.babyapp.example/if/babyData/findGrowBySection.htm?" + Common.getCommonUrlParam(), new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d(TAG, "getCode : " + new String(responseBody));
                HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
                // Nothing below runs unless HttpResultParse.parse returns true for the decoded
                // result.
                if (HttpResultParse.parse(getActivity(), result)) {
                    ChengzhangData chengzhangData = JSON.parseObject(result.data.toJSONString(), ChengzhangData.class);
                    // Only a non-empty weight list for the window still on screen is plotted. The
                    // label, gauge and text updates below still run for a stale or empty response.
                    if (chengzhangData.weightList != null && chengzhangData.weightList.size() > 0 && requestIndex == GrowupWeightFragment.this.index)
                        try {
                            setChartData(chengzhangData.weightList);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    // Broadcasts the latest values so other listeners can update. The same values
                    // are then copied into this fragment's fields, which getBmiPer and
                    // getExplanation read next.
                    EventBus.getDefault().post(new GrowLastDataEvent(chengzhangData.lastHigh, chengzhangData.lastWeight, chengzhangData.lastHead));
                    weight = chengzhangData.lastWeight;
                    height = chengzhangData.lastHigh;
                    head = chengzhangData.lastHead;
                    txt_weight.setText((chengzhangData.lastWeight == null || chengzhangData.lastWeight <= 0) ? "未添加" : chengzhangData.lastWeight + "");
                    txt_height.setText((chengzhangData.lastHigh == null || chengzhangData.lastHigh <= 0) ? "未添加" : chengzhangData.lastHigh + "");
                    txt_head.setText((chengzhangData.lastHead == null || chengzhangData.lastHead <= 0) ? "未添加" : chengzhangData.lastHead + "");
                    // A null result, from missing values or age over 84 months, leaves the gauge
                    // as it was.
                    Float bmiPer=getBmiPer();
                    if (bmiPer!=null){
                        // The label is the fraction times 100 with one decimal. For example, 0.523
                        // gives "52.3%", and 0.001 gives ".1%" because the pattern requires no
                        // integer digit.
                        bmiView.setData(bmiPer,new DecimalFormat(".0").format(bmiPer*100)+"%");
                    }
                    // getExplanation returns HTML, which is rendered through Html.fromHtml.
                    txt_explanation.setText(Html.fromHtml(getExplanation()));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Uses the application context, so the toast does not depend on the fragment still
                // being attached.
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sorts the records, puts each one into an x slot for the current window, and adds one baby
     * line to the chart. Because the records are in ascending date order, a later record in the
     * same slot overwrites an earlier one, so the newest record in each slot is drawn. Slots with
     * no record are added to the list as null.
     */
    private void setChartData(List<ChartData> chartData) throws ParseException {
        List<IMPoint> pointList = new ArrayList<>();
        IMPoint point0 = null, point1 = null, point2 = null, point3 = null, point4 = null, point5 = null, point6 = null, point7 = null, point8 = null, point9 = null, point10 = null, point11 = null, point12 = null;

        // Sorts the response list in place, oldest date first.
        Collections.sort(chartData, new Comparator<ChartData>() {
            public int compare(ChartData chartData1, ChartData chartData2) {
                if (chartData1.date.compareTo(chartData2.date) < 0)
                    return -1;
                else if (chartData1.date.compareTo(chartData2.date) > 0)
                    return 1;
                else
                    return 0;
            }
        });

        switch (index) {
            case 0:
                for (ChartData chartDataItem : chartData) {
                    // The divisor 12 * 28 / 12 equals 28, so the case is the whole month since
                    // birth; day 100 gives 3. Days 364 and later match no case and are skipped.
                    // Java's division truncates toward zero, so days -27 to -1 also land in slot
                    // 0.
                    switch (DateTimeUtils.daysBetween(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday, chartDataItem.date) / (12 * 28 / 12)) {
                        case 0:
                            point0 = new IMPoint(0,chartDataItem.amount);
                            break;
                        case 1:
                            point1 = new IMPoint(1,chartDataItem.amount);
                            break;
                        case 2:
                            point2 = new IMPoint(2,chartDataItem.amount);
                            break;
                        case 3:
                            point3 = new IMPoint(3,chartDataItem.amount);
                            break;
                        case 4:
                            point4 = new IMPoint(4,chartDataItem.amount);
                            break;
                        case 5:
                            point5 = new IMPoint(5,chartDataItem.amount);
                            break;
                        case 6:
                            point6 = new IMPoint(6,chartDataItem.amount);
                            break;
                        case 7:
                            point7 = new IMPoint(7,chartDataItem.amount);
                            break;
                        case 8:
                            point8 = new IMPoint(8,chartDataItem.amount);
                            break;
                        case 9:
                            point9 = new IMPoint(9,chartDataItem.amount);
                            break;
                        case 10:
                            point10 = new IMPoint(10,chartDataItem.amount);
                            break;
                        case 11:
                            point11 = new IMPoint(11,chartDataItem.amount);
                            break;
                        case 12:
                            point12 = new IMPoint(12,chartDataItem.amount);
                            break;
                    }

                }

                pointList.add(point0);
                pointList.add(point1);
                pointList.add(point2);
                pointList.add(point3);
                pointList.add(point4);
                pointList.add(point5);
                pointList.add(point6);
                pointList.add(point7);
                pointList.add(point8);
                pointList.add(point9);
                pointList.add(point10);
                pointList.add(point11);
                pointList.add(point12);

                break;
            case 1:
                for (ChartData chartDataItem : chartData) {
                    // Month 12 goes to slot 0, and each later pair of months shares a slot, up to
                    // months 35–36 in slot 12. For example, day 500 is month 17, which goes to
                    // slot 3, labelled 18 months.
                    switch (DateTimeUtils.daysBetween(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday, chartDataItem.date) / (12 * 28 / 12)) {
                        case 12:
                            point0 = new IMPoint(0,chartDataItem.amount);
                            break;
                        case 13:
                        case 14:
                            point1 = new IMPoint(1,chartDataItem.amount);
                            break;
                        case 15:
                        case 16:
                            point2 = new IMPoint(2,chartDataItem.amount);
                            break;
                        case 17:
                        case 18:
                            point3 = new IMPoint(3,chartDataItem.amount);
                            break;
                        case 19:
                        case 20:
                            point4 = new IMPoint(4,chartDataItem.amount);
                            break;
                        case 21:
                        case 22:
                            point5 = new IMPoint(5,chartDataItem.amount);
                            break;
                        case 23:
                        case 24:
                            point6 = new IMPoint(6,chartDataItem.amount);
                            break;
                        case 25:
                        case 26:
                            point7 = new IMPoint(7,chartDataItem.amount);
                            break;
                        case 27:
                        case 28:
                            point8 = new IMPoint(8,chartDataItem.amount);
                            break;
                        case 29:
                        case 30:
                            point9 = new IMPoint(9,chartDataItem.amount);
                            break;
                        case 31:
                        case 32:
                            point10 = new IMPoint(10,chartDataItem.amount);
                            break;
                        case 33:
                        case 34:
                            point11 = new IMPoint(11,chartDataItem.amount);
                            break;
                        case 35:
                        case 36:
                            point12 = new IMPoint(12,chartDataItem.amount);
                            break;
                    }

                }

                pointList.add(point0);
                pointList.add(point1);
                pointList.add(point2);
                pointList.add(point3);
                pointList.add(point4);
                pointList.add(point5);
                pointList.add(point6);
                pointList.add(point7);
                pointList.add(point8);
                pointList.add(point9);
                pointList.add(point10);
                pointList.add(point11);
                pointList.add(point12);
                break;
            case 2:
                for (ChartData chartDataItem : chartData) {
                    // The slot is (month - 36) / 6 with truncation toward zero. Day 1200 is month
                    // 42, which goes to slot 1. Months 31 to 41 all map to slot 0, and month 30
                    // gives -1, which matches no case and is skipped.
                    switch ((DateTimeUtils.daysBetween(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday, chartDataItem.date) / 28 - 36) / 6) {
                        case 0:
                            point0 = new IMPoint(0,chartDataItem.amount);
                            break;
                        case 1:
                            point1 = new IMPoint(1,chartDataItem.amount);
                            break;
                        case 2:
                            point2 = new IMPoint(2,chartDataItem.amount);
                            break;
                        case 3:
                            point3 = new IMPoint(3,chartDataItem.amount);
                            break;
                        case 4:
                            point4 = new IMPoint(4,chartDataItem.amount);
                            break;
                        case 5:
                            point5 = new IMPoint(5,chartDataItem.amount);
                            break;
                        case 6:
                            point6 = new IMPoint(6,chartDataItem.amount);
                            break;
                    }
                }

                pointList.add(point0);
                pointList.add(point1);
                pointList.add(point2);
                pointList.add(point3);
                pointList.add(point4);
                pointList.add(point5);
                pointList.add(point6);
                break;
        }

        // The baby line keeps IMLine's default style apart from a 3dp width.
        IMLine line = new IMLine();
        line.setPoints(pointList);
        line.setLinewidth(ScreenUtils.dip2px(getActivity(), 3));
        lineChartView.addLine(line);

        // The chart scrolls to the baby's current slot in the first two windows; window 2 is not
        // scrolled. For example, moonAge 20 in window 1 scrolls to (20 - 12) / 2 = 4.
        lineChartView.setAnimationEnable(true);
        switch (index) {
            case 0:
                lineChartView.scrollX(moonAge);
                break;
            case 1:
                lineChartView.scrollX((moonAge - 12) / 2);
                break;
        }
    }

    /**
     * Returns the BMI percentile as a fraction from 0.001 to 0.99, rounded to 3 decimals. It
     * returns null when weight or height is missing or non-positive, or when the age is over 84
     * months.
     */
    public Float getBmiPer() {
        if (weight == null || height == null || weight <= 0 || height <= 0)
            return null;
        if (moonAge > 84)
            return null;

        // Height is in centimetres, so it is divided by 100 before squaring. For example, 10 kg at
        // 75 cm gives 10 / 0.5625 ≈ 17.78.
        Float BMI = weight / (float) Math.pow(height / 100, 2);
        Float bmiPer;
        // Starts at -1 so that a parse failure skips the day-based table and falls through to the
        // month-based one.
        int daysBetween=-1;
        try {
            daysBetween = DateTimeUtils.daysBetween(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday, new Date());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Days 1 to 1846 use the daily table with many percentile columns. Day 0, later days and
        // parse failures use the coarser monthly table keyed by moonAge.
        if (daysBetween>0&&daysBetween<1847){
            GrowupBmiSD growupBmiSD = growupDataManager.findBmiDetailSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex,daysBetween);
            // Each band is a straight-line interpolation between two neighbouring percentile
            // columns, scaled by the width of that band. For example, a BMI halfway between P50
            // and P75 gives (50 + 0.5 × 25) / 100 = 0.625.
            if (BMI>growupBmiSD.P99){
                bmiPer=0.99f;
            }else if (BMI>growupBmiSD.P97){
                bmiPer=(97+(BMI-growupBmiSD.P97)/(growupBmiSD.P99-growupBmiSD.P97)*2)/100;
            }else if (BMI>growupBmiSD.P95){
                bmiPer=(95+(BMI-growupBmiSD.P95)/(growupBmiSD.P97-growupBmiSD.P95)*2)/100;
            }else if (BMI>growupBmiSD.P90){
                bmiPer=(90+(BMI-growupBmiSD.P90)/(growupBmiSD.P95-growupBmiSD.P90)*5)/100;
            }else if (BMI>growupBmiSD.P85){
                bmiPer=(85+(BMI-growupBmiSD.P85)/(growupBmiSD.P90-growupBmiSD.P85)*5)/100;
            }else if (BMI>growupBmiSD.P75){
                bmiPer=(75+(BMI-growupBmiSD.P75)/(growupBmiSD.P85-growupBmiSD.P75)*10)/100;
            }else if (BMI>growupBmiSD.P50){
                bmiPer=(50+(BMI-growupBmiSD.P50)/(growupBmiSD.P75-growupBmiSD.P50)*25)/100;
            }else if (BMI>growupBmiSD.P25){
                bmiPer=(25+(BMI-growupBmiSD.P25)/(growupBmiSD.P50-growupBmiSD.P25)*25)/100;
            }else if (BMI>growupBmiSD.P15){
                bmiPer=(15+(BMI-growupBmiSD.P15)/(growupBmiSD.P25-growupBmiSD.P15)*10)/100;
            }else if (BMI>growupBmiSD.P10){
                bmiPer=(10+(BMI-growupBmiSD.P10)/(growupBmiSD.P15-growupBmiSD.P10)*5)/100;
            }else if (BMI>growupBmiSD.P5){
                bmiPer=(5+(BMI-growupBmiSD.P5)/(growupBmiSD.P10-growupBmiSD.P5)*5)/100;
            }else if (BMI>growupBmiSD.P3){
                bmiPer=(3+(BMI-growupBmiSD.P3)/(growupBmiSD.P5-growupBmiSD.P3)*2)/100;
            }else if (BMI>growupBmiSD.P1){
                bmiPer=(1+(BMI-growupBmiSD.P1)/(growupBmiSD.P3-growupBmiSD.P1)*2)/100;
            }else if (BMI>growupBmiSD.P01){
                // The band below P1 spans 0.1 to 1 percentile, hence the 0.9 width. At or below
                // P01 the result is pinned at 0.001.
                bmiPer=(0.1f+(BMI-growupBmiSD.P01)/(growupBmiSD.P1-growupBmiSD.P01)*0.9f)/100;
            }else
                bmiPer=0.001f;
        }else{
            // The monthly table only provides P50, P85, P95 and P97. Values below P50 are extended
            // using the P85−P50 spacing and floored at 0.01. For example, BMI = P50 − (P85 − P50)
            // gives (50 − 35) / 100 = 0.15.
            GrowupBmiSD growupBmiSD = growupDataManager.findBmiSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex,moonAge);
            if (BMI<growupBmiSD.P85){
                if (BMI<growupBmiSD.P50)
                {
                    bmiPer=(50-(growupBmiSD.P50-BMI)/(growupBmiSD.P85-growupBmiSD.P50)*35)/100;
                    if (bmiPer<0.01)
                        bmiPer=0.01f;
                }else
                    bmiPer=(50+(BMI-growupBmiSD.P50)/(growupBmiSD.P85-growupBmiSD.P50)*35)/100;
            }else if (BMI<growupBmiSD.P95){
                bmiPer=(85+(BMI-growupBmiSD.P85)/(growupBmiSD.P95-growupBmiSD.P85)*10)/100;
            }else if (BMI<growupBmiSD.P97){
                bmiPer=(95+(BMI-growupBmiSD.P95)/(growupBmiSD.P97-growupBmiSD.P95)*2)/100;
            }else {
                // Above P97 the value is extended using the P97−P95 spacing and capped at 0.99.
                bmiPer=(97+(BMI-growupBmiSD.P97)/(growupBmiSD.P97-growupBmiSD.P95)*2)/100;
                if (bmiPer>0.99)
                    bmiPer=0.99f;
            }

        }

        // Rounds half-up to three decimals, so 0.6254 becomes 0.625. The 0.001 floor in the daily
        // branch survives this rounding.
        BigDecimal bigDecimal=new BigDecimal(bmiPer);
        bmiPer=(float)bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();

        return bmiPer;
    }

    /**
     * Builds an HTML paragraph about the baby's height, weight and build. After the opening text
     * it can add a flag for height outside the age's L1SD–H1SD band, the same for weight, and then
     * an overall verdict based on weight for height. It returns an empty string when moonAge is
     * over 83 months, and a prompt to add both values when either is missing or non-positive.
     */
    private String getExplanation() {
        if (moonAge > 83)
            return "";
        if (weight == null || height == null || weight <= 0 || height <= 0)
            return "需要添加身高以及体重两项数据。";
        StringBuilder sb = new StringBuilder("<p>根据身高、体重两项指标来看，</p><p>宝宝");
        GrowupWeightSD growupWeightSDbyAge = growupDataManager.findWeightSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex, moonAge);
        if (height != null) {
            GrowupHeightSD growupHeightSDbyAge = growupDataManager.findHeightSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex, moonAge);
            // Height at or below L1SD is flagged as short and height above H1SD as tall; anything
            // between them appends nothing.
            if (height > growupHeightSDbyAge.L1SD) {
                if (height > growupHeightSDbyAge.H1SD)
                    sb.append("<font color='#ea4064'>身高偏高,");
                else
                    sb.append("");
            } else {
                sb.append("<font color='#ea4064'>身高偏矮,");
            }
        }

        if (weight != null) {
            // Weight uses the same L1SD/H1SD rule against the weight-for-age row.
            if (weight > growupWeightSDbyAge.L1SD) {
                if (weight > growupWeightSDbyAge.H1SD)
                    sb.append("<font color='#ea4064'>体重偏重,");
            } else {
                sb.append("<font color='#ea4064'>体重偏轻,");
            }
        }

        if (weight != null && height != null) {
            Float BMI = weight / (float) Math.pow(height / 100, 2);
            GrowupWeightSD growupWeightSDbyHeight = growupDataManager.findWeightSDByHeight(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex, height);
            GrowupBmiSD growupBmiSD = growupDataManager.findBmiSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex, moonAge);
            // Above 137 cm, or when the weight-for-height table has no row, the text built so far
            // is returned without a verdict and without the closing paragraph tag.
            if (height > 137 || growupWeightSDbyHeight == null) {
                return sb.toString();
            } else {
                // Weight above H2SD for the height counts as overweight only when BMI is also
                // above P97; otherwise it gets the positive verdict. Weight below L2SD is flagged
                // as too thin.
                if (weight > growupWeightSDbyHeight.H2SD) {
                    if (BMI > growupBmiSD.P97)
                        sb.append("<font color='#ea4064'>整体过于肥胖");

                    else
                        sb.append("<font color='#35dbdd'>整体发育很好！");
                } else if (weight < growupWeightSDbyHeight.L2SD) {
                    sb.append("<font color='#ea4064'>整体过于消瘦");
                } else
                    sb.append("<font color='#35dbdd'>整体发育很好！");
            }

        }

        sb.append("</p>");
        return sb.toString();
    }

    /**
     * Type 1 reloads the current window (axis, records, labels, gauge and text); other types are
     * ignored.
     */
    public void onEvent(GrowEvent event) {
        switch (event.type) {
            case 1:
                initData();
                break;
        }
    }

    /**
     * Updates the stored values and labels from another sender's broadcast, but does not recompute
     * the BMI gauge or the explanation text.
     */
    public void onEvent(GrowLastDataEvent event) {
        weight = event.lastWeight;
        height = event.lastHigh;
        head = event.lastHead;
        txt_weight.setText((event.lastWeight == null || event.lastWeight <= 0) ? "未添加" : event.lastWeight + "");
        txt_height.setText((event.lastHigh == null || event.lastHigh <= 0) ? "未添加" : event.lastHigh + "");
        txt_head.setText((event.lastHead == null || event.lastHead <= 0) ? "未添加" : event.lastHead + "");
    }
}
