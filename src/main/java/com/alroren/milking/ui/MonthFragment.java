/*
 * Month view of bath and walk activity. The wheel has one entry per month range computed from the
 * first baby's birthday, and it starts on the newest month. Each load posts that month's start and
 * end dates and gives the reply to HistoryDataResponseHandler. buildDayData turns per-day
 * ChartData into a 32-slot line series, and showChart styles a chart around it with a minute or
 * count y-axis formatter. loadData reads both the wheel's current item and monthRanges, so
 * setupViews must fill them before the first load.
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

public class MonthFragment extends EventBusFragment {

    /**
     * Y-axis formatter that rounds to a whole number with thousands grouping and appends a minutes
     * unit, e.g. 1234.6 becomes 1,235 分钟.
     */
    public class MinuteFormatter implements YAxisValueFormatter {
        private DecimalFormat decimalFormat = new DecimalFormat("###,###,###,##0");

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            return decimalFormat.format(value) + " 分钟";
        }
    }

    /**
     * Same rounding and grouping as MinuteFormatter but with a count unit, e.g. 12 becomes 12 次.
     */
    public class CountFormatter implements YAxisValueFormatter {
        private DecimalFormat decimalFormat = new DecimalFormat("###,###,###,##0");

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            return decimalFormat.format(value) + " 次";
        }
    }


    WheelHorizontalView wheel;

    String[] monthLabels;
    /**
     * One map per month from DateTimeUtils.getAllMonth, read through the startdate and enddate
     * keys. Its index matches monthLabels and therefore the wheel position.
     */
    List<HashMap<String, Date>> monthRanges;

    /**
     * 32 values, 0 to 31, so buildDayData can use a day of month directly as the x slot.
     */
    int[] days = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31};

    LineChart batheChart;
    LineChart walkChart;

    TextView batheCountText;
    TextView walkDurationText;

    ImageView batheDetailButton;
    ImageView walkDetailButton;

    ImageView firstMonthButton;
    ImageView lastMonthButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_yule_month, container, false);
        FontUtils.changeFonts((ViewGroup)rootView);
        wheel = (WheelHorizontalView) rootView.findViewById(R.id.date_wheel);
        batheChart = (LineChart) rootView.findViewById(R.id.linechat_bathe_month);
        walkChart = (LineChart) rootView.findViewById(R.id.linechat_walk_month);
        batheDetailButton = (ImageView)rootView.findViewById(R.id.imag_detail_list_bathe);
        walkDetailButton = (ImageView)rootView.findViewById(R.id.imag_detail_list_walk);
        firstMonthButton = (ImageView) rootView.findViewById(R.id.img_start);
        lastMonthButton = (ImageView) rootView.findViewById(R.id.img_end);
        batheCountText = (TextView) rootView.findViewById(R.id.amounts_bathe);
        walkDurationText = (TextView) rootView.findViewById(R.id.amounts_walk);
        setupViews();
        return rootView;
    }

    /**
     * Builds the month labels, attaches the wheel and button listeners and starts the first load.
     * It runs from onCreateView after every view is found, because loadData clears the charts and
     * sets the texts.
     */
    private void setupViews(){
        monthRanges = DateTimeUtils.getAllMonth(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday);
        monthLabels = new String[monthRanges.size()];
        for(int i = 0; i < monthLabels.length; i++){
            // Labels are one-based, e.g. index 0 shows 第 1 月.
            monthLabels[i] = "第 " + (i+1) + " 月";
        }

        ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<>(getActivity(), monthLabels);
        wheelAdapter.setItemResource(R.layout.wheel_text_centered2);
        wheelAdapter.setItemTextResource(R.id.text);
        wheel.setViewAdapter(wheelAdapter);
        wheel.addChangingListener(new MonthWheelChangeListener(this));
        wheel.addScrollingListener(new HistoryWheelScrollListener(this));
        // Selecting the newest month before loadData makes the first request ask for that month.
        wheel.setCurrentItem(monthLabels.length-1);

        firstMonthButton.setOnClickListener(new HistoryFirstClickListener(this));
        lastMonthButton.setOnClickListener(new HistoryLastClickListener(this));

        //获取洗澡和外出玩的数据
        loadData();

        batheDetailButton.setOnClickListener(new HistoryWaterDetailClickListener(this));
        walkDetailButton.setOnClickListener(new HistorySportDetailClickListener(this));
    }

    /**
     * Builds one line series over 32 x labels, 0 to 31. For each slot it scans the ChartData list
     * and plots the amount of the first record whose day of month equals the slot, at x equal to
     * the slot. Days with no record get no entry, so the line skips them. Because of the break,
     * when two records share a day only the earlier one in list order is plotted.
     */
    final LineData buildDayData(List<ChartData> chartDatas){
        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<Entry> yValues = new ArrayList<>();

        for(int i = 0; i < 32; i++){
            xValues.add(""+days[i]);
            for(ChartData chartData : chartDatas){
                int day = DateTimeUtils.getDayofMonthfromDate(chartData.date);
                if(day == days[i]){
                    yValues.add(new Entry(chartData.amount.floatValue(), i));
                    break;
                }
            }
        }

        LineDataSet dataSet = new LineDataSet(yValues, "");
        dataSet.setLineWidth(1.75f);
        dataSet.setCircleSize(3f);

        // getActivity() returns null when the fragment is detached; the catch then leaves the
        // library's default colours instead of failing.
        try {
            dataSet.setColor(getActivity().getResources().getColor(R.color.line_color_3));
            dataSet.setCircleColor(getActivity().getResources().getColor(R.color.line_color_3));
            dataSet.setHighLightColor(getActivity().getResources().getColor(R.color.line_color_3));
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        ArrayList<LineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(dataSet);

        LineData lineData = new LineData(xValues, lineDataSets);

        return lineData;
    }

    /**
     * Applies fixed styling to a chart and sets its data; a null chart is skipped. type 1 gives
     * minute labels on the left axis, and any other value gives count labels. The right axis is
     * hidden and the legend ends up disabled.
     */
    final void showChart(LineChart lineChart, LineData lineData, int type) {
        if(lineChart != null) {
            lineChart.setDrawBorders(false);
            lineChart.setDescription("");
            lineChart.setNoDataTextDescription("无数据");

            lineChart.setDrawGridBackground(false);
            lineChart.setTouchEnabled(true);
            lineChart.setDragEnabled(true);
            lineChart.setScaleEnabled(true);
            lineChart.setPinchZoom(false);
            lineChart.setData(lineData);

            Legend legend = lineChart.getLegend();
            legend.setForm(Legend.LegendForm.LINE);
            legend.setFormSize(6f);
            legend.setTextColor(Color.BLACK);

            XAxis xAxis = lineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setSpaceBetweenLabels(2);

            YAxisValueFormatter yAxisValueFormatter = type==1?new MinuteFormatter():new CountFormatter();

            YAxis yAxisLeft = lineChart.getAxisLeft();
            // Asks for eight left-axis labels without forcing the exact count, with 15 percent
            // headroom above the highest value.
            yAxisLeft.setLabelCount(8, false);
            yAxisLeft.setDrawGridLines(false);
            yAxisLeft.setValueFormatter(yAxisValueFormatter);
            yAxisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            yAxisLeft.setSpaceTop(15f);

            YAxis yAxisRight = lineChart.getAxisRight();
            yAxisRight.setInverted(false);
            yAxisRight.setDrawAxisLine(false);
            yAxisRight.setDrawGridLines(false);
            yAxisRight.setDrawLabels(false);

            legend = lineChart.getLegend();
            legend.setEnabled(false);

            lineChart.animateX(500);
        }
    }

    /**
     * Clears both charts and resets the totals, so the previous month's data does not show while
     * the request is pending. The UTF-8 JSON body carries the login user's group and user ids and
     * tokens, the first baby's id and the selected month's start and end dates.
     */
    final void loadData() {
        batheChart.clear();
        walkChart.clear();
        batheCountText.setText("0次");
        walkDurationText.setText("0小时");

        // Valid as an index into monthRanges because the wheel adapter was built from monthLabels,
        // which has the same length.
        int selectedIndex = wheel.getCurrentItem();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        jsonObject.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        jsonObject.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        jsonObject.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        jsonObject.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        jsonObject.put("startDate", monthRanges.get(selectedIndex).get("startdate"));
        jsonObject.put("endDate", monthRanges.get(selectedIndex).get("enddate"));

        try {
            HttpHelper.post(getActivity(), "https://www.babycare.example/if/babyData/findSportBySection.htm?", new StringEntity(JSON.toJSONString(jsonObject), "utf-8"), new HistoryDataResponseHandler(this));
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }
    }
}
