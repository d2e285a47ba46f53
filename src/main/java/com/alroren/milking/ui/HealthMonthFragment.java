/*
 * Shows a baby's health records one month at a time. A horizontal wheel lists the month ranges
 * derived from the first baby's birthday, and four line charts with totals show the diaper,
 * medicine, sleep and fever data for the selected month. onCreateView looks up the views, then
 * setupViews builds the ranges, wires the wheel and buttons, and triggers the first load.
 * loadHealthData resets the charts and posts the selected range; HealthDataResponseHandler then
 * fills them in through createLineData and styleChart. The listener classes read and drive this
 * state through the package-visible fields.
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

/**
 * 按月显示健康数据（尿布、服药、睡眠、发烧）的图表.
 */
public class HealthMonthFragment extends EventBusFragment {

    /**
     * The selected item index is also the index into monthRanges and monthLabels; every listener
     * reads it to find the current month.
     */
    WheelHorizontalView dateWheel;

    LineChart diaperChart;
    LineChart medicineChart;
    LineChart sleepChart;
    LineChart temperatureChart;

    /**
     * loadHealthData resets these labels to zero text, and the response handler overwrites only
     * the sections that have data.
     */
    TextView diaperAmount;
    TextView medicineAmount;
    TextView sleepAmount;
    TextView temperatureAmount;

    ImageView startButton;
    ImageView endButton;

    ImageView temperatureDetailButton;
    ImageView sleepDetailButton;
    ImageView medicineDetailButton;
    ImageView diaperDetailButton;

    /**
     * monthLabels has the same length and order as monthRanges, and each range map holds
     * "startdate" and "enddate" Date values.
     */
    String[] monthLabels;
    List<HashMap<String, Date>> monthRanges;

    /**
     * Builds one line data set with 32 x positions labelled 0 to 31 from days. For each position,
     * the first ChartData in list order whose day of month equals that number becomes the point.
     * Later entries on the same day are ignored, and days without data get no point. For example,
     * an entry dated the 5th with amount 3 becomes Entry(3, 5) at label "5".
     */
    final LineData createLineData(List<ChartData> chartDatas) {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> tempertureData = new ArrayList<Entry>();

        for (int i = 0; i < 32; i++) {
            xVals.add("" + days[i]);
            for (ChartData c : chartDatas) {
                if (DateTimeUtils.getDayofMonthfromDate(c.date) == days[i]) {
                    tempertureData.add(new Entry(c.amount.floatValue(), i));
                    break;
                }
            }
        }
        LineDataSet tempertureLine = new LineDataSet(tempertureData, "");
        tempertureLine.setLineWidth(1.75f);
        tempertureLine.setCircleSize(3f);
        // getActivity() can return null when the fragment is detached. If it does, the catch skips
        // the remaining colour calls and the data is still returned.
        try {
            tempertureLine.setColor(getActivity().getResources().getColor(R.color.line_color_3));
            tempertureLine.setCircleColor(getActivity().getResources().getColor(R.color.line_color_3));
            tempertureLine.setHighLightColor(getActivity().getResources().getColor(R.color.line_color_3));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(tempertureLine);
        LineData data = new LineData(xVals, dataSets);
        return data;
    }

    /**
     * Formats y axis labels with two decimals and digit grouping; for example, 7.5 is shown as
     * "7.50" followed by the unit suffix.
     */
    public class HoursValueFormatter implements YAxisValueFormatter {
        private DecimalFormat mFormat;

        public HoursValueFormatter() {
            mFormat = new DecimalFormat("###,###,###,##0.00");
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            return mFormat.format(value) + " 小时";
        }
    }

    /**
     * Formats y axis labels as whole numbers with digit grouping; for example, 1234 becomes
     * "1,234" followed by the unit suffix.
     */
    public class CountValueFormatter implements YAxisValueFormatter {
        private DecimalFormat mFormat;

        public CountValueFormatter() {
            mFormat = new DecimalFormat("###,###,###,##0");
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            return mFormat.format(value) + " 次";
        }
    }

    /**
     * Each index equals its value, so position i in createLineData stands for day i. Including 0
     * gives the 32 slots that the loop bound expects.
     */
    int[] days = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31};

