/*
 * Shows a baby's weekly water and sport totals as two line charts, with a horizontal wheel to pick
 * the week. onCreateView binds the views and then runs initWeekWheel. That method builds one wheel
 * entry per week range returned by DateTimeUtils.getAllWeek for the first baby's birthday, selects
 * the latest week and wires the buttons. refreshData clears the display and posts the selected
 * week's range; WeekDataResponseHandler then calls buildLineData and styleChart to draw the
 * result. The wheel and the first and last buttons all lead back to refreshData.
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

public class YuleWeekFragment extends EventBusFragment {
    // day-of-week codes matched against the chart data, aligned with dayNames
    int[] dayOfWeekCodes = {0, 1, 2, 3, 4, 5, 6, 7};
    /**
     * dayNames[i] becomes the X label at position i; position 0 has an empty label.
     */
    String[] dayNames = {"", "日", "一", "二", "三", "四", "五", "六"};
    ImageView endButton;
    ImageView startButton;
    LineChart sportChart;
    ImageView sportDetailButton;
    TextView sportAmountText;
    LineChart waterChart;
    ImageView waterDetailButton;
    TextView waterAmountText;
    /**
     * Holds one title per entry in weekRanges, in the same order, so one wheel index addresses
     * both.
     */
    String[] weekTitles;
    WheelHorizontalView wheel;
    /**
     * Each map holds a week's bounds under startdate and enddate. initWeekWheel fills it before
     * the first refresh.
     */
    List<HashMap<String, Date>> weekRanges;

    /**
     * Builds eight X labels and, for each position i, makes an entry at x = i from the first item
     * whose day-of-week code equals dayOfWeekCodes[i]. Later items with the same code are skipped,
     * and positions with no match get no entry, so the line joins only days that have data.
     */
    final LineData buildLineData(List<ChartData> chartDataList) {
        ArrayList xVals = new ArrayList();
        ArrayList yVals = new ArrayList();

        for (int i = 0; i < 8; i++) {
            xVals.add("" + dayNames[i]);

            for (ChartData chartData : chartDataList) {
                if (DateTimeUtils.getDayofWeekfromDate(chartData.date) == dayOfWeekCodes[i]) {
                    yVals.add(new Entry(chartData.amount.floatValue(), i));
                    break;
                }

            }

        }
        final LineDataSet dataSet = new LineDataSet(yVals, "");
        dataSet.setLineWidth(1.75f);
        dataSet.setCircleSize(3f);
        // When the fragment has no activity, getActivity() returns null and the color calls throw;
        // the data set then keeps its default colors.
        try {
            dataSet.setColor(getActivity().getResources().getColor(R.color.line_color_3));
        dataSet.setCircleColor(getActivity().getResources().getColor(R.color.line_color_3));
        dataSet.setHighLightColor(getActivity().getResources().getColor(R.color.line_color_3));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        ArrayList dataSets = new ArrayList();
        dataSets.add(dataSet);

        return new LineData(xVals, dataSets);
    }

    /**
     * Must run after the views are bound, because it attaches listeners to them and refreshData
     * reads the charts and labels. It needs a login user with at least one baby. Titles start at
     * one: three ranges give 第 1 周, 第 2 周 and 第 3 周.
     */
    private void initWeekWheel() {
        weekRanges = DateTimeUtils.getAllWeek(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday);
        weekTitles = new String[weekRanges.size()];
        for (int i = 0; i < weekTitles.length; i++) {
            weekTitles[i] = "第 " + (i + 1) + " 周";
        }
        ArrayWheelAdapter wheelAdapter = new ArrayWheelAdapter(getActivity(), weekTitles);
        wheelAdapter.setItemResource(R.layout.wheel_text_centered2);
        wheelAdapter.setItemTextResource(R.id.text);
        wheel.setViewAdapter(wheelAdapter);
        wheel.addChangingListener(new WeekWheelChangeListener(this));
        wheel.addScrollingListener(new WeekWheelScrollListener2(this));
        // Selecting the last week before refreshData makes the first load fetch the most recent
        // week.
        wheel.setCurrentItem(weekTitles.length - 1);
        startButton.setOnClickListener(new WeekFirstClickListener(this));
        endButton.setOnClickListener(new WeekLastClickListener(this));
        refreshData();
        waterDetailButton.setOnClickListener(new WeekWaterDetailClickListener(this));
        sportDetailButton.setOnClickListener(new WeekSportDetailClickListener(this));
    }

    /**
     * Gives a chart a fixed look and attaches the data; a null chart is skipped. chartType 1 gives
     * the left axis minute labels, and any other value gives count labels. The right axis draws no
     * line, grid or labels. The legend is styled but then switched off.
     */
    final void styleChart(LineChart chart, LineData lineData, int chartType) {
        if (chart != null) {
            chart.setDrawBorders(false);
            chart.setDescription("");
            chart.setNoDataTextDescription("无数据");
            chart.setDrawGridBackground(false);
            chart.setTouchEnabled(true);
            chart.setDragEnabled(true);
            chart.setScaleEnabled(true);
            chart.setPinchZoom(false);
            chart.setData(lineData);

            Legend legend = chart.getLegend();
            legend.setForm(Legend.LegendForm.LINE);
            legend.setFormSize(6f);
            legend.setTextColor(Color.BLACK);

            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setSpaceBetweenLabels(2);

            YAxisValueFormatter valueFormatter;
            if (chartType == 1) {
                valueFormatter = new MinuteValueFormatter();
            } else {
                valueFormatter = new CountValueFormatter();
            }

            YAxis leftYAxis = chart.getAxisLeft();
            leftYAxis.setLabelCount(8, false);
            leftYAxis.setDrawGridLines(false);
            leftYAxis.setValueFormatter(valueFormatter);
            leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            // Leaves 15 percent of the axis range as space above the highest value.
            leftYAxis.setSpaceTop(15f);

            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setInverted(false);
            rightAxis.setDrawAxisLine(false);
            rightAxis.setDrawGridLines(false);
            rightAxis.setDrawLabels(false);

            chart.getLegend().setEnabled(false);
            // Animates the line along X over 500 milliseconds each time the chart is styled.
            chart.animateX(500);
        }
    }

    /**
     * Clears both charts and resets the labels before sending the request, because the response
     * handler updates a chart only when its list is non-empty; without the reset, a week with no
     * data would keep showing the previous week. The body holds the login credentials, the first
     * baby's id and the selected week's bounds, sent as UTF-8 JSON.
     */
    final void refreshData() {
        waterChart.clear();
        sportChart.clear();
        waterAmountText.setText("0次");
        sportAmountText.setText("0小时");

        int selectedIndex = this.wheel.getCurrentItem();
        JSONObject params = new JSONObject();
        params.put("groupId",MilkingApplication.getInstance().getLoginUser().groupId);
        params.put("groupToken",MilkingApplication.getInstance().getLoginUser().groupToken);
        params.put("userId",MilkingApplication.getInstance().getLoginUser().id);
        params.put("userToken",MilkingApplication.getInstance().getLoginUser().userToken);
        params.put("babyId",MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        params.put("startDate", weekRanges.get(selectedIndex).get("startdate"));
        params.put("endDate", weekRanges.get(selectedIndex).get("enddate"));

        try {
            HttpHelper.post(getActivity(), "https://www.server.example/if/babyData/findSportBySection.htm?",
                    new StringEntity(JSON.toJSONString(params), "utf-8"), (new WeekDataResponseHandler(this)));
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            // If the charset is rejected, only a trace is printed and no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yule_week, container, false);
        FontUtils.changeFonts((ViewGroup) view);

        wheel = (WheelHorizontalView) view.findViewById(R.id.date_wheel);
        waterChart = (LineChart) view.findViewById(R.id.linechat_bathe_week);
        sportChart = (LineChart) view.findViewById(R.id.linechat_walk_week);
        waterDetailButton = (ImageView) view.findViewById(R.id.imag_detail_list_bathe);
        sportDetailButton = (ImageView) view.findViewById(R.id.imag_detail_list_walk);
        startButton = (ImageView) view.findViewById(R.id.img_start);
        endButton = (ImageView) view.findViewById(R.id.img_end);
        waterAmountText = (TextView) view.findViewById(R.id.amounts_bathe);
        sportAmountText = (TextView) view.findViewById(R.id.amounts_walk);

        // Runs last, because it uses every view assigned above.
        initWeekWheel();

        return view;
    }

    /**
     * Formats left-axis values as whole numbers with thousands grouping, followed by 次: 1234.6
     * becomes 1,235 次.
     */
    public class CountValueFormatter implements YAxisValueFormatter {
        private DecimalFormat format;

        public CountValueFormatter() {
            this.format = new DecimalFormat("###,###,###,##0");
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            return this.format.format(value) + " 次";
        }
    }

    /**
     * Uses the same number pattern as the count formatter but with a 分钟 suffix: 90 becomes 90 分钟.
     */
    public class MinuteValueFormatter implements YAxisValueFormatter {
        private DecimalFormat format;

        public MinuteValueFormatter() {
            this.format = new DecimalFormat("###,###,###,##0");
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            return this.format.format(value) + " 分钟";
        }
    }
}
