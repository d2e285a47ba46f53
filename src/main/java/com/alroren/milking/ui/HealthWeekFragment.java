/*
 * Shows one week of the first baby's health records as four line charts (sleep, medicine, diaper,
 * temperature), each with a total. onCreateView binds the views and then calls setupViews, which
 * builds the week list from the birthday, fills the week wheel, selects the latest week and calls
 * loadHealthData. loadHealthData resets the charts and posts the selected week's date range;
 * HealthDataResponseHandler2 then calls buildChartData and styleChart for each list it gets back.
 * The end of a wheel scroll and the first and last buttons reload the data, and the detail buttons
 * open record lists for the same week.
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

public class HealthWeekFragment extends EventBusFragment {

	/**
	 * Filled by HealthDataResponseHandler2 when a reply arrives, and cleared at the start of each
	 * load.
	 */
	LineChart temperatureChart;
	LineChart sleepChart;
	LineChart medicineChart;
	LineChart diaperChart;

	/**
	 * Weekly totals; loadHealthData puts zero texts in them before each request.
	 */
	TextView temperatureAmountText;
	TextView sleepAmountText;
	TextView medicineAmountText;
	TextView diaperAmountText;

	ImageView temperatureDetailButton;
	ImageView sleepDetailButton;
	ImageView medicineDetailButton;
	ImageView diaperDetailButton;

	/**
	 * Its current item is the index into weekRanges and weekLabels that every load and every
	 * detail list reads.
	 */
	WheelHorizontalView dateWheel;
	ImageView startButton;
	ImageView endButton;

	/**
	 * Parallel to weekRanges: label i is shown on the wheel for range i.
	 */
	String[] weekLabels;
	/**
	 * One map per week, read by the keys startdate and enddate.
	 */
	List<HashMap<String, Date>> weekRanges;

	/**
	 * Index i is both the chart's x position and the day value compared with
	 * DateTimeUtils.getDayofWeekfromDate. Slot 0 has an empty label, which leaves slots 1 to 7 for the
	 * days, starting with the label 日.
	 */
	int[] dayOfWeekValues = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };
	String[] dayNames = new String[] { "", "日", "一", "二", "三", "四", "五", "六" };

	public HealthWeekFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_jiankang_week, container, false);
		FontUtils.changeFonts((ViewGroup) rootView);
		dateWheel = (WheelHorizontalView) rootView.findViewById(R.id.date_wheel);
		diaperChart = (LineChart) rootView.findViewById(R.id.linechat_diaper_week);
		medicineChart = (LineChart) rootView.findViewById(R.id.linechat_medicine_week);
		sleepChart = (LineChart) rootView.findViewById(R.id.linechat_sleep_week);
		temperatureChart = (LineChart) rootView.findViewById(R.id.linechat_temperature_week);
		diaperAmountText = (TextView) rootView.findViewById(R.id.amounts_diaper);
		medicineAmountText = (TextView) rootView.findViewById(R.id.amounts_medicine);
		sleepAmountText = (TextView) rootView.findViewById(R.id.amounts_sleep);
		temperatureAmountText = (TextView) rootView.findViewById(R.id.amounts_temperature);
		startButton = (ImageView) rootView.findViewById(R.id.img_start);
		endButton = (ImageView) rootView.findViewById(R.id.img_end);
		temperatureDetailButton = (ImageView) rootView.findViewById(R.id.imag_detail_list_temperature);
		sleepDetailButton = (ImageView) rootView.findViewById(R.id.imag_detail_list_sleep);
		diaperDetailButton = (ImageView) rootView.findViewById(R.id.imag_detail_list_diaper);
		medicineDetailButton = (ImageView) rootView.findViewById(R.id.imag_detail_list_medicine);
		setupViews();
		return rootView;
	}

	/**
	 * Expects a logged-in user whose babyList has at least one entry, because the week list is
	 * built from the first baby's birthday. weekRanges must be set before the wheel and buttons
	 * are used, since all of them index into it.
	 */
	private void setupViews() {
		// get all weeks since the baby's birthday
		weekRanges = DateTimeUtils.getAllWeek(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday);
		// generate label list from week ranges
		weekLabels = new String[weekRanges.size()];
		// Labels count from 1: with three weeks the wheel shows 第 1 周, 第 2 周 and 第 3 周.
		for (int i = 0; i < weekLabels.length; i++) {
			weekLabels[i] = "第 " + (i + 1) + " 周";
		}

		// attach label list to wheel
		ArrayWheelAdapter<String> weekLabelsAdapter = new ArrayWheelAdapter<String>(getActivity(), weekLabels);
		// Each wheel item is inflated from wheel_text_centered2, and its label goes into the view
		// with id text.
		weekLabelsAdapter.setItemResource(R.layout.wheel_text_centered2);
		weekLabelsAdapter.setItemTextResource(R.id.text);
		dateWheel.setViewAdapter(weekLabelsAdapter);
		// monitor wheel event of date changing
		dateWheel.addChangingListener(new WheelChangeListener3(this));
		// monitor wheel event of scroll event
		dateWheel.addScrollingListener(new WheelScrollListener3(this));
		// default is last week
		dateWheel.setCurrentItem(weekLabels.length - 1);

		// add click handler on the start/end button for fast forwarding
		startButton.setOnClickListener(new FirstWeekClickListener2(this));
		endButton.setOnClickListener(new LastWeekClickListener2(this));

		// Called after the wheel is set to the last week, so the first request asks for the most
		// recent week.
		loadHealthData();

		// open the detail list of each record type
		temperatureDetailButton.setOnClickListener(new TemperatureDetailClickListener2(this));
		sleepDetailButton.setOnClickListener(new SleepDetailClickListener3(this));
		medicineDetailButton.setOnClickListener(new MedicineDetailClickListener3(this));
		diaperDetailButton.setOnClickListener(new DiaperDetailClickListener2(this));
	}

	/**
	 * Load data for health of the week given data index
	 * */
	final void loadHealthData() {
		// Clears the old charts and totals first, because the response handler only redraws the
		// types whose lists come back non-empty. Without this, a week with no diaper data would
		// keep the previous week's diaper chart.
		diaperChart.clear();
		temperatureChart.clear();
		sleepChart.clear();
		medicineChart.clear();
		diaperAmountText.setText("0次");
		medicineAmountText.setText("0次");
		sleepAmountText.setText("00小时");
		temperatureAmountText.setText("0次");
		// index of the selected week
		int currentDataIndex = dateWheel.getCurrentItem();
		// The request body holds the login user's group and user credentials, the first baby's id
		// and the selected week's start and end dates.
		JSONObject jsonRoot = new JSONObject();
		// construct request parameters
		jsonRoot.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		jsonRoot.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		jsonRoot.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		jsonRoot.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
		jsonRoot.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
		// The Date values are stored as objects and serialized by fastjson when the body is built
		// below.
		jsonRoot.put("startDate", weekRanges.get(currentDataIndex).get("startdate"));
		jsonRoot.put("endDate", weekRanges.get(currentDataIndex).get("enddate"));
		try {
			StringEntity payload = new StringEntity(JSON.toJSONString(jsonRoot), "utf-8");
			// The reply arrives later through HealthDataResponseHandler2, which draws into this
			// fragment.
			HttpHelper.post(getActivity(), "https://www.babycare.example/if/babyData/findHealthBySection.htm?", payload, new HealthDataResponseHandler2(this));
		}
		catch (java.nio.charset.UnsupportedCharsetException e) {
			// If the charset is rejected, no request is sent and the reset charts stay empty.
			e.printStackTrace();
		}
	}

	/**
	 * Bind the chart data to seven day of week.
	 * 
	 * @param dataList
	 *            daily data for the week
	 * @return chart data object required by the chart view
	 * */
	final LineData buildChartData(final List<ChartData> dataList) {
		// Eight x labels, one per dayNames slot, so slot 0 is an unlabeled first position before
		// the seven days.
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();

		// For each slot, only the first item whose day-of-week value matches is plotted; later
		// items for the same day are skipped, and a day with no item gets no point. For example,
		// an item whose getDayofWeekfromDate result is 3 lands at x 3, under the label 二.
		for (int i = 0; i < 8; i++) {
			xVals.add("" + this.dayNames[i]);

			for (ChartData item : dataList) {
				if (DateTimeUtils.getDayofWeekfromDate(item.date) == this.dayOfWeekValues[i]) {
					yVals.add(new Entry(item.amount.floatValue(), i));
					break;
				}
			}
		}

		LineDataSet set = new LineDataSet(yVals, "");
		set.setLineWidth(1.75f);
		set.setCircleSize(3f);
		// getActivity returns null once the fragment is detached; the catch then leaves the data
		// set's default colors in place.
		try {
			@SuppressWarnings("deprecation")
			int color =  getActivity().getResources().getColor(R.color.line_color_3);
			set.setColor(color);
			set.setCircleColor(color);
			set.setHighLightColor(color);
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set); // add the datasets

		// The x labels and the single data set become the chart data returned to
		// HealthDataResponseHandler2.
		return new LineData(xVals, dataSets);
	}

	/**
	 * A null chart is skipped. Format 1 gives hour labels on the left axis and any other value
	 * gives count labels; the right axis is kept but shows neither its line nor its labels.
	 */
	final void styleChart(LineChart chart, LineData data, int format) {
		if (chart != null) {
			chart.setDrawBorders(false);

			// no description text
			chart.setDescription("");
			chart.setNoDataTextDescription("无数据");

			chart.setDrawGridBackground(false);
			// enable touch gestures
			chart.setTouchEnabled(true);
			// enable scaling and dragging
			chart.setDragEnabled(true);
			chart.setScaleEnabled(true);

			chart.setPinchZoom(false);
			chart.setData(data);

			Legend l = chart.getLegend();
			l.setForm(LegendForm.LINE);
			l.setFormSize(6f);
			l.setTextColor(Color.BLACK);

			XAxis xAxis = chart.getXAxis();
			xAxis.setPosition(XAxisPosition.BOTTOM);
			xAxis.setDrawGridLines(false);
			xAxis.setSpaceBetweenLabels(2);

			// Sleep passes 1, while medicine, diaper and temperature pass 0.
			YAxisValueFormatter customFormatter = format == 1 ? new HourValueFormatter() : new CountValueFormatter();

			YAxis leftAxis = chart.getAxisLeft();
			// Asks for up to eight labels without forcing the count, so the chart may place fewer.
			leftAxis.setLabelCount(8, false);
			leftAxis.setDrawGridLines(false);
			leftAxis.setValueFormatter(customFormatter);
			leftAxis.setPosition(YAxisLabelPosition.OUTSIDE_CHART);
			leftAxis.setSpaceTop(15f);

			YAxis rightAxis = chart.getAxisRight();
			rightAxis.setInverted(false);
			rightAxis.setDrawAxisLine(false);
			rightAxis.setDrawGridLines(false);
			rightAxis.setDrawLabels(false);

			// disable line legend
			Legend legend = chart.getLegend();
			legend.setEnabled(false);

			// apply animation
			chart.animateX(500);
		}
	}

	/** Custom value formatter for hours using two decimals and sign ',' */
	public class HourValueFormatter implements YAxisValueFormatter {

		/**
		 * Two fixed decimals with grouping: 1234.5 is shown as 1,234.50 小时.
		 */
		private DecimalFormat decimalFormat;

		public HourValueFormatter() {
			decimalFormat = new DecimalFormat("###,###,###,##0.00");
		}

		@Override
		public String getFormattedValue(float value, YAxis yAxis) {
			return decimalFormat.format(value) + " 小时";
		}
	}

	/** Custom value formatter for whole counts using sign ',' */
	public class CountValueFormatter implements YAxisValueFormatter {

		/**
		 * No decimals, with grouping: 1234.6 is shown as 1,235 次 and 0.4 as 0 次.
		 */
		private DecimalFormat decimalFormat;

		public CountValueFormatter() {
			decimalFormat = new DecimalFormat("###,###,###,##0");
		}

		@Override
		public String getFormattedValue(float value, YAxis yAxis) {
			return decimalFormat.format(value) + " 次";
		}
	}
}
