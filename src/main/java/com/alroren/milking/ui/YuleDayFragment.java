/*
 * Day view of bath and walk activity for the first baby. The wheel lists every date from
 * Utils.getAllMakeDate on the birthday and starts on the newest one. Each load posts the selected
 * date, and DayDataResponseHandler uses the reply to call buildBatheData, buildWalkData and
 * showChart and to write the totals. Baths become one dot per event inside its hour, and walks
 * become a flat line from start hour to end hour. The listener classes read the package-private
 * fields, mainly dateWheel and dates, which setupViews fills before the first loadData.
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
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.common.HttpHelper;
import com.alroren.milking.model.Record;
import com.alroren.milking.model.WalkRecord;
import com.alroren.milking.ui.Base.EventBusFragment;
import com.alroren.milking.utils.Utils;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cz.msebera.android.httpclient.entity.StringEntity;

public class YuleDayFragment extends EventBusFragment {

    WheelHorizontalView dateWheel;

    LineChart batheChart;
    LineChart walkChart;
    ImageView firstDateButton;
    ImageView lastDateButton;

    TextView batheCountText;
    TextView walkDurationText;

    ImageView batheDetailButton;
    ImageView walkDetailButton;

    /**
     * Wheel labels in yyyy.MM.dd form. A wheel index is also an index into this array, and the
     * detail listeners reparse entries with that pattern.
     */
    String[] dates;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_yule_day, container, false);
        FontUtils.changeFonts((ViewGroup) rootView);
        dateWheel = (WheelHorizontalView) rootView.findViewById(R.id.date_wheel);
        batheChart = (LineChart) rootView.findViewById(R.id.linechart_bathe_day);
        walkChart = (LineChart) rootView.findViewById(R.id.linechart_walk_day);
        firstDateButton = (ImageView) rootView.findViewById(R.id.img_start);
        lastDateButton = (ImageView) rootView.findViewById(R.id.img_end);
        batheCountText = (TextView) rootView.findViewById(R.id.amounts_bathe);
        walkDurationText = (TextView) rootView.findViewById(R.id.amounts_walk);
        batheDetailButton = (ImageView)rootView.findViewById(R.id.imag_detail_list_bathe);
        walkDetailButton = (ImageView)rootView.findViewById(R.id.imag_detail_list_walk);

        setupViews();

        return rootView;
    }

    /**
     * Builds the date wheel, attaches listeners and starts the first load. It needs every view
     * from onCreateView to be found already.
     */
    private void setupViews() {
        dates = Utils.getAllMakeDate(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday);

        ArrayWheelAdapter<String> dateWheelAdapter = new ArrayWheelAdapter<>(getActivity(), dates);
        dateWheelAdapter.setItemResource(R.layout.wheel_text_centered2);
        dateWheelAdapter.setItemTextResource(R.id.text);
        dateWheel.setViewAdapter(dateWheelAdapter);
        dateWheel.addChangingListener(new WheelChangeListener5(this));
        dateWheel.addScrollingListener(new WheelScrollListener5(this));
        // Selecting the newest date before loadData makes the first request ask for it.
        dateWheel.setCurrentItem(dates.length-1);

        firstDateButton.setOnClickListener(new FirstDateClickListener(this));
        lastDateButton.setOnClickListener(new LastDateClickListener2(this));

        //获取洗澡和外出玩的数据
        loadData();

        batheDetailButton.setOnClickListener(new BatheDetailClickListener(this));
        walkDetailButton.setOnClickListener(new WalkDetailClickListener(this));
    }

    /**
     * Counts bath records per hour of day and gives each hour a block of maxValue x slots. Several
     * baths in one hour then show as separate dots at height 1 instead of overlapping. For
     * example, counts of 3 at hour 8 and 1 at hour 20 give maxValue 3, 72 labels, and dots at x
     * 24, 25, 26 and 60. The caller's list is sorted in place.
     */
    final LineData buildBatheData(List<? extends Record> records){
        Collections.sort(records, new RecordTimeComparator2(this));

        // Indexed by hour of day, so every hour returned must lie in 0 to 23.
        int[] dataArray = new int[24];

        ArrayList<String> xValues = new ArrayList<>();

        ArrayList<Entry> yValues = new ArrayList<>();

        for(Record record : records){
            int hour = DateTimeUtils.getHourofDayfromDate(record.happenTime);
            dataArray[hour]++;
        }

        // Starting at 1 keeps one slot per hour when there are no records, which gives 24 labels.
        int maxValue = 1;
        for (int i = 0; i < 24; i++) {
            maxValue = Math.max(maxValue, dataArray[i]);
        }

        for (int i = 0; i < 24; i++) {
            xValues.add(i+"时");
            // Blank labels pad the rest of each hour block, so only its first slot shows the hour
            // text.
            for (int j = 1; j < maxValue; j++) {
                xValues.add("");
            }

            for (int j = 0; j < dataArray[i]; j++) {
                // Entries come out in ascending x order because hours are visited in order,
                // whatever order the records had.
                yValues.add(new Entry(1, i*maxValue+j));
            }
        }

        LineDataSet dataSet = new LineDataSet(yValues, "");
        dataSet.setLineWidth(1.75f);
        dataSet.setCircleSize(3f);
        try {
            dataSet.setColor(getActivity().getResources().getColor(R.color.line_color_1));
            dataSet.setCircleColor(getActivity().getResources().getColor(R.color.line_color_3));
            dataSet.setFillColor(getActivity().getResources().getColor(R.color.line_color_3));
            dataSet.setHighLightColor(getActivity().getResources().getColor(R.color.line_color_1));
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        ArrayList<LineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(dataSet);

        LineData lineData = new LineData(xValues, lineDataSets);
        // Value labels are hidden because every y is the same constant 1.
        lineData.setDrawValues(false);

        return lineData;
    }

    /**
     * Uses a fixed 24-label hour axis and adds one data set per walk record. Each set has a point
     * at the start hour and, when endTime is set, a second point at the end hour, which joins them
     * with a flat line at height 1. A walk from 9:40 to 11:10 spans x 9 to 11, and one without
     * endTime is a single dot. The caller's list is sorted in place.
     */
    final LineData buildWalkData(List<WalkRecord> records){
        Collections.sort(records, new WalkRecordTimeComparator2(this));

        ArrayList<String> xValues = new ArrayList<>();

        ArrayList<LineDataSet> lineDataSets = new ArrayList<>();

        for (int i = 0; i < 24; i++) {
            xValues.add(i+"时");
        }

        for(WalkRecord record : records){

            ArrayList<Entry> yValues = new ArrayList<>();

            int hour = DateTimeUtils.getHourofDayfromDate(record.happenTime);
            yValues.add(new Entry(1, hour));

            if(record.endTime != null){
                hour = DateTimeUtils.getHourofDayfromDate(record.endTime);
                yValues.add(new Entry(1, hour));
            }

            LineDataSet dataSet = new LineDataSet(yValues, "");
            dataSet.setLineWidth(1.75f);
            dataSet.setCircleSize(3f);
            try {
                dataSet.setColor(getActivity().getResources().getColor(R.color.line_color_3));
                dataSet.setCircleColor(getActivity().getResources().getColor(R.color.line_color_3));
                dataSet.setHighLightColor(getActivity().getResources().getColor(R.color.line_color_3));
            } catch (NullPointerException e){
                e.printStackTrace();
            }

            lineDataSets.add(dataSet);
        }

        LineData lineData = new LineData(xValues, lineDataSets);
        lineData.setDrawValues(false);
        return lineData;
    }

    /**
     * Shared styling for both day charts; a null chart is skipped. Both y axes have labels, axis
     * lines and grid turned off because every y value is 1, and the legend is disabled.
     */
    final void showChart(LineChart lineChart, LineData lineData) {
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

            XAxis xAxis = lineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setSpaceBetweenLabels(2);

            YAxis yAxisLeft = lineChart.getAxisLeft();
            yAxisLeft.setInverted(false);
            yAxisLeft.setDrawAxisLine(false);
            yAxisLeft.setDrawGridLines(false);
            yAxisLeft.setDrawLabels(false);

            YAxis yAxisRight = lineChart.getAxisRight();
            yAxisRight.setInverted(false);
            yAxisRight.setDrawAxisLine(false);
            yAxisRight.setDrawGridLines(false);
            yAxisRight.setDrawLabels(false);

            Legend legend = lineChart.getLegend();
            legend.setEnabled(false);

            lineChart.animateX(500);
        }
    }

    /**
     * Clears both charts and resets the totals before posting, so an earlier date's data does not
     * show while waiting. The UTF-8 JSON body carries the login user's group and user ids and
     * tokens, the first baby's id and the selected date, parsed from its yyyy.MM.dd label.
     */
    final void loadData() {
        batheChart.clear();
        walkChart.clear();
        batheCountText.setText("0次");
        walkDurationText.setText("0小时");

        int selectedIndex = dateWheel.getCurrentItem();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        jsonObject.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        jsonObject.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        jsonObject.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        jsonObject.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        jsonObject.put("date", DateTimeUtils.getDatefromString(dates[selectedIndex], "yyyy.MM.dd"));

        try {
            HttpHelper.post(getActivity(), "https://www.babycare.example/if/babyData/findSportByDate.htm?", new StringEntity(JSON.toJSONString(jsonObject), "utf-8"), new DayDataResponseHandler(this));
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }
    }
}
