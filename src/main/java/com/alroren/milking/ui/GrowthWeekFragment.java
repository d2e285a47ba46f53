/*
 * Shows a baby's height, weight and head growth for one week at a time as three line charts.
 * onCreateView binds the views. setupViews then builds the week list from the first baby's
 * birthday, fills a horizontal wheel with one title per week, selects the latest week and loads
 * it. loadGrowthData posts the selected week's range and the user's credentials to the server, and
 * GrowthResponseHandler draws each returned series through buildLineData and styleChart. The
 * listener classes read dateWheel, weekRanges and weekTitles directly, so these fields are shared
 * state that must be filled before any of the listeners fire.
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

public class GrowthWeekFragment extends EventBusFragment {
    LineChart headChart, heightChart, weightChart;
    WheelHorizontalView dateWheel;
    /**
     * Parallel to dayNames2: x slot idx takes the datum whose day-of-week number equals
     * dayIndexes2[idx], and slot 0 is a blank leading column.
     */
    int[] dayIndexes2 = new int[]{0,
            1, 2, 3, 4, 5, 6, 7};
    /**
     * X-axis labels for the eight slots: an empty label, then the weekdays from Sunday to
     * Saturday.
     */
    String[] dayNames2 = new String[]{"",
            "日", "一", "二", "三", "四", "五", "六"};

    /**
     * Built by DateTimeUtils.getAllWeek from the first baby's birthday; each map holds startdate
     * and enddate keys, and the wheel item index selects the entry.
     */
    List<HashMap<String, Date>> weekRanges;

    TextView headLabel, weightLabel, heightLabel;

    ImageView addHeightButton, addHeadButton, addWeightButton;


    ImageView startButton, endButton, headDetailButton, heightDetailButton, weightDetailButton;

    /**
     * Wheel labels, one per entry of weekRanges, so both share the same indices.
     */
    String[] weekTitles;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chengzhang_week,
                container, false);
        FontUtils.changeFonts((ViewGroup) view);

        dateWheel = (WheelHorizontalView) view
                .findViewById(R.id.date_wheel);

        heightChart = (LineChart) view
                .findViewById(R.id.linechat_height_week);
        weightChart = (LineChart) view
                .findViewById(R.id.linechat_weight_week);

        headChart = (LineChart) view
                .findViewById(R.id.linechat_head_week);

        headLabel = (TextView) view
                .findViewById(R.id.newly_head);
        heightLabel = (TextView) view
                .findViewById(R.id.newly_height);
        weightLabel = (TextView) view
                .findViewById(R.id.newly_weight);
        addHeightButton = (ImageView) view.findViewById(R.id.add_height);
        addWeightButton = (ImageView) view.findViewById(R.id.add_weight);
        addHeadButton = (ImageView) view.findViewById(R.id.add_head);
        startButton = (ImageView) view.findViewById(R.id.img_start);
        endButton = (ImageView) view.findViewById(R.id.img_end);

        weightDetailButton = (ImageView) view.findViewById(R.id.imag_detail_list_weight);
        heightDetailButton = (ImageView) view.findViewById(R.id.imag_detail_list_high);
        headDetailButton = (ImageView) view.findViewById(R.id.imag_detail_list_head);

        // setupViews uses every view bound above and starts the first network load, so it must run
        // after all the findViewById calls.
        setupViews();
        return view;
    }


    /**
     * Turns one series into chart data with eight x slots. For each slot, the first datum in list
     * order whose weekday matches dayIndexes2 becomes an entry at that x position, and the
     * labelled continue then moves on to the next slot. If two readings fall on the weekday for
     * slot 3, only the one earlier in the list is plotted at x = 3. A slot with no match keeps its
     * label but gets no point.
     */
    final LineData buildLineData(List<ChartData> chartData) {

        List<String> xVals = new ArrayList<>();
        List<Entry> dataSet = new ArrayList<Entry>();

        // one x value per weekday slot; at most one entry per slot
        chartData:
        for (int idx = 0; idx < 8; idx++) {
            xVals.add("" + dayNames2[idx]);
            for (ChartData chartDatum : chartData) {
                if (DateTimeUtils.getDayofWeekfromDate(chartDatum.date) == dayIndexes2[idx]) {
                    // Entry takes the y value first and the x index second, so amount is the
                    // plotted value and idx is its slot.
                    dataSet.add(new Entry(chartDatum.amount.floatValue(), idx));
                    continue chartData;
                }
            }
        }

        // create a dataset
        LineDataSet set1 = new LineDataSet(dataSet, "");
        set1.setLineWidth(1.75f);
        set1.setCircleSize(3f);
        // getActivity() returns null once the fragment is detached; the catch keeps the data set
        // usable with the library's default colours in that case.
        try {
            set1.setColor(getActivity().getResources().getColor(R.color.line_color_3));
            set1.setCircleColor(getActivity().getResources().getColor(R.color.line_color_3));
            set1.setHighLightColor(getActivity().getResources().getColor(R.color.line_color_3));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);

        return data;
    }


    /**
     * Requires a logged-in user with at least one baby. The labels start from the stored values of
     * babyList.get(0) until a server reply replaces them.
     */
    private void setupViews() {
        weightLabel.setText("最近：" + MilkingApplication.getInstance().getLoginUser().babyList.get(0).weight + "kg");
        heightLabel.setText("最近：" + MilkingApplication.getInstance().getLoginUser().babyList.get(0).height + "cm");
        headLabel.setText("最近：" + MilkingApplication.getInstance().getLoginUser().babyList.get(0).head + "cm");

        addHeightButton.setOnClickListener(new AddHeightClickListener(this));
        addWeightButton.setOnClickListener(new AddWeightClickListener(this));
        addHeadButton.setOnClickListener(new AddHeadClickListener(this));

        // Every later lookup by wheel index reads this list, so it must be filled before the wheel
        // is set up and the listeners are attached.
        weekRanges = DateTimeUtils.getAllWeek(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday);

        weekTitles = new String[weekRanges.size()];
        for (int idx = 0; idx < weekTitles.length; idx ++) {
            // Titles count from 1: index 0 becomes week 1 and index 4 becomes week 5.
            weekTitles[idx] = "第 " + (idx + 1) + " 周";
        }


        ArrayWheelAdapter<CharSequence> adapter = new ArrayWheelAdapter<CharSequence>(getActivity(), weekTitles);
        adapter.setItemResource(R.layout.wheel_text_centered2);
        adapter.setItemTextResource(R.id.text);
        dateWheel.setViewAdapter(adapter);

        dateWheel.addChangingListener(new WheelChangeListener(this));
        dateWheel.addScrollingListener(new WheelScrollListener(this));

        // Selects the most recent week before loadGrowthData runs, so the first request asks for
        // that week's range; this needs at least one week range.
        dateWheel.setCurrentItem(weekTitles.length - 1);

        startButton.setOnClickListener(new FirstWeekClickListener(this));
        endButton.setOnClickListener(new LastWeekClickListener(this));

        loadGrowthData();

        headDetailButton.setOnClickListener(new StartDetailClickListener(this));
        heightDetailButton.setOnClickListener(new EndDetailClickListener(this));
        weightDetailButton.setOnClickListener(new RecordListClickListener(this));
    }


    /**
     * Applies a shared look to one chart and installs its data; a null chart is left untouched.
     * Type 0 puts the cm formatter on the left axis and any other value the kg formatter. The
     * right axis stays but is hidden, and the legend is styled and then turned off.
     */
    final void styleChart(LineChart chart, LineData data, int type) {
        if (chart != null) {

            chart.setDrawBorders(false);


            // no description text
            chart.setDescription("");
            chart.setNoDataTextDescription("无数据");

            chart.setDrawGridBackground(false);

            // enable scaling and dragging
            chart.setTouchEnabled(true);
            chart.setDragEnabled(true);
            chart.setScaleEnabled(true);
            chart.setPinchZoom(false);


            chart.setData(data);

            Legend l = chart.getLegend();
            l.setForm(Legend.LegendForm.LINE);
            l.setFormSize(6f);
            l.setTextColor(Color.BLACK);

            XAxis xl = chart.getXAxis();
            xl.setPosition(XAxis.XAxisPosition.BOTTOM);
            xl.setDrawGridLines(false);
            xl.setSpaceBetweenLabels(2);


            YAxisValueFormatter custom = null;

            if (type == 0) {
                custom = new HeightValueFormatter();
            } else {
                custom = new WeightValueFormatter();

            }


            YAxis leftAxis = chart.getAxisLeft();
            // Three left-axis labels without forcing the exact count, plus 15 percent headroom
            // above the highest value.
            leftAxis.setLabelCount(3, false);
            leftAxis.setDrawGridLines(false);
            leftAxis.setValueFormatter(custom);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            leftAxis.setSpaceTop(15f);

            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setInverted(false);
            rightAxis.setDrawAxisLine(false);
            rightAxis.setDrawGridLines(false);
            rightAxis.setDrawLabels(false);
            chart.getLegend().setEnabled(false);

            // Reveals the line from left to right over 500 ms.
            chart.animateX(500);


        }
    }

    /**
     * Clears all three charts first because GrowthResponseHandler skips empty series; without the
     * clear, a week with no data would keep the previous week's lines. It then sends the week at
     * the wheel's current index as a UTF-8 JSON body, together with the user's group and user
     * credentials and the first baby's id. The reply arrives asynchronously in
     * GrowthResponseHandler.
     */
    final void loadGrowthData() {
        heightChart.clear();
        weightChart.clear();
        headChart.clear();

        int index = dateWheel.getCurrentItem();


        final JSONObject mJsonObject = new JSONObject();
        mJsonObject.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        mJsonObject.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);

        mJsonObject.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        mJsonObject.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);

        mJsonObject.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        // The range bounds are put as Date objects, so fastjson's default date handling decides
        // how they are sent.
        mJsonObject.put("startDate", weekRanges.get(index).get("startdate"));
        mJsonObject.put("endDate", weekRanges.get(index).get("enddate"));

        try {
            HttpHelper.post(getActivity(), "https://www.babycare.example/if/babyData/findGrowBySection.htm?", new StringEntity(JSON.toJSONString(mJsonObject), "utf-8"), new GrowthResponseHandler(this));

        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the currently selected week whenever a GrowEvent is delivered to this fragment.
     */
    public void onEvent(GrowEvent event) {
        loadGrowthData();
    }

    /**
     * Left-axis labels for the height and head charts: grouping separators, at least one integer
     * digit and exactly one decimal, then cm; in an English locale 1234.56 shows as 1,234.6 cm and
     * 0 as 0.0 cm.
     */
    public class HeightValueFormatter implements YAxisValueFormatter {

        private DecimalFormat mFormat;

        public HeightValueFormatter() {
            mFormat = new DecimalFormat("###,###,###,##0.0"); // use one decimal
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            return mFormat.format(value) + " cm"; // append the unit
        }
    }

    /**
     * Same one-decimal pattern as HeightValueFormatter with a kg suffix, so 3.0 shows as 3.0 kg.
     */
    public class WeightValueFormatter implements YAxisValueFormatter {

        private DecimalFormat mFormat;

        public WeightValueFormatter() {
            mFormat = new DecimalFormat("###,###,###,##0.0"); // use one decimal
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            return mFormat.format(value) + " kg"; // append the unit
        }
    }
}
