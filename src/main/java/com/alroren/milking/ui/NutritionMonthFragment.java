/*
 * Shows one month of a baby's feeding data as five line charts with totals, one month per wheel
 * position starting from the baby's birthday. onCreateView binds the views and then calls
 * initControls, which builds the month ranges and labels, sets up the wheel and buttons, and
 * triggers the first loadData. loadData resets every chart and label and posts the selected
 * month's dates with the user's tokens; FeedDataResponseHandler then fills the charts through
 * buildLineData and styleChart. The wheel position is the shared state: the reload listeners, the
 * detail buttons and loadData all read monthRanges at the wheel's current item.
 */
package com.alroren.milking.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * \u8425\u517b\u6570\u636e\u627f\u663e\u793a\u4e00\u6708\u7684\u6570\u636e\uff0c\u5e76\u662f\u6309\u5929\u5206\u5272\u663e\u793a\u3002
 * \u56fe\u5f62\u6570\u636e\u662f\u6bcf\u4e2a\u6708\u7684\u6307\u5b9a\u5929\u7684\u5bf9\u5e94\u540c\u70b9\u8fde\u63a5\u800c\u6210\u3002
 */
public class NutritionMonthFragment extends EventBusFragment {
	/**
	 * View fields are package-private so the listener and handler classes in this package can read
	 * and update them directly.
	 */
	WheelHorizontalView dateWheel;
	LinearLayout milkingLayout;
	LineChart milkingChart;
	LineChart bottleChart;
	LineChart mommyChart;
	LineChart mommy2Chart;
	LineChart solidFoodChart;
	ImageView startButton;
	ImageView endButton;
	TextView milkingAmount;
	TextView bottleAmount;
	TextView mommyAmount;
	TextView mommy2Amount;
	TextView solidFoodAmount;
	ImageView milkingDetailButton;
	ImageView bottleDetailButton;
	ImageView mommyDetailButton;
	ImageView mommy2DetailButton;
	ImageView solidFoodDetailButton;
	// 0~31 在折线图上使用；
	int[] dayNumbers = new int[] { 0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31 };
	// 从宝宝生日起每个月的起止日期
	List<HashMap<String, Date>> monthRanges;
	/**
	 * One label per monthRanges entry, kept the same length and order so the wheel index can be
	 * used directly as a range index.
	 */
	String[] monthLabels;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yingyang_month, container, false);

		FontUtils.changeFonts((ViewGroup)view);
		dateWheel = (WheelHorizontalView) view.findViewById(R.id.date_wheel);
		milkingLayout = (LinearLayout) view.findViewById(R.id.ll_milking);
		milkingChart = (LineChart) view.findViewById(R.id.linechat_milking_month);
		bottleChart = (LineChart) view.findViewById(R.id.linechat_bottle_month);
		mommyChart = (LineChart) view.findViewById(R.id.linechat_mommy_month);
		mommy2Chart = (LineChart) view.findViewById(R.id.linechat_mommy2_month);
		solidFoodChart = (LineChart) view.findViewById(R.id.linechat_solid_food_month);
		milkingAmount = (TextView) view.findViewById(R.id.amounts_milking);
		bottleAmount = (TextView) view.findViewById(R.id.amounts_bottle);
		mommyAmount = (TextView) view.findViewById(R.id.amounts_mommy);
		mommy2Amount = (TextView) view.findViewById(R.id.amounts_mommy2);
		solidFoodAmount = (TextView) view.findViewById(R.id.amounts_solid_food);
		startButton = (ImageView) view.findViewById(R.id.img_start);
		endButton = (ImageView) view.findViewById(R.id.img_end);
		milkingDetailButton = (ImageView) view.findViewById(R.id.imag_detail_list_milking);
		bottleDetailButton = (ImageView) view.findViewById(R.id.imag_detail_list_bottle);
		mommyDetailButton = (ImageView) view.findViewById(R.id.imag_detail_list_mommy);
		mommy2DetailButton = (ImageView) view.findViewById(R.id.imag_detail_list_mommy2);
		solidFoodDetailButton = (ImageView) view.findViewById(R.id.imag_detail_list_solid_food);
		// initControls must run after every view is bound, because it attaches listeners to them
		// and calls loadData, which touches all the charts and labels.
		initControls();

		return view;
	}

	private void initControls() {
		// Month ranges come from the first baby's birthday only, so the logged-in user must have
		// at least one baby here.
		monthRanges = DateTimeUtils.getAllMonth(
				MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday);
		monthLabels = new String[monthRanges.size()];
		// The label at index i carries the number i + 1, so index 0 is shown as month 1.
		for(int i=0; i<monthLabels.length; i++)
			monthLabels[i] = "\u7b2c " + (i+1) + " \u6708";
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(), monthLabels);
		adapter.setItemResource(R.layout.wheel_text_centered2);
		adapter.setItemTextResource(R.id.text);
		dateWheel.setViewAdapter(adapter);
		dateWheel.addChangingListener(new DateWheelChangedListener2(this));
		dateWheel.addScrollingListener(new DateWheelScrollListener4(this));
		// The wheel starts on the last, highest-numbered month, and that is the month the first
		// loadData requests.
		dateWheel.setCurrentItem(monthLabels.length-1);
		startButton.setOnClickListener(new FirstMonthClickListener2(this));
		endButton.setOnClickListener(new LastMonthClickListener2(this));

		// This first load runs before the detail buttons get their listeners; those listeners only
		// read state when tapped, so the order does not matter to them.
		loadData();

		milkingDetailButton.setOnClickListener(new MilkingDetailClickListener(this));
		bottleDetailButton.setOnClickListener(new BottleDetailClickListener(this));
		solidFoodDetailButton.setOnClickListener(new SolidFoodDetailClickListener(this));
		mommyDetailButton.setOnClickListener(new BreastDetailClickListener(this));
		mommy2DetailButton.setOnClickListener(new BreastTimeDetailClickListener(this));
	}

	/**
	 * Builds one data set on a fixed axis of 32 labels, "0" to "31". For each label, the first
	 * ChartData whose day of the month equals that number adds one point at that x index; later
	 * records for the same day are ignored, and days without data get no point. For example, a
	 * record on the 5th with amount 120 becomes Entry(120f, 5).
	 */
	final LineData buildLineData(List<ChartData> chartDataList) {
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		for(int i=0; i<dayNumbers.length; i++) {
			xVals.add(""+dayNumbers[i]);
			for(ChartData cd : chartDataList) {
				// The inner loop rescans the whole list for each of the 32 days, and the break
				// keeps at most one point per day.
				if(DateTimeUtils.getDayofMonthfromDate(cd.date) == dayNumbers[i]) { 
					yVals.add(new Entry(cd.amount.floatValue(), i)); 
					break; 
				}
			}
		}

		LineDataSet set = new LineDataSet(yVals, "");
		set.setLineWidth(1.75f);
		set.setCircleSize(3f);
		// getActivity() returns null once the fragment is detached, for example when a reply
		// arrives late; the NullPointerException is caught so the data set keeps the library's
		// default colors instead.
		try {
			set.setColor(getActivity().getResources().getColor(R.color.line_color_3));
			set.setCircleColor(getActivity().getResources().getColor(R.color.line_color_3));
			set.setHighLightColor(getActivity().getResources().getColor(R.color.line_color_3));
		}catch (NullPointerException e) {
			e.printStackTrace();
		}

		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		sets.add(set);

		// The LineData pairs all 32 x labels with only the days that have points, so the x axis
		// always spans the whole month.
		LineData data = new LineData(xVals, sets);
		return data;
	}

	/**
	 * Applies the shared look to one chart and sets its data; yAxisFormat selects the left-axis
	 * labels, where 1 means seconds, 2 means counts and any other value means millilitres.
	 */
	final void styleChart(LineChart chart, LineData data, int yAxisFormat) {
		// A null chart is skipped, so calling this for a view that was never bound does nothing.
		if(chart == null) return;

		chart.setDrawBorders(false);
		chart.setDescription("");
		chart.setNoDataTextDescription("\u65e0\u6570\u636e");
		chart.setDrawGridBackground(false);

		// 触摸
		chart.setTouchEnabled(true);

		// 拖拽(可上下左右等移动处理表格中的数据)
		chart.setDragEnabled(true);
		chart.setScaleEnabled(true);
		chart.setPinchZoom(false);

		// The data is set before the legend and axes are configured, and the X animation at the
		// end replays it.
		chart.setData(data);

		Legend l = chart.getLegend();
		l.setForm(Legend.LegendForm.LINE);
		l.setFormSize(6f);
		l.setTextColor(Color.BLACK);


		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setSpaceBetweenLabels(2); // 日期跨度; 

		YAxisValueFormatter formatter = null;
		if(yAxisFormat == 1)
			formatter = new SecondsFormatter();
		else if(yAxisFormat == 2)
			formatter = new CountFormatter();
		else
			formatter = new VolumeFormatter();

		YAxis leftAxis = chart.getAxisLeft();
		// Three Y labels are requested without forcing them, so the library may choose nearby
		// round values.
		leftAxis.setLabelCount(3, false);  //设置Y轴的显示数据条数
		leftAxis.setDrawGridLines(false);
		leftAxis.setValueFormatter(formatter);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setSpaceTop(15f); // 列的总高度在Y轴实际自动伸长的高度

		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setInverted(false);    //右边的Y轴不翻转
		rightAxis.setDrawAxisLine(false);
		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawLabels(false);
		// The right axis is still present but draws no line, grid or labels, so only the left axis
		// shows values.
		chart.getLegend().setEnabled(false); //隐藏图例
		chart.animateX(500);
	}

	/**
	 * Requests the feeding data for the month at the wheel's current index; monthRanges and the
	 * wheel must already be set up, which initControls does before its first call.
	 */
	final void loadData() {
		// Every chart and total is reset before the request, so a month whose lists come back
		// empty, or a failed request, shows zeros instead of the previous month's data.
		milkingChart.clear();
		mommyChart.clear();
		mommy2Chart.clear();
		bottleChart.clear();
		solidFoodChart.clear();
		milkingAmount.setText("0ml");
		bottleAmount.setText("0ml");
		mommyAmount.setText("0ml");
		mommy2Amount.setText("0\u5206");
		solidFoodAmount.setText("0\u6b21");

		int ItemIndex = dateWheel.getCurrentItem();

		JSONObject jobj = new JSONObject();
		// The group and user ids and tokens come from the logged-in user, and the baby id comes
		// from the first baby in the list, the same baby whose birthday set the month ranges.
		jobj.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		jobj.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		jobj.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		jobj.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
		jobj.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
		// The start and end values are Date objects, so fastjson decides how they are written into
		// the request body.
		jobj.put("startDate", monthRanges.get(ItemIndex).get("startdate"));
		jobj.put("endDate", monthRanges.get(ItemIndex).get("enddate"));

		try {
			// The body is sent as UTF-8 JSON, and the reply is handled asynchronously by
			// FeedDataResponseHandler, which writes into this fragment's views.
			HttpHelper.post(getActivity(), "https://api.example/if/babyData/findFeedBySection.htm?", new StringEntity(JSON.toJSONString(jobj),"utf-8"), new FeedDataResponseHandler(this));
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}	
	}

	//奶量毫升数
	public class VolumeFormatter implements YAxisValueFormatter {
		/**
		 * One decimal place is always shown, so 120 becomes "120.0" with the ml suffix and 0.5
		 * becomes "0.5".
		 */
		private DecimalFormat format= new DecimalFormat("#0.0");
		@Override
		public String getFormattedValue(float value, YAxis yAxis) {
			return format.format(value)+" ml";
		}
	}

	//次数
	public class CountFormatter implements YAxisValueFormatter {
		/**
		 * No decimal places, so an axis value of 2.6 is rounded to "3" before the unit is
		 * appended.
		 */
		private DecimalFormat format= new DecimalFormat("#0");
		@Override
		public String getFormattedValue(float value, YAxis yAxis) {
			return format.format(value)+" \u6b21";
		}
	}

	//时间
	public class SecondsFormatter implements YAxisValueFormatter {
		/**
		 * Values are shown as seconds with one decimal, so 90 becomes "90.0" followed by the unit;
		 * they are not converted into minutes.
		 */
		private DecimalFormat format= new DecimalFormat("#0.0");
		@Override
		public String getFormattedValue(float value, YAxis yAxis) {
			return format.format(value)+" \u79d2";
		}
	}
}
