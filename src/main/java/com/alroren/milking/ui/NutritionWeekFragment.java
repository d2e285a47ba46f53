/*
 * Shows one week of a baby's feeding data as five line charts with totals, picked from a
 * horizontal wheel that lists every week since the first baby's birthday. onCreateView binds the
 * views, then setupViews builds the weeks list and wheel labels, wires the start, end and detail
 * buttons and loads the newest week. loadWeekData zeroes the charts and totals and posts the
 * selected week's dates with the login user's ids and tokens; FeedDataResponseHandler2 then fills
 * them back in through createLineData and setupChart. The listener classes read and drive the
 * fragment through its package-private fields, and the weeks list, labels and wheel all share one
 * index.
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
import com.github.mikephil.charting.components.Legend.LegendForm;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.YAxisLabelPosition;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.ChartData;
import com.alroren.milking.common.HttpHelper;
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

public class NutritionWeekFragment extends EventBusFragment {
	/**
	 * Its current index selects the entry in weeks for both loading and the detail lists.
	 */
	WheelHorizontalView dateWheel;
	LineChart milkingChart;
	LineChart bottleChart;
	LineChart mommyChart;
	LineChart mommy2Chart;
	LineChart solidFoodChart;
	TextView milkingAmount;
	TextView bottleAmount;
	TextView mommyAmount;
	TextView mommy2Amount;
	TextView solidFoodAmount;
	ImageView startButton;
	ImageView endButton;
	/**
	 * One label per entry in weeks, numbered from 1, so wheel index i reads as week i + 1.
	 */
	String[] weekLabels;
	ImageView milkingDetailButton;
	ImageView bottleDetailButton;
	ImageView mommyDetailButton;
	ImageView mommy2DetailButton;
	ImageView solidFoodDetailButton;
	/**
	 * There are eight x slots, 0 to 7. Slot i is matched against DateTimeUtils.getDayofWeekfromDate
	 * and labelled dayNames[i], so both arrays must keep the same length. Slot 0 has an empty
	 * label.
	 */
	int[] dayIndexes = { 0, 1, 2, 3, 4, 5, 6, 7 };
	String[] dayNames = { "", "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Each map holds the keys startdate and enddate; its order matches weekLabels and the wheel's
	 * items.
	 */
	List<HashMap<String, Date>> weeks;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Every view must be bound before setupViews runs, since it sets listeners and calls
		// loadWeekData on them.
		View contentView = inflater.inflate(R.layout.fragment_yingyang_week,
				container, false);

		FontUtils.changeFonts((ViewGroup) contentView);
		dateWheel = (WheelHorizontalView) contentView
				.findViewById(R.id.date_wheel);
		milkingChart = (LineChart) contentView
				.findViewById(R.id.linechat_milking_week);
		bottleChart = (LineChart) contentView
				.findViewById(R.id.linechat_bottle_week);
		mommyChart = (LineChart) contentView
				.findViewById(R.id.linechat_mommy_week);
		mommy2Chart = (LineChart) contentView
				.findViewById(R.id.linechat_mommy2_week);
		solidFoodChart = (LineChart) contentView
				.findViewById(R.id.linechat_solid_food_week);
		milkingAmount = (TextView) contentView
				.findViewById(R.id.amounts_milking);
		bottleAmount = (TextView) contentView.findViewById(R.id.amounts_bottle);
		mommyAmount = (TextView) contentView.findViewById(R.id.amounts_mommy);
		mommy2Amount = (TextView) contentView.findViewById(R.id.amounts_mommy2);
		solidFoodAmount = (TextView) contentView
				.findViewById(R.id.amounts_solid_food);
		startButton = (ImageView) contentView.findViewById(R.id.img_start);
		endButton = (ImageView) contentView.findViewById(R.id.img_end);
		milkingDetailButton = (ImageView) contentView
				.findViewById(R.id.imag_detail_list_milking);
		bottleDetailButton = (ImageView) contentView
				.findViewById(R.id.imag_detail_list_bottle);
		mommyDetailButton = (ImageView) contentView
				.findViewById(R.id.imag_detail_list_mommy);
		mommy2DetailButton = (ImageView) contentView
				.findViewById(R.id.imag_detail_list_mommy2);
		solidFoodDetailButton = (ImageView) contentView
				.findViewById(R.id.imag_detail_list_solid_food);

		setupViews();
		return contentView;

	}

	/**
	 * Left-axis labels with one decimal and an ml suffix, so a value of 12.34 reads as 12.3 ml.
	 */
	public class MlValueFormatter implements YAxisValueFormatter {
		private DecimalFormat format;

		public MlValueFormatter() {
			format = new DecimalFormat("#0.0");
		}

		@Override
		public String getFormattedValue(float value, YAxis yAxis) {
			return format.format(value) + " ml";
		}
	}

	/**
	 * Left-axis labels rounded to whole numbers with a seconds suffix, so 90.6 reads as 91 秒.
	 */
	public class SecondsValueFormatter implements YAxisValueFormatter {
		private DecimalFormat format;

		public SecondsValueFormatter() {
			format = new DecimalFormat("#0");
		}

		@Override
		public String getFormattedValue(float value, YAxis yAxis) {
			return format.format(value) + " 秒";
		}
	}

	/**
	 * Builds one data set over eight x labels taken from dayNames; for each slot i it adds a point
	 * for the first item whose day of week equals dayIndexes[i], and later items for the same day
	 * are skipped. A slot with no match gets no point, so items only for days 2 and 4 give two
	 * points, at x 2 and x 4.
	 */
	final LineData createLineData(List<ChartData> datas) {
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yMilkingVals = new ArrayList<Entry>();

		for (int i = 0; i < dayIndexes.length; i++) {
			xVals.add("" + dayNames[i]);
			for (ChartData info : datas) {
				if (DateTimeUtils.getDayofWeekfromDate(info.date) == dayIndexes[i]) {
					yMilkingVals.add(new Entry(info.amount.floatValue(), i));
					break;
				}
			}
		}
		// The set's label is empty; setupChart hides the legend anyway.
		LineDataSet set1 = new LineDataSet(yMilkingVals, "");
		set1.setLineWidth(1.75f);
		set1.setCircleSize(3f);

		// getActivity is null while the fragment is detached; the NullPointerException is then
		// caught and the set keeps its colors as they were before these calls.
		try {
			set1.setColor(this.getActivity().getResources()
					.getColor(R.color.line_color_3));
			set1.setCircleColor(this.getActivity().getResources()
					.getColor(R.color.line_color_3));
			set1.setHighLightColor(this.getActivity().getResources()
					.getColor(R.color.line_color_3));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// create a data object with the datasets
		ArrayList<LineDataSet> setList = new ArrayList<LineDataSet>();
		setList.add(set1);
		LineData data = new LineData(xVals, setList);
		return data;
	}

	/**
	 * Styles a chart and sets the data on it, doing nothing for a null chart; valueFormatType
	 * picks the left axis formatter, and the right axis is drawn without line, grid or labels.
	 */
	final void setupChart(LineChart chart, LineData data, int valueFormatType) {
		if (chart != null) {
			chart.setDrawBorders(false);
			chart.setDescription("");
			chart.setNoDataTextDescription("无数据");

			chart.setDrawGridBackground(false);

			// enable touch gestures
			chart.setTouchEnabled(true);

			// enable scaling and dragging
			chart.setDragEnabled(true);
			chart.setScaleEnabled(true);

			// if disabled, scaling can be done on x- and y-axis separately
			chart.setPinchZoom(false);
			chart.setData(data);

			// get the legend (only possible after setting data)
			Legend l = chart.getLegend();

			// modify the legend ...
			l.setForm(LegendForm.LINE);
			l.setFormSize(6f);
			l.setTextColor(Color.BLACK);

			XAxis xl = chart.getXAxis();
			xl.setPosition(XAxisPosition.BOTTOM);
			xl.setDrawGridLines(false);

			xl.setSpaceBetweenLabels(2);
			// type 1 shows seconds, every other type shows ml
			YAxisValueFormatter formatter = valueFormatType == 1
					? new SecondsValueFormatter() : new MlValueFormatter();
			YAxis yl = chart.getAxisLeft();
			// Three left-axis labels, without forcing them to exact evenly spaced values.
			yl.setLabelCount(3, false);
			yl.setDrawGridLines(false);
			yl.setValueFormatter(formatter);

			yl.setPosition(YAxisLabelPosition.OUTSIDE_CHART);
			// Leaves 15 percent headroom above the highest point.
			yl.setSpaceTop(15f);

			YAxis yl2 = chart.getAxisRight();
			yl2.setInverted(false);
			yl2.setDrawAxisLine(false);
			yl2.setDrawGridLines(false);
			yl2.setDrawLabels(false);
			chart.getLegend().setEnabled(false);
			// The x-axis animation runs for 500 ms every time a chart is set up.
			chart.animateX(500);
		}

	}

	/**
	 * Requires the login user to hold at least one baby, since the weeks are computed from the
	 * birthday of the first entry in babyList.
	 */
	private void setupViews() {

		weeks = DateTimeUtils.getAllWeek(MilkingApplication.getInstance()
				.getLoginUser().babyList.get(0).birthday);
		weekLabels = new String[weeks.size()];
		// For example, three weeks give the labels 第 1 周, 第 2 周 and 第 3 周.
		for (int i = 0; i < weekLabels.length; i++) {
			weekLabels[i] = "第 " + (i + 1) + " 周";
		}
		ArrayWheelAdapter<String> adapter2 = new ArrayWheelAdapter<String>(
				this.getActivity(), weekLabels);
		adapter2.setItemResource(R.layout.wheel_text_centered2);
		adapter2.setItemTextResource(R.id.text);
		dateWheel.setViewAdapter(adapter2);
		dateWheel.addChangingListener(new WeekWheelChangedListener(this));
		dateWheel.addScrollingListener(new WeekWheelScrollListener(this));
		// Selects the newest week before loadWeekData reads the wheel's index.
		dateWheel.setCurrentItem(weekLabels.length - 1);

		startButton.setOnClickListener(new StartWeekClickListener(this));

		endButton.setOnClickListener(new EndWeekClickListener(this));

		// Loads at once instead of waiting for a scroll to end; the detail buttons wired after
		// this read the wheel only when clicked.
		loadWeekData();

		milkingDetailButton
				.setOnClickListener(new ListMilkingClickListener(this));

		bottleDetailButton
				.setOnClickListener(new ListBottleClickListener(this));

		solidFoodDetailButton
				.setOnClickListener(new ListSolidFoodClickListener(this));

		mommyDetailButton
				.setOnClickListener(new ListMommyClickListener(this));

		mommy2DetailButton
				.setOnClickListener(new ListMommy2ClickListener(this));

	}

	/**
	 * Clears the charts and totals, then requests the feeding data of the
	 * selected week.
	 */
	final void loadWeekData() {
		// Resetting first means a week whose lists come back empty, or a failed request, shows
		// zeros instead of the previous week's charts.
		milkingChart.clear();
		mommyChart.clear();
		mommy2Chart.clear();
		bottleChart.clear();
		solidFoodChart.clear();
		milkingAmount.setText("0ml");
		bottleAmount.setText("0ml");
		mommyAmount.setText("0ml");
		mommy2Amount.setText("0分");
		solidFoodAmount.setText("0次");

		// The index is read at call time, so callers move the wheel before calling, as
		// StartWeekClickListener and EndWeekClickListener do.
		int currentItem = dateWheel.getCurrentItem();
		JSONObject paramObj = new JSONObject();
		paramObj.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		paramObj.put("groupToken", MilkingApplication.getInstance()
				.getLoginUser().groupToken);
		paramObj.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		paramObj.put("userToken", MilkingApplication.getInstance()
				.getLoginUser().userToken);
		paramObj.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
		// The dates go in as Date objects, so their form in the body is whatever fastjson writes
		// for a Date.
		paramObj.put("startDate", weeks.get(currentItem).get("startdate"));
		paramObj.put("endDate", weeks.get(currentItem).get("enddate"));

		try {
			// The reply arrives asynchronously in FeedDataResponseHandler2, which fills the charts
			// cleared above.
			HttpHelper.post(
					this.getActivity(),
					"https://www.service.example/if/babyData/findFeedBySection.htm?",
					new StringEntity(JSON.toJSONString(paramObj), "utf-8"),
					new FeedDataResponseHandler2(this));
		} catch (java.nio.charset.UnsupportedCharsetException e) {

			// If the charset is unsupported, the stack trace is printed and no request is sent.
			e.printStackTrace();
		}

	}

}
