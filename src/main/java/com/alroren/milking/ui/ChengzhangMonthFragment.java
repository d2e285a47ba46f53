/*
 * Fragment that shows weight, height and head line charts for one month at a time, picked on a
 * horizontal wheel. onCreateView finds the views and calls setupViews, which fills the
 * latest-value labels from the first baby, builds one wheel label per month range since the
 * birthday, selects the newest month and loads it. loadGrowData clears the charts and posts the
 * selected range, and ChengzhangMonthDataHandler feeds the reply through buildLineData and
 * styleChart. A finished wheel scroll, the first and last buttons and a GrowEvent all reload,
 * while the add and detail buttons open other screens.
 */
package com.alroren.milking.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import antistatic.spinnerwheel.WheelHorizontalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.common.HttpHelper;
import com.alroren.milking.model.ChartData;
import com.alroren.milking.model.eventpojo.GrowEvent;
import com.alroren.milking.ui.Base.EventBusFragment;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontUtils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import cz.msebera.android.httpclient.entity.StringEntity;

public class ChengzhangMonthFragment extends EventBusFragment {

    View rootView;
    /**
     * Filled by ChengzhangMonthDataHandler; weight uses kg labels, height and head use cm.
     */
    LineChart weightChart, highChart, headChart;
    /**
     * Its current item is the index into monthRanges and monthLabels for every load and detail
     * link.
     */
    WheelHorizontalView dateWheel;
    ImageView addWeightButton, addHeightButton, addHeadButton, startDateButton, endDateButton, weightDetailButton, highDetailButton, headDetailButton;
    /**
     * They show the latest values, first from the baby profile and then from each successful load.
     */
    TextView newWeightText, newHighText, newHeadText;

