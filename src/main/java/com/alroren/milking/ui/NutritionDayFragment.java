/*
 * Shows one day of a baby's feeding records as four bar charts, one line chart and several totals,
 * with a horizontal wheel for picking the day. onCreateView finds the views and calls setupViews,
 * which fills the wheel, wires the listeners and triggers the first loadData. Each loadData clears
 * the charts and texts, then posts the chosen date to the server. FeedByDateResponseHandler parses
 * the reply and passes each record list to a build method and a style method. A shared requestSeq
 * counter lets only the reply to the latest request update the screen.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.WheelHorizontalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.common.HttpHelper;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.BabyData;
import com.alroren.milking.model.FeedBreastRecord;
import com.alroren.milking.model.FeedMilkRecord;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Record;
import com.alroren.milking.ui.Base.EventBusFragment;
import com.alroren.milking.utils.Utils;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

public class NutritionDayFragment extends EventBusFragment {
    /**
     * Wheel labels in "yyyy.MM.dd" form. Wheel indexes map directly into this array, so the detail
     * listeners and loadData parse the label at the current index back into a date.
     */
    String[] dates;
    WheelHorizontalView dateWheel;
    /**
     * Running total in ml for the bottle, breast-amount and milking lists, summed in onSuccess.
     * loadData resets it before each request, so it never carries over from another day.
     */
    int totalMilk;
    /**
     * Incremented by every loadData and copied into each new response handler, so a reply can tell
     * whether a newer request has been sent since.
     */
    int requestSeq;
    BarChart milkingChart, bottleChart, mommyChart, mommy2Chart;
    LineChart solidFoodChart;
    TextView totalAmountText, milkingAmountText, bottleAmountText, mommyAmountText, mommy2AmountText, solidFoodCountText;
    ImageView startButton, endButton;
    ImageView milkingDetailButton, bottleDetailButton, mommyDetailButton, mommy2DetailButton, solidFoodDetailButton;

    /**
     * Opens the record list for the selected day by passing the feedMilk section URL with
     * identical start and end dates, so the list covers that single day. The date is reformatted
     * from "yyyy.MM.dd" to "yyyy-MM-dd".
     */
    View.OnClickListener milkingDetailButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int dateindex = dateWheel.getCurrentItem();
            Intent intent = new Intent(getActivity(), ListforRecordDataActivity.class);
            intent.putExtra("url", "https://www.babyfeed.example/if/feedMilk/getSection.htm?");
            intent.putExtra("startDate", DateTimeUtils.getDateTime(DateTimeUtils.getDatefromString(dates[dateindex], "yyyy.MM.dd"), "yyyy-MM-dd"));
            intent.putExtra("endDate", DateTimeUtils.getDateTime(DateTimeUtils.getDatefromString(dates[dateindex], "yyyy.MM.dd"), "yyyy-MM-dd"));
            startActivity(intent);
        }
    };

    /**
     * Opens the same single-day list as the milking button, with the same feedMilk section URL and
     * the selected date passed as both startDate and endDate.
     */
    View.OnClickListener bottleDetailButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int dateindex = dateWheel.getCurrentItem();
            Intent intent = new Intent(getActivity(), ListforRecordDataActivity.class);
            intent.putExtra("url", "https://www.babyfeed.example/if/feedMilk/getSection.htm?");
            intent.putExtra("startDate", DateTimeUtils.getDateTime(DateTimeUtils.getDatefromString(dates[dateindex], "yyyy.MM.dd"), "yyyy-MM-dd"));
            intent.putExtra("endDate", DateTimeUtils.getDateTime(DateTimeUtils.getDatefromString(dates[dateindex], "yyyy.MM.dd"), "yyyy-MM-dd"));
            startActivity(intent);
        }
    };

    /**
     * Opens the single-day list for the feedBreast section. Start and end are both the wheel's
     * current date in "yyyy-MM-dd" form.
     */
    View.OnClickListener mommyDetailButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int dateindex = dateWheel.getCurrentItem();
            Intent intent = new Intent(getActivity(), ListforRecordDataActivity.class);
            intent.putExtra("url", "https://www.babyfeed.example/if/feedBreast/getSection.htm?");
            intent.putExtra("startDate", DateTimeUtils.getDateTime(DateTimeUtils.getDatefromString(dates[dateindex], "yyyy.MM.dd"), "yyyy-MM-dd"));
            intent.putExtra("endDate", DateTimeUtils.getDateTime(DateTimeUtils.getDatefromString(dates[dateindex], "yyyy.MM.dd"), "yyyy-MM-dd"));
            startActivity(intent);
        }
    };

    /**
     * Launches the same feedBreast single-day list as the button above, built from the wheel's
     * current index.
     */
    View.OnClickListener mommy2DetailButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int dateindex = dateWheel.getCurrentItem();
            Intent intent = new Intent(getActivity(), ListforRecordDataActivity.class);
            intent.putExtra("url", "https://www.babyfeed.example/if/feedBreast/getSection.htm?");
            intent.putExtra("startDate", DateTimeUtils.getDateTime(DateTimeUtils.getDatefromString(dates[dateindex], "yyyy.MM.dd"), "yyyy-MM-dd"));
            intent.putExtra("endDate", DateTimeUtils.getDateTime(DateTimeUtils.getDatefromString(dates[dateindex], "yyyy.MM.dd"), "yyyy-MM-dd"));
            startActivity(intent);
        }
    };

    /**
     * Opens the single-day list for the feedFood section, using the selected wheel date as both
     * bounds.
     */
    View.OnClickListener solidFoodDetailButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int dateindex = dateWheel.getCurrentItem();
            Intent intent = new Intent(getActivity(), ListforRecordDataActivity.class);
            intent.putExtra("url", "https://www.babyfeed.example/if/feedFood/getSection.htm?");
            intent.putExtra("startDate", DateTimeUtils.getDateTime(DateTimeUtils.getDatefromString(dates[dateindex], "yyyy.MM.dd"), "yyyy-MM-dd"));
            intent.putExtra("endDate", DateTimeUtils.getDateTime(DateTimeUtils.getDatefromString(dates[dateindex], "yyyy.MM.dd"), "yyyy-MM-dd"));
            startActivity(intent);
        }
    };


    /**
     * Left-axis label formatter for the amount charts. It keeps one decimal place and appends the
     * ml unit, so a value of 120 is shown as "120.0 ml".
     */
    public class MlValueFormatter implements YAxisValueFormatter {
        private DecimalFormat mFormat;

        public MlValueFormatter() {
            mFormat = new DecimalFormat("#0.0");
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            // The "#0.0" pattern always prints at least one integer digit and exactly one decimal,
            // so 0.5 becomes "0.5 ml", not ".5 ml".
            return mFormat.format(value) + " ml";
        }
    }

    /**
     * Left-axis label formatter for the breast-time chart. It uses the same one-decimal pattern
     * but appends the minutes unit instead of ml.
     */
    public class MinuteValueFormatter implements YAxisValueFormatter {
        private DecimalFormat mFormat;

        public MinuteValueFormatter() {
            mFormat = new DecimalFormat("#0.0");
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            return mFormat.format(value) + " 分钟";
        }
    }

    /**
     * Called once from onCreateView after every view field has been found, because it sets
     * adapters and listeners on those fields and then loads data.
     */
    private void setupViews() {
        // The date list is built from the birthday of the first baby in the logged-in user's list.
        // Each label is later parsed with the "yyyy.MM.dd" pattern.
        dates = Utils.getAllMakeDate(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday);
        ArrayWheelAdapter<String> dateAdapter = new ArrayWheelAdapter<String>(getActivity(), dates);
        dateAdapter.setItemResource(R.layout.wheel_text_centered2);
        dateAdapter.setItemTextResource(R.id.text);
        dateWheel.setViewAdapter(dateAdapter);
        // The change listener does nothing. Data is fetched only from the scroll listener, so a
        // fling across many days sends one request when it stops, not one per item passed.
        dateWheel.addChangingListener(new WheelChangedListener());
        dateWheel.addScrollingListener(new WheelScrollListener4());
        // The last index is selected before loadData runs, because loadData reads the wheel's
        // current item to decide which date to request.
        dateWheel.setCurrentItem(dates.length - 1);
        startButton.setOnClickListener(new ResetDateClickListener());
        endButton.setOnClickListener(new LastDateClickListener());
        // The first fetch for the initially selected day. Its handler's sequence number is the
        // first value of requestSeq.
        loadData();
        milkingDetailButton.setOnClickListener(milkingDetailButtonClickListener);
        bottleDetailButton.setOnClickListener(bottleDetailButtonClickListener);
        solidFoodDetailButton.setOnClickListener(solidFoodDetailButtonClickListener);
        mommyDetailButton.setOnClickListener(mommyDetailButtonClickListener);
        mommy2DetailButton.setOnClickListener(mommy2DetailButtonClickListener);
    }

    public NutritionDayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, applies the app's fonts and looks up every chart, text and button view.
     * setupViews runs last because it needs all these fields to be non-null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_yingyang_day, container, false);
        FontUtils.changeFonts((ViewGroup) v);
        dateWheel = (WheelHorizontalView) v.findViewById(R.id.date_wheel);
        milkingChart = (BarChart) v.findViewById(R.id.barchat_milking_day);
        mommyChart = (BarChart) v.findViewById(R.id.barchat_mommy_day);
        mommy2Chart = (BarChart) v.findViewById(R.id.barchat_mommy2_day);
        bottleChart = (BarChart) v.findViewById(R.id.barchat_bottle_day);
        solidFoodChart = (LineChart) v.findViewById(R.id.linechat_solid_food_day);
        startButton = (ImageView) v.findViewById(R.id.img_start);
        endButton = (ImageView) v.findViewById(R.id.img_end);
        milkingAmountText = (TextView) v.findViewById(R.id.amounts_milking);
        bottleAmountText = (TextView) v.findViewById(R.id.amounts_bottle);
        mommyAmountText = (TextView) v.findViewById(R.id.amounts_mommy);
        mommy2AmountText = (TextView) v.findViewById(R.id.amounts_mommy2);
        solidFoodCountText = (TextView) v.findViewById(R.id.amounts_solid_food);
        totalAmountText = (TextView) v.findViewById(R.id.txt_milk_amount);
        milkingDetailButton = (ImageView) v.findViewById(R.id.imag_detail_list_milking);
        bottleDetailButton = (ImageView) v.findViewById(R.id.imag_detail_list_bottle);
        mommyDetailButton = (ImageView) v.findViewById(R.id.imag_detail_list_mommy);
        mommy2DetailButton = (ImageView) v.findViewById(R.id.imag_detail_list_mommy2);
        solidFoodDetailButton = (ImageView) v.findViewById(R.id.imag_detail_list_solid_food);
        setupViews();
        return v;
    }

    /**
     * Intentionally empty. Reloading on every item change would fire a request for each day
     * scrolled past.
     */
    private class WheelChangedListener implements OnWheelChangedListener {
        @Override
        public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

        }
    }

    /**
     * Reloads only when scrolling has come to rest, so the request uses the day the wheel stops
     * on.
     */
    private class WheelScrollListener4 implements OnWheelScrollListener {
        @Override
        public void onScrollingStarted(AbstractWheel wheel) {

        }

        @Override
        public void onScrollingFinished(AbstractWheel wheel) {
            loadData();
        }
    }

    /**
     * Jumps the wheel to index 0, the first date in the array, and reloads that day explicitly.
     */
    class ResetDateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dateWheel.setCurrentItem(0);
            loadData();
        }
    }

    /**
     * Jumps to the last date in the array, the one the wheel starts on, and reloads it.
     */
    class LastDateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dateWheel.setCurrentItem(dates.length - 1);
            loadData();
        }
    }

    /**
     * Resets the display, raises the sequence number and posts the selected date with the user's
     * group, user and baby credentials. The reply is handled in FeedByDateResponseHandler. If the
     * chosen day has no list of a given kind, its chart stays cleared and its text keeps the zero
     * set here.
     */
    void loadData() {
        milkingChart.clear();
        mommyChart.clear();
        mommy2Chart.clear();
        bottleChart.clear();
        solidFoodChart.clear();
        // Placeholder values: ml for the amounts, minutes for breast time and a count for solid
        // food. They remain if the reply has no records of that kind or if the request fails.
        milkingAmountText.setText("0ml");
        bottleAmountText.setText("0ml");
        mommyAmountText.setText("0ml");
        mommy2AmountText.setText("0分");
        solidFoodCountText.setText("0次");
        totalMilk = 0;
        // Must happen before the handler is constructed in the post call below, because the
        // handler copies requestSeq when it is created.
        requestSeq++;
        int currentItem = dateWheel.getCurrentItem();
        JSONObject paraObj = new JSONObject();
        paraObj.put("groupId", (Object) MilkingApplication.getInstance().getLoginUser().groupId);
        paraObj.put("groupToken", (Object) MilkingApplication.getInstance().getLoginUser().groupToken);
        paraObj.put("userId", (Object) MilkingApplication.getInstance().getLoginUser().id);
        paraObj.put("userToken", (Object) MilkingApplication.getInstance().getLoginUser().userToken);
        paraObj.put("babyId", (Object) MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        // Looks up the label under the wheel's current item and parses it into a date for the
        // request body.
        paraObj.put("date", (Object) DateTimeUtils.getDatefromString(dates[currentItem], "yyyy.MM.dd"));
        try {
            // The JSON body is sent as a UTF-8 string entity. A new handler is created per
            // request, and it captures the just-incremented sequence number.
            HttpHelper.post(getActivity(), "https://www.babyfeed.example/if/babyData/findFeedByDate.htm?", new StringEntity(JSON.toJSONString(paraObj), "utf-8"), new FeedByDateResponseHandler());
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses one findFeedByDate reply into the five charts and the totals. Each section is filled
     * only when its list is non-null and non-empty.
     */
    private class FeedByDateResponseHandler extends AsyncHttpResponseHandler {
        /**
         * Initialized when the handler is constructed inside loadData, so it holds that call's
         * sequence number.
         */
        final int seq = requestSeq;

        /**
         * Failure is not checked against the sequence number, so any failed request shows the
         * network-error toast. The application context is used, so the toast can be shown without
         * depending on the fragment's activity.
         */
        @Override
        public void onFailure(int i, final Header[] headers, final byte[] bytes, final Throwable throwable) {
            Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int i, final Header[] headers, final byte[] bytes) {
            // Drops replies that a newer request has superseded. For example, if the user moves to
            // day A (seq 5) and then day B (seq 6), a late reply for A finds requestSeq at 6 and
            // changes nothing.
            if (seq != requestSeq) return;
            Log.d(className, "getCode : " + new String(bytes));
            HttpResult httpResult = JSON.parseObject(new String(bytes), HttpResult.class);
            // The display is updated only when the checker accepts the result. The data payload is
            // then re-serialized and parsed into BabyData.
            if (ResponseChecker.parse(getActivity(), httpResult)) {
                BabyData babyData = JSON.parseObject(httpResult.data.toJSONString(), BabyData.class);
                int totalrecordMilk;
                // Bottle records go to bottleChart. Their redmilkAmount values are summed for the
                // bottle text and added to totalMilk.
                if (babyData.feedMilkList != null && babyData.feedMilkList.size() > 0) {
                    styleBarChart(bottleChart, buildMilkBarData(babyData.feedMilkList), 0);
                    totalrecordMilk = 0;
                    for (FeedMilkRecord recordMilk : babyData.feedMilkList) {
                        totalrecordMilk += recordMilk.redmilkAmount;
                    }
                    bottleAmountText.setText(String.valueOf(totalrecordMilk) + "ml");
                    // The bottle, breast-amount and milking sums all feed totalMilk. For example,
                    // 120 ml bottle, 60 ml breast and 90 ml milking give "共喝奶270ml".
                    totalMilk += totalrecordMilk;
                }
                int totalBreastrecordMilk;
                if (babyData.feedBreastList != null && babyData.feedBreastList.size() > 0) {
                    styleBarChart(mommyChart, buildBreastBarData(babyData.feedBreastList), 0);
                    totalBreastrecordMilk = 0;
                    for (FeedBreastRecord recordMilk : babyData.feedBreastList) {
                        totalBreastrecordMilk += recordMilk.feedAmount;
                    }
                    mommyAmountText.setText(String.valueOf(totalBreastrecordMilk) + "ml");
                    totalMilk += totalBreastrecordMilk;
                }
                if (babyData.feedMilkingList != null && babyData.feedMilkingList.size() > 0) {
                    styleBarChart(milkingChart, buildMilkBarData(babyData.feedMilkingList), 0);
                    // totalrecordMilk is reused here and reset to zero first, so the bottle sum
                    // above does not leak into the milking sum.
                    totalrecordMilk = 0;
                    for (FeedMilkRecord recordMilk : babyData.feedMilkingList) {
                        totalrecordMilk += recordMilk.redmilkAmount;
                    }
                    milkingAmountText.setText(String.valueOf(totalrecordMilk) + "ml");
                    totalMilk += totalrecordMilk;
                }
                // Breast-time records are drawn with formatter type 1 (minutes). Their momTime
                // values are summed into a minute count that is not added to totalMilk.
                if (babyData.feedBreastTimeList != null && babyData.feedBreastTimeList.size() > 0) {
                    styleBarChart(mommy2Chart, buildBreastBarData(babyData.feedBreastTimeList), 1);
                    int breastCount = 0;
                    for (FeedBreastRecord recordMilk : babyData.feedBreastTimeList) {
                        breastCount += recordMilk.momTime;
                    }
                    mommy2AmountText.setText(String.valueOf(breastCount) + "分");
                }
                // Each food record counts as one event, so the text shows the list size and the
                // line chart shows when they happened.
                if (babyData.feedFoodList != null && babyData.feedFoodList.size() > 0) {
                    styleLineChart(solidFoodChart, buildFoodLineData(babyData.feedFoodList));
                    solidFoodCountText.setText(String.valueOf(babyData.feedFoodList.size()) + "次");
                }
                // Written even when no list was present, in which case it reports the zero total.
                totalAmountText.setText("共喝奶" + totalMilk + "ml");
            }

        }
    }

    /**
     * Applies one fixed look to a bar chart and sets its data. Passing formatter_type 1 gives
     * minute labels on the left axis, and any other value gives ml labels. A null chart is
     * ignored.
     */
    final void styleBarChart(BarChart barChart, BarData barData, int formatter_type) {
        if (barChart != null) {
            barChart.setDrawBorders(false);
            barChart.setDescription("");
            barChart.setDrawGridBackground(false);
            barChart.setDrawValueAboveBar(true);
            barChart.setTouchEnabled(true);
            // Dragging is off while scaling stays on, so the user can zoom but not pan the bars.
            barChart.setDragEnabled(false);
            barChart.setScaleEnabled(true);
            barChart.setPinchZoom(false);
            barChart.setDrawBarShadow(false);
            barChart.setData(barData);
            XAxis xAxis = barChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.resetLabelsToSkip();
            YAxisValueFormatter yAxisValueFormatter;
            if (formatter_type == 1)
                yAxisValueFormatter = new MinuteValueFormatter();
            else
                yAxisValueFormatter = new MlValueFormatter();
            YAxis leftAxis = barChart.getAxisLeft();
            leftAxis.setInverted(false);
            leftAxis.setDrawAxisLine(true);
            leftAxis.setValueFormatter(yAxisValueFormatter);
            leftAxis.setDrawGridLines(false);
            leftAxis.setDrawLabels(true);
            // Asks for three left-axis labels without forcing exact spacing. The right axis is
            // fully hidden, so only the left one carries units.
            leftAxis.setLabelCount(3, false);
            YAxis rightAxis = barChart.getAxisRight();
            rightAxis.setInverted(false);
            rightAxis.setDrawAxisLine(false);
            rightAxis.setDrawGridLines(false);
            rightAxis.setDrawLabels(false);
            barChart.getLegend().setEnabled(false);
            barChart.animateX(500);
        }
    }

    /**
     * Same styling approach as styleBarChart, but for the solid-food line chart. It sets no unit
     * formatter, because every point has the value 1.
     */
    final void styleLineChart(LineChart chart, LineData data) {
        if (chart != null) {
            chart.setDrawBorders(false);
            chart.setDescription("");
            chart.setNoDataTextDescription("无数据");
            chart.setDrawGridBackground(false);
            chart.setTouchEnabled(true);
            // The reverse of the bar charts: dragging is on and scaling is off. The food chart can
            // have up to 24 times the busiest hour's count of slots, so it is panned instead of
            // zoomed.
            chart.setDragEnabled(true);
            chart.setScaleEnabled(false);
            chart.setPinchZoom(false);
            chart.setData(data);
            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setSpaceBetweenLabels(2);
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setInverted(false);
            leftAxis.setDrawAxisLine(true);
            leftAxis.setDrawGridLines(false);
            leftAxis.setDrawLabels(true);
            leftAxis.setLabelCount(3, false);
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
     * Turns milk records into one bar per record, labelled with its HH:mm time. Records are not
     * filtered, so a zero amount still gets its own zero-height bar.
     */
    final BarData buildMilkBarData(List<FeedMilkRecord> recordMilkList) {
        // Sorts the caller's list in place by happenTime. Bar j then matches label j, and the bars
        // read left to right in time order.
        Collections.sort(recordMilkList, new MilkRecordTimeComparator());
        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<BarEntry> yValues = new ArrayList<>();
        for (int j = 0; j < recordMilkList.size(); j++) {
            xValues.add(DateTimeUtils.getDateTime(recordMilkList.get(j).happenTime, "HH:mm"));
            // The x index is the loop index, which stays aligned with xValues because exactly one
            // label is added per record.
            yValues.add(new BarEntry(recordMilkList.get(j).redmilkAmount, j));
        }
        BarDataSet barDataSet = new BarDataSet(yValues, "");
        barDataSet.setBarSpacePercent(80f);
        // getActivity() returns null once the fragment is detached. The catch then keeps the
        // default bar color and still returns usable data.
        try {
            barDataSet.setColor(getActivity().getResources().getColor(R.color.line_color_3));
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        ArrayList<BarDataSet> barDataSets = new ArrayList<>();
        barDataSets.add(barDataSet);
        return new BarData(xValues, barDataSets);
    }

    /**
     * Used for both the breast-amount list and the breast-time list. Each kept record contributes
     * feedAmount when it is non-zero, and otherwise its momTime.
     */
    final BarData buildBreastBarData(List<FeedBreastRecord> recordMilkList) {
        Collections.sort(recordMilkList, new BreastRecordTimeComparator());
        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
        // Records with neither amount nor time are skipped; each entry points at the label added with it
        for (int j = 0; j < recordMilkList.size(); j++) {
            // For example, sorted records (08:00, amount 40), (09:00, amount 0, time 0) and
            // (10:00, amount 0, time 12) give labels ["08:00","10:00"] and entries (40, 0) and
            // (12, 1).
            if (recordMilkList.get(j).feedAmount != 0) {
                xValues.add(DateTimeUtils.getDateTime(recordMilkList.get(j).happenTime, "HH:mm"));
                yValues.add(new BarEntry(recordMilkList.get(j).feedAmount, xValues.size() - 1));
            } else if (recordMilkList.get(j).momTime != 0) {
                xValues.add(DateTimeUtils.getDateTime(recordMilkList.get(j).happenTime, "HH:mm"));
                yValues.add(new BarEntry(recordMilkList.get(j).momTime, xValues.size() - 1));
            }
        }
        BarDataSet barDataSet = new BarDataSet(yValues, "");
        barDataSet.setBarSpacePercent(80f);
        try {
            barDataSet.setColor(getActivity().getResources().getColor(R.color.line_color_3));
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        ArrayList<BarDataSet> barDataSets = new ArrayList<>();
        barDataSets.add(barDataSet);
        return new BarData(xValues, barDataSets);
    }

    /**
     * Buckets food records by hour of day and plots each record as a point of height 1 placed in
     * its hour's slots. This shows when solid food was given, not how much.
     */
    final LineData buildFoodLineData(List<? extends Record> recordList) {
        Collections.sort(recordList, new FoodRecordTimeComparator());
        // One counter per hour of the day. The hour returned for each record must be between 0 and
        // 23, or the increment below throws ArrayIndexOutOfBoundsException.
        int[] foodCounts = new int[24];
        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        for (Record record : recordList) {
            foodCounts[DateTimeUtils.getHourofDayfromDate(record.happenTime)]++;
        }
        // Starts at 1 so each hour keeps at least its own labelled slot even when there are no
        // records.
        int max = 1;
        for (int i = 0; i < 24; i++) {
            max = Math.max(max, foodCounts[i]);
        }
        // Every hour gets as many x slots as the busiest hour, so records of one hour sit side by side
        for (int i = 0; i < 24; i++) {
            xValues.add(String.valueOf(i) + "时");
            for (int j = 1; j < max; j++)
                xValues.add("");
            for (int j = 0; j < foodCounts[i]; j++) {
                // For example, records at 8:10, 8:40 and 13:00 give max 2 and 48 slots, with
                // points at 16, 17 and 26, each of height 1.
                yValues.add(new Entry(1, i * max + j));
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
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        LineData lineData = new LineData(xValues, dataSets);
        // Value labels are hidden because every point is 1 and a label would add nothing.
        lineData.setDrawValues(false);
        return lineData;
    }

    /**
     * Orders records by happenTime ascending. A record with a null happenTime throws
     * NullPointerException during the sort.
     */
    private class MilkRecordTimeComparator implements Comparator<Record> {

        @Override
        public int compare(Record recordMilk, Record t1) {
            return recordMilk.happenTime.compareTo(t1.happenTime);
        }
    }

    /**
     * Same happenTime ordering, used by buildBreastBarData so the bar labels come out in time
     * order.
     */
    private class BreastRecordTimeComparator implements Comparator<Record> {
        @Override
        public int compare(Record recordMilk, Record t1) {
            return recordMilk.happenTime.compareTo(t1.happenTime);
        }
    }

    /**
     * Same happenTime ordering, used before hour bucketing. The slot positions depend only on the
     * per-hour counts, so this sort does not change where the points go.
     */
    private class FoodRecordTimeComparator implements Comparator<Record> {
        @Override
        public int compare(Record recordMilk, Record t1) {
            return recordMilk.happenTime.compareTo(t1.happenTime);
        }
    }
}
