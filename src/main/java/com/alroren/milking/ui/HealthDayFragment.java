/*
 * Shows one day of a baby's health records as four line charts (diaper, sleep, medicine,
 * temperature), with a horizontal date wheel for picking the day. The wheel labels come from the
 * first baby's birthday, and the wheel starts on its last entry. A finished scroll or a start/end
 * button press calls loadHealthData, which clears the views and posts the chosen date.
 * HealthDataHandler then redraws the charts through styleChart, using buildHourlyData or
 * buildSleepChartData. Detail buttons open record lists for the selected day.
 */
package com.alroren.milking.ui;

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
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.Record;
import com.alroren.milking.model.SleepRecord;
import com.alroren.milking.common.HttpHelper;
import com.alroren.milking.ui.Base.EventBusFragment;
import com.alroren.milking.utils.Utils;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * Fields are package-private so the listener and handler classes in this package can reach the
 * wheel, charts, labels and dates directly.
 */
public class HealthDayFragment extends EventBusFragment {

    WheelHorizontalView dateWheel;
    LineChart sleepChart, medicineChart, diaperChart, temperatureChart;
    TextView sleepAmount, medicineAmount, diaperAmount, temperatureAmount;
    ImageView startButton, endButton;
    ImageView temperatureDetailButton, medicineDetailButton, sleepDetailButton, diaperDetailButton;
    /**
     * Wheel labels in yyyy.MM.dd form; the wheel's current item index is used to index this array.
     */
    String[] dates;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_jiankang_day, container, false);
        FontUtils.changeFonts((ViewGroup) contentView);
        dateWheel = (WheelHorizontalView) contentView.findViewById(R.id.date_wheel);
        diaperChart = (LineChart) contentView.findViewById(R.id.linechart_diaper_day);
        medicineChart = (LineChart) contentView.findViewById(R.id.linechart_medicine_day);
        sleepChart = (LineChart) contentView.findViewById(R.id.linechart_sleep_day);
        temperatureChart = (LineChart) contentView.findViewById(R.id.linechart_temperature_day);
        diaperAmount = (TextView) contentView.findViewById(R.id.amounts_diaper);
        medicineAmount = (TextView) contentView.findViewById(R.id.amounts_medicine);
        sleepAmount = (TextView) contentView.findViewById(R.id.amounts_sleep);
        temperatureAmount = (TextView) contentView.findViewById(R.id.amounts_temperature);
        startButton = (ImageView) contentView.findViewById(R.id.img_start);
        endButton = (ImageView) contentView.findViewById(R.id.img_end);
        temperatureDetailButton = (ImageView) contentView.findViewById(R.id.imag_detail_list_temperature);
        sleepDetailButton = (ImageView) contentView.findViewById(R.id.imag_detail_list_sleep);
        diaperDetailButton = (ImageView) contentView.findViewById(R.id.imag_detail_list_diaper);
        medicineDetailButton = (ImageView) contentView.findViewById(R.id.imag_detail_list_medicine);
        // Every view must be assigned before this call, because setupViews wires listeners and
        // calls loadHealthData, which clears all four charts.
        setupViews();
        return contentView;
    }


    private void setupViews() {
        // Requires a logged-in user with at least one baby; only the first baby's birthday is used
        // to build the labels.
        dates = Utils.getAllMakeDate(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday);
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(getActivity(), dates);
        adapter.setItemResource(R.layout.wheel_text_centered2);
        adapter.setItemTextResource(R.id.text);
        dateWheel.setViewAdapter(adapter);
        dateWheel.addChangingListener(new WheelChangeListener2(this));
        dateWheel.addScrollingListener(new WheelScrollListener2(this));
        // Selects the last entry, which is the index the loadHealthData call below reads.
        dateWheel.setCurrentItem(dates.length - 1);
        startButton.setOnClickListener(new StartDateClickListener(this));
        endButton.setOnClickListener(new EndDateClickListener(this));
        loadHealthData();
        temperatureDetailButton.setOnClickListener(new TemperatureDetailClickListener(this));
        sleepDetailButton.setOnClickListener(new SleepDetailClickListener(this));
        medicineDetailButton.setOnClickListener(new MedicineDetailClickListener(this));
        diaperDetailButton.setOnClickListener(new DiaperDetailClickListener(this));
    }

    /**
     * Applies the shared look to a chart and installs its data. Borders, description, grid, legend
     * and both y axes are hidden; drag and scale stay on without pinch zoom; x labels go at the
     * bottom. Finishes with a 500 ms x animation. A null chart is ignored.
     */
    final void styleChart(LineChart mChart, LineData data) {
        if (mChart != null) {
            mChart.setDrawBorders(false);
            mChart.setDescription("");
            mChart.setNoDataTextDescription("无数据");
            mChart.setDrawGridBackground(false);
            // enable touch gestures
            mChart.setTouchEnabled(true);

            // enable scaling and dragging
            mChart.setDragEnabled(true);
            mChart.setScaleEnabled(true);

            mChart.setPinchZoom(false);

            mChart.setData(data);

            XAxis xAxis = mChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setSpaceBetweenLabels(2);
            YAxis yAxis = mChart.getAxisLeft();
            yAxis.setInverted(false);
            yAxis.setDrawAxisLine(false);
            yAxis.setDrawGridLines(false);
            yAxis.setDrawLabels(false);
            YAxis rightYAxis = mChart.getAxisRight();
            rightYAxis.setInverted(false);
            rightYAxis.setDrawAxisLine(false);
            rightYAxis.setDrawGridLines(false);
            rightYAxis.setDrawLabels(false);
            mChart.getLegend().setEnabled(false);
            mChart.animateX(500);
        }
    }

    /**
     * Lays timestamped records over 24 hours, one dot at height 1 per record. Each hour gets
     * maxEntries x slots: its label followed by blanks. Example: hour 8 has 2 records and hour 9
     * has 1, so maxEntries is 2, there are 48 labels, and the dots sit at x 16, 17 and 18.
     */
    final LineData buildHourlyData(List<? extends Record> records) {
        // Collections.sort reorders the caller's list in place.
        Collections.sort(records,new HappenTimeComparator(this));
        ArrayList<String> xValues = new ArrayList<>();

        ArrayList<Entry> yValues = new ArrayList<>();
        int[] amountsEachHour = new int[24];
        for (Record record : records) {
            // The hour is used as an index into the 24-slot array, so it must be 0 to 23.
            amountsEachHour[DateTimeUtils.getHourofDayfromDate(record.happenTime)]++;
        }
        // Starting at 1 gives each hour at least one slot, so input with no records still yields
        // 24 labels.
        int maxEntries = 1;
        for (int amount : amountsEachHour) {
            maxEntries = Math.max(maxEntries, amount);
        }
        for (int i = 0; i < 24; ++i) {
            xValues.add(i + "时");
            for (int j = 1; j < maxEntries; ++j) {
                xValues.add("");
            }
            for (int j = 0; j < amountsEachHour[i]; ++j) {
                // x = hour * maxEntries + position within the hour, so records in the same hour
                // sit side by side.
                yValues.add(new Entry(1f, i * maxEntries + j));
            }
        }
        LineDataSet set1 = new LineDataSet(yValues, "");
        set1.setLineWidth(1.75f);
        set1.setCircleSize(3f);

        set1.setColor(getActivity().getResources().getColor(R.color.line_color_1));
        set1.setCircleColor(getActivity().getResources().getColor(R.color.line_color_3));
        set1.setFillColor(getActivity().getResources().getColor(R.color.line_color_3));
        set1.setHighLightColor(getActivity().getResources().getColor(R.color.line_color_1));
        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets
        // create a data object with the datasets
        LineData data = new LineData(
                xValues, dataSets);
        data.setDrawValues(false);
        return data;
    }

    /**
     * Builds one data set per sleep record on a plain 0 to 23 hour axis. Each set has a point at
     * the start hour and, when endTime is set, a second point at the end hour, drawing a segment;
     * a record without endTime shows as a single dot.
     */
    final LineData buildSleepChartData(List<SleepRecord> records) {
        Collections.sort(records,new SleepTimeComparator(this));
        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < 24; ++i) {
            xValues.add(i + "时");
        }
        for (SleepRecord record : records) {
            ArrayList<Entry> yValues = new ArrayList<>();
            int hour = DateTimeUtils.getHourofDayfromDate(record.happenTime);
            yValues.add(new Entry(1f, hour));

            if (record.endTime != null) {
                int endHour = DateTimeUtils.getHourofDayfromDate(record.endTime);
                yValues.add(new Entry(1f, endHour));
            }
            LineDataSet set1 = new LineDataSet(yValues, "");
            set1.setLineWidth(1.75f);
            set1.setCircleSize(3f);
            // getActivity returns null once the fragment is detached; catching the exception keeps
            // the set with default colours.
            try {
                set1.setColor(getActivity().getResources().getColor(R.color.line_color_3));
                set1.setCircleColor(getActivity().getResources().getColor(R.color.line_color_3));
                set1.setHighLightColor(getActivity().getResources().getColor(R.color.line_color_3));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            dataSets.add(set1); // add the datasets
        }
        // create a data object with the datasets
        LineData data = new LineData(
                xValues, dataSets);
        data.setDrawValues(false);
        return data;
    }

    /**
     * Clears all charts and resets the totals to zero, then posts JSON holding the user's group
     * and user tokens, the first baby's id and the selected date. HealthDataHandler fills the
     * views on success; clearing first means a failed or empty reply does not leave the previous
     * day on screen.
     */
    final void loadHealthData() {
        diaperChart.clear();
        medicineChart.clear();
        sleepChart.clear();
        temperatureChart.clear();
        diaperAmount.setText("0次");
        medicineAmount.setText("0次");
        sleepAmount.setText("0小时");
        temperatureAmount.setText("0次");

        int current = dateWheel.getCurrentItem();
        JSONObject params = new JSONObject();
        params.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        params.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        params.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        params.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        // A Date object is sent, so its JSON form is whatever fastjson's default date
        // serialisation produces.
        params.put("date", DateTimeUtils.getDatefromString(dates[current], "yyyy.MM.dd"));
        try {
            // If the StringEntity cannot be built, the exception is only logged, and the charts
            // stay cleared with no request sent.
            HttpHelper.post(getActivity(), "https://www.service.example/if/babyData/findHealthByDate.htm?", new StringEntity(JSON.toJSONString(params), "utf-8"), new HealthDataHandler(this));
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