    /**
     * Maps x-axis slot i to day-of-month i; slot 0 is labelled but holds a point only if
     * getDayofMonthfromDate returns 0.
     */
    int[] dayNumbers = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31};
    /**
     * One map per month from getAllMonth, read through its startdate and enddate keys.
     */
    List<HashMap<String, Date>> monthRanges;
    /**
     * Parallel to monthRanges: index i is shown as month i + 1.
     */
    String[] monthLabels;


    public ChengzhangMonthFragment() {
    }


    /**
     * Builds a 32-slot x axis labelled 0 to 31 and places each record at the slot for its day of
     * the month, so a month's points line up by day.
     */
    final LineData buildLineData(List<ChartData> dataList) {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> values = new ArrayList<Entry>();

        for (int i = 0; i < 32; i++) {
            xVals.add("" + dayNumbers[i]);
            // Only the first record for a given day is plotted, and the break skips later ones;
            // for example, day-5 entries of 3.2 and then 3.4 give a single point, 3.2, at x = 5.
            for (ChartData cd : dataList) {
                if (DateTimeUtils.getDayofMonthfromDate(cd.date) == dayNumbers[i]) {
                    values.add(new Entry(cd.amount.floatValue(), i));
                    break;
                }
            }
        }
        LineDataSet set1 = new LineDataSet(values, "");
        set1.setLineWidth(1.75f);
        set1.setCircleSize(3f);
        // getActivity() returns null once the fragment is detached, and in that case the catch
        // leaves the set with its default colours.
        try {
            set1.setColor(getActivity().getResources().getColor(R.color.line_color_3));
            set1.setCircleColor(getActivity().getResources().getColor(R.color.line_color_3));
            set1.setHighLightColor(getActivity().getResources().getColor(R.color.line_color_3));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1);
        // The label list always has 32 entries, even when no values matched.
        LineData data = new LineData(xVals, dataSets);
        return data;
    }

    /**
     * Needs the logged-in user to have at least one baby, since index 0 is read throughout;
     * monthRanges must exist before the wheel adapter and loadGrowData read it.
     */
    private void setupViews() {
        newWeightText.setText("最近：" + MilkingApplication.getInstance().getLoginUser().babyList.get(0).weight + "kg");
        newHighText.setText("最近：" + MilkingApplication.getInstance().getLoginUser().babyList.get(0).height + "cm");
        newHeadText.setText("最近：" + MilkingApplication.getInstance().getLoginUser().babyList.get(0).head + "cm");
        addHeightButton.setOnClickListener(new ChengzhangMonthAddHeightListener(this));
        addWeightButton.setOnClickListener(new ChengzhangMonthAddWeightListener(this));
        addHeadButton.setOnClickListener(new ChengzhangMonthAddHeadListener(this));
        monthRanges = DateTimeUtils.getAllMonth(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday);
        monthLabels = new String[monthRanges.size()];
        for (int i = 0; i < monthLabels.length; i++) {
            // Index 0 becomes 第 1 月, index 1 becomes 第 2 月, and so on.
            monthLabels[i] = "第 " + (i + 1) + " 月";
        }
        ArrayWheelAdapter<String> timeAdapter = new ArrayWheelAdapter<String>(getActivity(), monthLabels);
        timeAdapter.setItemResource(R.layout.wheel_text_centered2);
        timeAdapter.setItemTextResource(R.id.text);
        dateWheel.setViewAdapter(timeAdapter);
        // The change listener is empty, so reloads come from the scroll listener when a scroll
        // ends.
        dateWheel.addChangingListener(new DateWheelChangeListener(this));
        dateWheel.addScrollingListener(new DateWheelScrollListener(this));
        // Starts on the newest month, the last range.
        dateWheel.setCurrentItem(monthLabels.length - 1);
        startDateButton.setOnClickListener(new ChengzhangMonthFirstDateListener(this));
        endDateButton.setOnClickListener(new ChengzhangMonthLastDateListener(this));
        // The first load runs here, after the wheel position is set, because loadGrowData reads
        // that position.
        loadGrowData();
        headDetailButton.setOnClickListener(new ChengzhangHeadListListener(this));
        highDetailButton.setOnClickListener(new ChengzhangHighListListener(this));
        weightDetailButton.setOnClickListener(new ChengzhangWeightListListener(this));
    }

    /**
     * Applies fixed appearance and touch settings, attaches the data and animates it; a null chart
     * is skipped, and type picks the left-axis unit.
     */
    final void styleChart(LineChart chart, LineData data, int type) {
        if (chart != null) {
            chart.setDrawBorders(false);
            chart.setDescription("");
            chart.setNoDataTextDescription("无数据");
            chart.setDrawGridBackground(false);
            chart.setTouchEnabled(true);
            chart.setDragEnabled(true);
            chart.setScaleEnabled(true);
            chart.setPinchZoom(false);


            chart.setData(data);

            Legend l = chart.getLegend();

            l.setForm(Legend.LegendForm.LINE);
            l.setFormSize(6f);
            l.setTextColor(Color.BLACK);

            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setSpaceBetweenLabels(2);
            // type 0 labels the axis in centimetres, any other type in kilograms
            YAxisValueFormatter formatter = null;
            if (type == 0) {
                formatter = new HeightValueFormatter();
            } else {
                formatter = new WeightValueFormatter();
            }
            YAxis leftAxis = chart.getAxisLeft();
            // Three left-axis labels, not forced to exact values; the right axis is drawn with no
            // line, grid or labels.
            leftAxis.setLabelCount(3, false);
            leftAxis.setDrawGridLines(false);
            leftAxis.setValueFormatter(formatter);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            leftAxis.setSpaceTop(15f);
            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setInverted(false);
            rightAxis.setDrawAxisLine(false);
            rightAxis.setDrawGridLines(false);
            rightAxis.setDrawLabels(false);
            chart.getLegend().setEnabled(false);
            chart.animateX(500);
        }
    }

    /**
     * Clears all three charts first so no line from the previous month survives, then posts the
     * group and user credentials, the first baby's id and the selected range as a JSON body.
     */
    final void loadGrowData() {
        highChart.clear();
        weightChart.clear();
        headChart.clear();
        int offset = dateWheel.getCurrentItem();
        JSONObject data = new JSONObject();
        data.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        data.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        data.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        data.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        data.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        data.put("startDate", monthRanges.get(offset).get("startdate"));
        data.put("endDate", monthRanges.get(offset).get("enddate"));
        try {
            // The body is encoded as UTF-8 and the reply reaches ChengzhangMonthDataHandler
            // asynchronously.
            HttpHelper.post(getActivity(), "https://www.babyapp.example/if/babyData/findGrowBySection.htm?", new StringEntity(JSON.toJSONString(data), "utf-8"), new ChengzhangMonthDataHandler(this));
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every view must be found before setupViews, which uses all of them.
        rootView = inflater.inflate(R.layout.fragment_chengzhang_month, container, false);
        FontUtils.changeFonts((ViewGroup) rootView);
        dateWheel = (WheelHorizontalView) rootView.findViewById(R.id.date_wheel);
        highChart = (LineChart) rootView.findViewById(R.id.linechat_high_month);
        weightChart = (LineChart) rootView.findViewById(R.id.linechat_weight_month);
        headChart = (LineChart) rootView.findViewById(R.id.linechat_head_month);
        newHeadText = (TextView) rootView.findViewById(R.id.newly_head);
        newHighText = (TextView) rootView.findViewById(R.id.newly_high);
        newWeightText = (TextView) rootView.findViewById(R.id.newly_weight);
        addHeightButton = (ImageView) rootView.findViewById(R.id.add_height);
        addWeightButton = (ImageView) rootView.findViewById(R.id.add_weight);
        addHeadButton = (ImageView) rootView.findViewById(R.id.add_head);
        startDateButton = (ImageView) rootView.findViewById(R.id.img_start);
        endDateButton = (ImageView) rootView.findViewById(R.id.img_end);
        weightDetailButton = (ImageView) rootView.findViewById(R.id.imag_detail_list_weight);
        highDetailButton = (ImageView) rootView.findViewById(R.id.imag_detail_list_high);
        headDetailButton = (ImageView) rootView.findViewById(R.id.imag_detail_list_head);
        setupViews();
        return rootView;
    }

    /**
     * Event-bus callback for GrowEvent that reloads the month the wheel currently shows.
     */
    public void onEvent(GrowEvent event) {
        loadGrowData();
    }

    /**
     * Left-axis label with one decimal place and digit grouping, so 1234.56 becomes 1,234.6 kg in
     * a locale that groups with commas.
     */
    public class WeightValueFormatter implements YAxisValueFormatter {

        private DecimalFormat format;

        public WeightValueFormatter() {
            format = new DecimalFormat("###,###,###,##0.0");
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            return format.format(value) + " kg";
        }
    }

    /**
     * Same pattern with cm: the ##0.0 tail keeps one decimal even for whole numbers, so 52 becomes
     * 52.0 cm.
     */
    public class HeightValueFormatter implements YAxisValueFormatter {

        private DecimalFormat format;

        public HeightValueFormatter() {
            format = new DecimalFormat("###,###,###,##0.0");
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            return format.format(value) + " cm";
        }
    }
}