    /**
     * Applies the shared look to one chart and installs lineData; a null chart is skipped.
     * unitConverter 1 selects hours labels on the left axis, and any other value selects counts.
     * Touch, drag and scaling stay on while pinch zoom is off. The right axis is hidden, the
     * legend ends up disabled, and the line animates along x over 500 ms.
     */
    final void styleChart(LineChart chart, LineData lineData, int unitConverter) {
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

            Legend mLegend = chart.getLegend();
            mLegend.setForm(Legend.LegendForm.LINE);
            mLegend.setFormSize(6f);
            mLegend.setTextColor(Color.BLACK);

            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setSpaceBetweenLabels(2);
            YAxisValueFormatter temperatureFormatter = null;
            if (1 == unitConverter) {
                temperatureFormatter = new HoursValueFormatter();
            } else {
                temperatureFormatter = new CountValueFormatter();
            }
            YAxis yAxis = chart.getAxisLeft();
            yAxis.setLabelCount(8, false);
            yAxis.setDrawGridLines(false);
            yAxis.setValueFormatter(temperatureFormatter);
            yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            yAxis.setSpaceTop(15f);

            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setInverted(false);
            rightAxis.setDrawAxisLine(false);
            rightAxis.setDrawGridLines(false);
            rightAxis.setDrawLabels(false);

            chart.getLegend().setEnabled(false);   // Hide the legend

            chart.animateX(500);
        }
    }

    /**
     * First resets all four charts and totals, so any section the reply leaves out shows as empty
     * with a zero total. It then posts the current month's range with the login credentials and
     * the first baby's id. The request is asynchronous, and HealthDataResponseHandler redraws when
     * it completes.
     */
    final void loadHealthData() {
        diaperChart.clear();
        temperatureChart.clear();
        sleepChart.clear();
        medicineChart.clear();
        diaperAmount.setText("0次");
        medicineAmount.setText("0次");
        sleepAmount.setText("0小时");
        temperatureAmount.setText("0次");
        int position = dateWheel.getCurrentItem();
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        // Only the first baby in the user's list is queried, which matches the birthday used for
        // the month ranges in setupViews.
        param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);

        param.put("startDate", monthRanges.get(position).get("startdate"));
        param.put("endDate", monthRanges.get(position).get("enddate"));
        // The body is the parameter object as JSON text in UTF-8; if the charset fails, the error
        // is only printed and no request is sent.
        try {
            HttpHelper.post(getActivity(), "https://api.babycare.example/if/babyData/findHealthBySection.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new HealthDataResponseHandler(this));
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }
    }

    /**
     * monthRanges is whatever DateTimeUtils.getAllMonth returns for the first baby's birthday.
     * Labels are 1-based, so three ranges give "第 1 月", "第 2 月" and "第 3 月". The wheel gets its
     * adapter and listeners before the selection moves to the last item. loadHealthData runs only
     * after that, so the first fetch covers the most recent month.
     */
    private void setupViews() {

        monthRanges = DateTimeUtils.getAllMonth(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday);
        monthLabels = new String[monthRanges.size()];
        for (int i = 0; i < monthLabels.length; i++) {
            monthLabels[i] = "第 " + (i + 1) + " 月";
        }

        antistatic.spinnerwheel.adapters.ArrayWheelAdapter<String> dateAdapter = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter<String>(getActivity(), monthLabels);
        dateAdapter.setItemResource(R.layout.wheel_text_centered2);
        dateAdapter.setItemTextResource(R.id.text);
        dateWheel.setViewAdapter(dateAdapter);
        dateWheel.addChangingListener(new DateWheelChangedListener(this));
        dateWheel.addScrollingListener(new DateWheelScrollListener3(this));

        dateWheel.setCurrentItem(monthLabels.length - 1);

        startButton.setOnClickListener(new FirstMonthClickListener(this));
        endButton.setOnClickListener(new LastMonthClickListener(this));

        loadHealthData();

        temperatureDetailButton.setOnClickListener(new FeverDetailClickListener(this));
        sleepDetailButton.setOnClickListener(new SleepDetailClickListener2(this));

        medicineDetailButton.setOnClickListener(new MedicineDetailClickListener2(this));
        diaperDetailButton.setOnClickListener(new WcDetailClickListener(this));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_jiankang_month, container, false);
        FontUtils.changeFonts((ViewGroup) view);

        this.dateWheel = (WheelHorizontalView) view.findViewById(R.id.date_wheel);
        diaperChart = (LineChart) view.findViewById(R.id.linechat_diaper_month);
        medicineChart = (LineChart) view.findViewById(R.id.linechat_medicine_month);
        sleepChart = (LineChart) view.findViewById(R.id.linechat_sleep_month);
        temperatureChart = (LineChart) view.findViewById(R.id.linechat_temperature_month);

        diaperAmount = (TextView) view.findViewById(R.id.amounts_diaper);
        medicineAmount = (TextView) view.findViewById(R.id.amounts_medicine);
        sleepAmount = (TextView) view.findViewById(R.id.amounts_sleep);
        temperatureAmount = (TextView) view.findViewById(R.id.amounts_temperature);

        startButton = (ImageView) view.findViewById(R.id.img_start);
        endButton = (ImageView) view.findViewById(R.id.img_end);

        temperatureDetailButton = (ImageView) view.findViewById(R.id.imag_detail_list_temperature);
        sleepDetailButton = (ImageView) view.findViewById(R.id.imag_detail_list_sleep);
        diaperDetailButton = (ImageView) view.findViewById(R.id.imag_detail_list_diaper);
        medicineDetailButton = (ImageView) view.findViewById(R.id.imag_detail_list_medicine);

        // Runs last because setupViews and the first loadHealthData use every view found above;
        // calling it earlier would dereference null fields.
        setupViews();
        return view;
    }
}
