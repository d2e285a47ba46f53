/*
 * Shows a baby's head-circumference growth chart for one of three age windows, drawing measured
 * values over seven reference curves, plus the latest height, weight and head values, a BMI
 * percentile gauge and an HTML assessment text. onCreateView reads the first baby of the logged-in
 * user, derives moonAge in 28-day units and picks the window index. initData then draws the
 * reference curves from GrowupDataManager and posts a request for that window's records. The
 * success handler plots the records, refreshes the shared weight, height and head fields, and
 * recomputes getBmiPer and getExplanation from them. Horizontal chart scrolling and incoming
 * events change index or the shared fields and rerun the same path.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.db.GrowupDataManager;
import com.alroren.milking.model.ChartData;
import com.alroren.milking.model.ChengzhangData;
import com.alroren.milking.model.GrowLastDataEvent;
import com.alroren.milking.model.GrowupBmiSD;
import com.alroren.milking.model.GrowupHeadSD;
import com.alroren.milking.model.GrowupHeightSD;
import com.alroren.milking.model.GrowupWeightSD;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.GrowEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseFragment;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.view.Chart.ChartData.IMLineChartData;
import com.alroren.milking.view.Chart.ChartModel.IMLine;
import com.alroren.milking.view.Chart.ChartModel.IMPoint;
import com.alroren.milking.view.Chart.IMBMIChartView;
import com.alroren.milking.view.Chart.IMChartView;
import com.alroren.milking.view.Chart.IMLineChartView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 宝宝成长头围
 */
public class GrowupHeadFragment extends BaseFragment {
	
	View                 view;
	GrowupDataManager    growupDataManager;
	IMLineChartView      lineChartView;
	IMBMIChartView       bmiView;
	/**
	 * Age window shown: 0 covers moonAge 0–12, 1 covers 12–36 and 2 covers 36–60, in 28-day units.
	 * The scroll listener keeps it within 0..2, and the axis, request, plotting and data-list code
	 * all read it.
	 */
	int                  index = 0;
	TextView             txt_height,txt_weight,txt_head,txt_explanation,txt_unit,txt_data_list;
	ImageView            img_height_add,img_weight_add,img_head_add,img_sex;
	/**
	 * Reference-curve dataset currently attached to the chart. Each initChartAxis call replaces
	 * it, which lets a pending response tell that it is stale.
	 */
	IMLineChartData lineChartData;
	/**
	 * Latest measurements, taken first from the cached baby record and later from the server or a
	 * GrowLastDataEvent. getBmiPer and getExplanation read them, and a null or non-positive value
	 * means not recorded.
	 */
	Float weight,height,head;
	/**
	 * Age in whole 28-day periods since the baby's birthday, e.g. 400 days gives 400/28 = 14. It
	 * stays 0 if the birthday cannot be parsed.
	 */
	int moonAge;
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		growupDataManager = new GrowupDataManager(getActivity().getApplicationContext());
		view = inflater.inflate(R.layout.fragment_growup_weight, container,false);
		
		lineChartView = (IMLineChartView)view.findViewById(R.id.linchart_weight);
		bmiView       = (IMBMIChartView)view.findViewById(R.id.bmiView);
		txt_height    = (TextView)view.findViewById(R.id.txt_height);
		txt_weight    = (TextView)view.findViewById(R.id.txt_weight);
		txt_head      = (TextView)view.findViewById(R.id.txt_head);
		txt_explanation      = (TextView)view.findViewById(R.id.txt_explanation);
		img_weight_add   = (ImageView)view.findViewById(R.id.img_weight_add);
		img_height_add   = (ImageView)view.findViewById(R.id.img_height_add);
		img_head_add     = (ImageView)view.findViewById(R.id.img_head_add);
		img_sex          = (ImageView)view.findViewById(R.id.img_sex);
		txt_unit      = (TextView)view.findViewById(R.id.txt_unit);
		txt_data_list = (TextView)view.findViewById(R.id.txt_data_list);
		// The unit label is fixed to centimetres for head circumference.
		txt_unit.setText("cm");

		FontManager.changeFonts((ViewGroup) view);
		// initView must run after all the findViewById calls because it sets texts and listeners
		// on those views.
		initView();

		try {
			// Only the first entry of babyList is used anywhere in this class.
			moonAge = DateTimeUtils.daysBetween(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday,new Date())/28;
		} catch (ParseException e) {
			e.printStackTrace();
		}
        // Picks the starting window from age: 12 or less gives 0, 13 to 36 gives 1, and anything
        // older gives 2. For example, moonAge 14 gives window 1.
        if(moonAge<=12){
			index=0;
		}else if(moonAge<=36){
			index=1;
		}else{
			index=2;
		}

		// Must run after index is set so that the first axis and the first request match the
		// baby's age.
		initData();
		return view;
	}
	
	private void initView() {
		// sex 1 shows the boy icon; any other value shows the girl icon.
		img_sex.setImageResource(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex==1?R.mipmap.icon_boy:R.mipmap.icon_girl);
		weight = MilkingApplication.getInstance().getLoginUser().babyList.get(0).weight;
		height = MilkingApplication.getInstance().getLoginUser().babyList.get(0).height;
		head = MilkingApplication.getInstance().getLoginUser().babyList.get(0).head;
		// A null or non-positive value is shown as the placeholder text instead of a number, the
		// same rule used wherever these labels are refreshed.
		txt_weight.setText((weight==null||weight<=0f)?"未添加":weight+"");
		txt_height.setText((height==null||height<=0f)?"未添加":height+"");
		txt_head.setText((head==null||head<=0f)?"未添加":head+"");

		img_height_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The analytics call is wrapped so that an exception there never stops the add
					// screen from opening.
					MobclickAgent.onEvent(getActivity(),"event_56");
				}catch (Exception e){
					e.printStackTrace();
				}
				Intent intent = new Intent(getActivity(), AddHeightActivity.class);
				startActivity(intent);
			}
		});
		img_weight_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					MobclickAgent.onEvent(getActivity(),"event_60");
				}catch (Exception e){
					e.printStackTrace();
				}
				Intent intent = new Intent(getActivity(), AddWeightActivity.class);
				startActivity(intent);
			}
		});
		img_head_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					MobclickAgent.onEvent(getActivity(),"event_64");
				}catch (Exception e){
					e.printStackTrace();
				}
				Intent intent = new Intent(getActivity(), AddHeadActivity.class);
				startActivity(intent);
			}
		});
		
		// Spacing of one seventh of the screen width per x step keeps about seven axis points
		// visible at once, so longer windows must be scrolled.
		lineChartView.setSpaceX(ScreenUtils.getScreenWidth(getActivity())/7);
		lineChartView.setyValuesLinesEnable(true);
		lineChartView.setAxisvalueTextSize(ScreenUtils.dip2px(getActivity(), 12));
		lineChartView.setOnChartScrollListener(new IMChartView.onChartScrollListener() {

			@Override
			public void onChartScrollNext() {
				// Moving past window 2 clamps the index and does nothing; otherwise the new window
				// is redrawn and re-requested.
				index++;
				if(index>2){
					index=2;
				}else{
					initData();
				}
			}

			@Override
			public void onChartScrollBack() {
				// Moving before window 0 clamps the index and does nothing; otherwise the new
				// window is redrawn and re-requested.
				index--;
				if(index<0){
					index=0;
				}else{
					initData();
				}
			}
		});
		
		txt_data_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					MobclickAgent.onEvent(getActivity(),"event_66");
				}catch (Exception e){
					e.printStackTrace();
				}
				Intent intent = new Intent(getActivity(),DataListActivity.class);
				// The data list screen receives the query endpoint, a title, and the same date
				// range that getGrowupDataFromService uses for the current window.
				intent.putExtra("dataUrl","https://www.milkapp.example/if/grow/getSection.htm?");
				intent.putExtra("dataTitle", "头围");
				Date startDate = MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday;
				Date endDate   = DateTimeUtils.getDateAdded(startDate, 28*12);
				// Window 0 keeps birthday to birthday+336 days, window 1 spans +336 to +1008 days,
				// and window 2 spans +1008 to +1680 days.
				switch(index){
				case 0:
					break;
				case 1:
					startDate = DateTimeUtils.getDateAdded(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday, 28*12);
					endDate   = DateTimeUtils.getDateAdded(startDate, 28*24);
					break;
				case 2:
					startDate = DateTimeUtils.getDateAdded(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday, 28*36);
					endDate   = DateTimeUtils.getDateAdded(startDate, 28*24);
					break;
				}
				// Both dates are passed as yyyy-MM-dd strings.
				intent.putExtra("startDate", DateTimeUtils.getDateTime(startDate, "yyyy-MM-dd"));
				intent.putExtra("endDate", DateTimeUtils.getDateTime(endDate, "yyyy-MM-dd"));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void initData(){

		// The axis and reference curves go first because they create the new lineChartData that
		// the request captures. The measured line is added on top when the response arrives.
		initChartAxis(index);
		getGrowupDataFromService(index);

	}

	/**
	 * 获取宝宝成长数据(区间)
	 * @param index
	 */
	private void getGrowupDataFromService(int index) {


		// Range in days from the birthday: window 0 is 0–336, window 1 is 336–1008 and window 2 is
		// 1008–1680. These match 12, 36 and 60 periods of 28 days.
		Date startDate = MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday;
		Date endDate   = DateTimeUtils.getDateAdded(startDate, 28*12);
		switch(index){
			case 0:
				break;
			case 1:
				startDate = DateTimeUtils.getDateAdded(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday, 28*12);
				endDate   = DateTimeUtils.getDateAdded(startDate, 28*24);
				break;
			case 2:
				startDate = DateTimeUtils.getDateAdded(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday, 28*36);
				endDate   = DateTimeUtils.getDateAdded(startDate, 28*24);
				break;
		}

		// The request body holds the logged-in user's group and user credentials, the first baby's
		// id and the range as Date objects. It is serialised to a JSON string and sent as UTF-8.
		JSONObject param = new JSONObject();
		param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
		param.put("babyId",MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
		param.put("startDate",startDate);
		param.put("endDate",endDate);
		// Captures the dataset current at request time. If the window changes before the reply
		// arrives, initChartAxis replaces lineChartData and the reply is discarded.
		final IMLineChartData requestChartData = lineChartData;
		HttpUtil.post(getActivity(),"https://www.milkapp.example/if/babyData/findGrowBySection.htm?"+Common.getCommonUrlParam(),new StringEntity(JSON.toJSONString(param), "utf-8"),new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// The reply is also dropped when the fragment is no longer attached, since
				// getActivity would then be null.
				if (getActivity() == null || requestChartData != lineChartData) return;
				Log.d(TAG, "getCode : "+new String(bytes));
				HttpResult result = JSON.parseObject(new String(bytes),HttpResult.class);
				// HttpResultParse decides whether the result counts as success, and data is
				// unpacked only in that case.
				if(HttpResultParse.parse(getActivity(),result)){
					ChengzhangData chengzhangData = JSON.parseObject(result.data.toJSONString(),ChengzhangData.class);

					// Records are plotted only when headList has entries, but the labels and texts
					// below update either way.
					if(chengzhangData.headList !=null && chengzhangData.headList.size()>0)
						try {
							setChartData(chengzhangData.headList);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					// Broadcasts the latest three measurements as a GrowLastDataEvent on the
					// default bus.
					EventBus.getDefault().post(new GrowLastDataEvent(chengzhangData.lastHigh,chengzhangData.lastWeight,chengzhangData.lastHead));

					// These fields must be updated before getBmiPer and getExplanation run,
					// because both read them.
					weight = chengzhangData.lastWeight;
					height = chengzhangData.lastHigh;
					head = chengzhangData.lastHead;
					txt_weight.setText((chengzhangData.lastWeight == null || chengzhangData.lastWeight <= 0f) ? "未添加" : chengzhangData.lastWeight + "");
					txt_height.setText((chengzhangData.lastHigh == null || chengzhangData.lastHigh <= 0f) ? "未添加" : chengzhangData.lastHigh + "");
					txt_head.setText((chengzhangData.lastHead == null || chengzhangData.lastHead <= 0f) ? "未添加" : chengzhangData.lastHead + "");



					// A null percentile leaves the gauge unchanged.
					Float bmiper = getBmiPer();
					if (bmiper!=null){
						// The .0 pattern prints one decimal, so 0.625 becomes 62.5%. Values below
						// one percent print without a leading zero, e.g. 0.005 gives .5%.
						bmiView.setData(bmiper, new DecimalFormat(".0").format(bmiper*100)+"%");
					}
					// getExplanation returns HTML, so the text is parsed with Html.fromHtml after
					// a fixed prefix word.
					txt_explanation.setText(Html.fromHtml("宝宝"+getExplanation()));
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// Any network failure shows a short toast through the application context, which
				// does not depend on the fragment still being attached.
				Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),MilkingApplication.getInstance().getResources().getString(R.string.net_error),Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void initChartAxis(int index){
		// Rebuilds the whole chart dataset for a window: x labels, y labels with their numeric
		// range, and seven reference lines read from the head table by sex and age.
		List<String> xaxisvalues = new ArrayList<String>();
		List<String> yaxisvalues = new ArrayList<String>();
		
		List<IMLine> standLines = new ArrayList<IMLine>();
		IMLine L3Line  = new IMLine();
		List<IMPoint> L3Points = new ArrayList<IMPoint>();
		IMLine L2Line  = new IMLine();
		List<IMPoint> L2Points = new ArrayList<IMPoint>();
		IMLine L1Line  = new IMLine();
		List<IMPoint> L1Points = new ArrayList<IMPoint>();
		IMLine NLine   = new IMLine();
		List<IMPoint> NPoints  = new ArrayList<IMPoint>();
		IMLine H1Line  = new IMLine();
		List<IMPoint> H1Points = new ArrayList<IMPoint>();
		IMLine H2Line  = new IMLine();
		List<IMPoint> H2Points = new ArrayList<IMPoint>();
		IMLine H3Line  = new IMLine();
		List<IMPoint> H3Points = new ArrayList<IMPoint>();

		// Each case produces one x label per reference point, so label and point counts always
		// match: 13, 13 and 7.
		switch(index){
		case 0:
			// Window 0 has one point per 28-day period, from birth to 12.
			for(int i=0;i<=12;i++){
				if (i==0) {
					xaxisvalues.add("出生");
				}else if (i==12){
					xaxisvalues.add("1岁");
				}else{
					xaxisvalues.add(i+"个月");
				}
			}
			lineChartView.setXaxisValues(xaxisvalues, true);

			yaxisvalues.add("26");
			yaxisvalues.add("28");
			yaxisvalues.add("30");
			yaxisvalues.add("32");
			yaxisvalues.add("34");
			yaxisvalues.add("36");
			yaxisvalues.add("38");
			yaxisvalues.add("40");
			yaxisvalues.add("42");
			yaxisvalues.add("44");
			yaxisvalues.add("46");
			yaxisvalues.add("48");
			yaxisvalues.add("50");
			// The numeric bounds passed here equal the first and last y labels, so the labels line
			// up with the values.
			lineChartView.setYaxisValues(yaxisvalues, 26,50, true);
			
			for(int i=0;i<=12;i++){
				// findHeadSD is queried with the first baby's sex and age i, and its seven band
				// values become the points at x = i.
				GrowupHeadSD growupHeadSD = growupDataManager.findHeadSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex, i);
				L3Points.add(new IMPoint(i, Float.valueOf(growupHeadSD.L3SD),false));
				L2Points.add(new IMPoint(i, Float.valueOf(growupHeadSD.L2SD),false));
				L1Points.add(new IMPoint(i, Float.valueOf(growupHeadSD.L1SD),false));
				NPoints.add(new IMPoint(i, Float.valueOf(growupHeadSD.N),false));
				H1Points.add(new IMPoint(i, Float.valueOf(growupHeadSD.H1SD),false));
				H2Points.add(new IMPoint(i, Float.valueOf(growupHeadSD.H2SD),false));
				H3Points.add(new IMPoint(i, Float.valueOf(growupHeadSD.H3SD),false));
			}

			break;
		case 1:
			// In window 1, x position i stands for age 12 + 2i, so labels run 12, 14, … 36, with
			// 24 and 36 shown as years.
			for(int i=0;i<=12;i++){
				if (i==0) {
					xaxisvalues.add("1岁");
				}else if (i==6){
					xaxisvalues.add("2岁");
				}else if (i==12){
					xaxisvalues.add("3岁");
				}else{
					xaxisvalues.add((12+i*2)+"个月");
				}
			}
			lineChartView.setXaxisValues(xaxisvalues, true);
			yaxisvalues.add("41");
			yaxisvalues.add("42");
			yaxisvalues.add("43");
			yaxisvalues.add("44");
			yaxisvalues.add("45");
			yaxisvalues.add("46");
			yaxisvalues.add("47");
			yaxisvalues.add("48");
			yaxisvalues.add("49");
			yaxisvalues.add("50");
			yaxisvalues.add("51");
			yaxisvalues.add("52");
			yaxisvalues.add("53");
			lineChartView.setYaxisValues(yaxisvalues, 41,53, true);

			for(int i=0;i<=12;i++){
				// Reference values are taken at the ages the x labels name, e.g. i = 3 reads age
				// 18.
				GrowupHeadSD growupHeadSD = growupDataManager.findHeadSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex, 12+i*2);
				L3Points.add(new IMPoint(i, Float.valueOf(growupHeadSD.L3SD),false));
				L2Points.add(new IMPoint(i, Float.valueOf(growupHeadSD.L2SD),false));
				L1Points.add(new IMPoint(i, Float.valueOf(growupHeadSD.L1SD),false));
				NPoints.add(new IMPoint(i, Float.valueOf(growupHeadSD.N),false));
				H1Points.add(new IMPoint(i, Float.valueOf(growupHeadSD.H1SD),false));
				H2Points.add(new IMPoint(i, Float.valueOf(growupHeadSD.H2SD),false));
				H3Points.add(new IMPoint(i, Float.valueOf(growupHeadSD.H3SD),false));
			}
			break;
		case 2:
			// Window 2 uses 4-period steps from 36 to 60, giving seven labels.
			xaxisvalues.add("3岁");
			xaxisvalues.add("40个月");
			xaxisvalues.add("44个月");
			xaxisvalues.add("4岁");
			xaxisvalues.add("52个月");
			xaxisvalues.add("56个月");
			xaxisvalues.add("5岁");
			lineChartView.setXaxisValues(xaxisvalues, true);
			yaxisvalues.add("44");
			yaxisvalues.add("45");
			yaxisvalues.add("46");
			yaxisvalues.add("47");
			yaxisvalues.add("48");
			yaxisvalues.add("49");
			yaxisvalues.add("50");
			yaxisvalues.add("51");
			yaxisvalues.add("52");
			yaxisvalues.add("53");
			yaxisvalues.add("54");
			yaxisvalues.add("55");
			yaxisvalues.add("56");
			lineChartView.setYaxisValues(yaxisvalues, 44, 56, true);
			
			for(int i=0;i<=6;i++){
				// Age 36 + 4i matches the labels, e.g. i = 2 reads age 44.
				GrowupHeadSD growupHeadSD = growupDataManager.findHeadSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex, 36+i*4);
				L3Points.add(new IMPoint(i, Float.valueOf(growupHeadSD.L3SD),false));
				L2Points.add(new IMPoint(i, Float.valueOf(growupHeadSD.L2SD),false));
				L1Points.add(new IMPoint(i, Float.valueOf(growupHeadSD.L1SD),false));
				NPoints.add(new IMPoint(i, Float.valueOf(growupHeadSD.N),false));
				H1Points.add(new IMPoint(i, Float.valueOf(growupHeadSD.H1SD),false));
				H2Points.add(new IMPoint(i, Float.valueOf(growupHeadSD.H2SD),false));
				H3Points.add(new IMPoint(i, Float.valueOf(growupHeadSD.H3SD),false));
			}
			break;
		}
		
		// All seven reference lines share one colour, point style and line style; only the
		// measured line added in setChartData gets an explicit width.
		L3Line.setPoints(L3Points);
		L3Line.setPointStyle(2);
		L3Line.setLinecolor(Color.rgb(244, 204, 204));
		L3Line.setCurve(true);
		L3Line.setLineStyle(1);
		L2Line.setPoints(L2Points);
		L2Line.setPointStyle(2);
		L2Line.setLinecolor(Color.rgb(244, 204, 204));
		L2Line.setCurve(true);
		L2Line.setLineStyle(1);
		L1Line.setPoints(L1Points);
		L1Line.setPointStyle(2);
		L1Line.setLinecolor(Color.rgb(244, 204, 204));
		L1Line.setCurve(true);
		L1Line.setLineStyle(1);
		NLine.setPoints(NPoints);
		NLine.setPointStyle(2);
		NLine.setLinecolor(Color.rgb(244, 204, 204));
		NLine.setCurve(true);
		NLine.setLineStyle(1);
		H1Line.setPoints(H1Points);
		H1Line.setPointStyle(2);
		H1Line.setLinecolor(Color.rgb(244, 204, 204));
		H1Line.setCurve(true);
		H1Line.setLineStyle(1);
		H2Line.setPoints(H2Points);
		H2Line.setPointStyle(2);
		H2Line.setLinecolor(Color.rgb(244, 204, 204));
		H2Line.setCurve(true);
		H2Line.setLineStyle(1);
		H3Line.setPoints(H3Points);
		H3Line.setPointStyle(2);
		H3Line.setLinecolor(Color.rgb(244, 204, 204));
		H3Line.setCurve(true);
		H3Line.setLineStyle(1);

		standLines.add(L3Line);
		standLines.add(L2Line);
		standLines.add(L1Line);
		standLines.add(NLine);
		standLines.add(H1Line);
		standLines.add(H2Line);
		standLines.add(H3Line);
		
		// Replacing lineChartData here is what makes replies to earlier requests count as stale.
		lineChartData = new IMLineChartData(standLines);
		lineChartView.setDataSet(lineChartData);
	}

	/**
	 * 组合服务器成长记录数据
	 * @param chartData
	 * @throws ParseException
	 */
	private void setChartData(List<ChartData> chartData) throws ParseException {
		
		// pointList gets one entry per x position of the window, with null where no record fell
		// into that slot.
		List<IMPoint> pointList = new ArrayList<IMPoint>();
		IMPoint point0 = null,point1 = null,point2 = null,point3 = null,point4 = null,point5 = null,point6 = null,
				point7 = null,point8 = null,point9 = null,point10 = null,point11 = null,point12 = null;
		
		// Sorting by ascending date means a later record overwrites an earlier one in the same
		// slot, so each slot shows its most recent measurement.
		Collections.sort(chartData,new Comparator<ChartData>(){  
			  
            public int compare(ChartData arg0, ChartData arg1) {
                return arg0.date.compareTo(arg1.date);  
            }  
        });  
		
		switch (index) {
		case 0:
			for (ChartData data : chartData) {
				// In window 0 the slot is the record's age in whole 28-day periods, e.g. day 100
				// gives 3. Ages above 12 match no case and are ignored.
				switch(DateTimeUtils.daysBetween(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday, data.date)/28){
				case 0:
					point0 = new IMPoint(0, data.amount);
					break;
				case 1:
					point1 = new IMPoint(1, data.amount);
					break;
				case 2:
					point2 = new IMPoint(2, data.amount);
					break;
				case 3:
					point3 = new IMPoint(3, data.amount);
					break;
				case 4:
					point4 = new IMPoint(4, data.amount);
					break;
				case 5:
					point5 = new IMPoint(5, data.amount);
					break;
				case 6:
					point6 = new IMPoint(6, data.amount);
					break;
				case 7:
					point7 = new IMPoint(7, data.amount);
					break;
				case 8:
					point8 = new IMPoint(8, data.amount);
					break;
				case 9:
					point9 = new IMPoint(9, data.amount);
					break;
				case 10:
					point10 = new IMPoint(10, data.amount);
					break;
				case 11:
					point11 = new IMPoint(11, data.amount);
					break;
				case 12:
					point12 = new IMPoint(12, data.amount);
					break;
				}
			}
			pointList.add(point0);
			pointList.add(point1);
			pointList.add(point2);
			pointList.add(point3);
			pointList.add(point4);
			pointList.add(point5);
			pointList.add(point6);
			pointList.add(point7);
			pointList.add(point8);
			pointList.add(point9);
			pointList.add(point10);
			pointList.add(point11);
			pointList.add(point12);

			break;
		case 1:
			for (ChartData data : chartData) {
				// In window 1, slot k takes ages 2k+11 and 2k+12, so day 420 (age 15) fills slot
				// 2, labelled 16 months. Age 12 alone fills slot 0.
				switch(DateTimeUtils.daysBetween(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday, data.date)/28){
				case 12:
					point0 = new IMPoint(0, data.amount);
					break;
				case 13:
				case 14:
					point1 = new IMPoint(1, data.amount);
					break;
				case 15:
				case 16:
					point2 = new IMPoint(2, data.amount);
					break;
				case 17:
				case 18:
					point3 = new IMPoint(3, data.amount);
					break;
				case 19:
				case 20:
					point4 = new IMPoint(4, data.amount);
					break;
				case 21:
				case 22:
					point5 = new IMPoint(5, data.amount);
					break;
				case 23:
				case 24:
					point6 = new IMPoint(6, data.amount);
					break;
				case 25:
				case 26:
					point7 = new IMPoint(7, data.amount);
					break;
				case 27:
				case 28:
					point8 = new IMPoint(8, data.amount);
					break;
				case 29:
				case 30:
					point9 = new IMPoint(9, data.amount);
					break;
				case 31:
				case 32:
					point10 = new IMPoint(10, data.amount);
					break;
				case 33:
				case 34:
					point11 = new IMPoint(11, data.amount);
					break;
				case 35:
				case 36:
					point12 = new IMPoint(12, data.amount);
					break;
				}
			}
			pointList.add(point0);
			pointList.add(point1);
			pointList.add(point2);
			pointList.add(point3);
			pointList.add(point4);
			pointList.add(point5);
			pointList.add(point6);
			pointList.add(point7);
			pointList.add(point8);
			pointList.add(point9);
			pointList.add(point10);
			pointList.add(point11);
			pointList.add(point12);

			break;
		case 2:
			for (ChartData data : chartData) {
				// In window 2 the slot is (age − 36) / 4 with integer division, so ages 36–39 give
				// 0 and age 52 gives 4. Java truncates toward zero, so ages 33–35 also give 0, and
				// results above 6 are ignored.
				switch((DateTimeUtils.daysBetween(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday, data.date)/28 - 36)/4){
				case 0:
					point0 = new IMPoint(0, data.amount);
					break;
				case 1:
					point1 = new IMPoint(1, data.amount);
					break;
				case 2:
					point2 = new IMPoint(2, data.amount);
					break;
				case 3:
					point3 = new IMPoint(3, data.amount);
					break;
				case 4:
					point4 = new IMPoint(4, data.amount);
					break;
				case 5:
					point5 = new IMPoint(5, data.amount);
					break;
				case 6:
					point6 = new IMPoint(6, data.amount);
					break;
				}
			}
			pointList.add(point0);
			pointList.add(point1);
			pointList.add(point2);
			pointList.add(point3);
			pointList.add(point4);
			pointList.add(point5);
			pointList.add(point6);

			break;
		}
		
		// The measured line is added on top of the reference lines already held by the chart.
		IMLine line = new IMLine();
		line.setPoints(pointList);
		line.setLinewidth(ScreenUtils.dip2px(getActivity(), 3));
		lineChartView.addLine(line);
		lineChartView.setAnimationEnable(true);

		// Scrolls so the baby's current age is in view. Window 0 uses moonAge directly; window 1
		// halves the offset from 12, e.g. moonAge 20 scrolls to 4; window 2 does not scroll.
		switch (index) {
			case 0:
				lineChartView.scrollX(moonAge);
				break;
			case 1:
				lineChartView.scrollX((moonAge-12)/2);
				break;
			case 2:
				break;
		}
	}

	/**
	 * 计算百分比
	 * @return
	 */
	public Float getBmiPer(){
		// Returns the BMI percentile as a fraction between 0.001 and 0.99. It returns null when
		// weight or height is missing or non-positive, or when moonAge exceeds 84.
		Float per = null;
        
	    if(weight == null || height == null || weight <=0f || height <=0f ||  moonAge > 28*3)
            return per;
        
        // BMI is weight over the square of height/100, e.g. 10 and 80 give 10 / 0.64 = 15.625.
        Float BMI = weight / (float)Math.pow(height/100.0f, 2);

		// days stays -1 if the birthday cannot be parsed, which sends the calculation to the
		// coarser table below.
		int days = -1;
		try {
			days = DateTimeUtils.daysBetween(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday,new Date());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// From 1 to 1846 days, the day-by-day table with thirteen percentile cut-offs is used.
		// Otherwise, including day 0, the table indexed by moonAge is used.
		if(days>0 && days < 1847){

			// Each band interpolates linearly between two neighbouring cut-offs, scaled to the
			// percentile gap. For example, with P50 16 and P75 17, BMI 16.5 gives (50 +
			// 0.5/1×25)/100 = 0.625.
			GrowupBmiSD growupBmiSD = growupDataManager.findBmiDetailSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex,days);
			if (BMI > growupBmiSD.P99){
				per = 0.99f;
			}else if (BMI > growupBmiSD.P97){
				per = (97+(BMI - growupBmiSD.P97)/(growupBmiSD.P99-growupBmiSD.P97)*2)/100;
			}else if (BMI > growupBmiSD.P95){
				per = (95+(BMI - growupBmiSD.P95)/(growupBmiSD.P97-growupBmiSD.P95)*2)/100;
			}else if (BMI > growupBmiSD.P90){
				per = (90+(BMI - growupBmiSD.P90)/(growupBmiSD.P95-growupBmiSD.P90)*5)/100;
			}else if (BMI > growupBmiSD.P85){
				per = (85+(BMI - growupBmiSD.P85)/(growupBmiSD.P90-growupBmiSD.P85)*5)/100;
			}else if (BMI > growupBmiSD.P75){
				per = (75+(BMI - growupBmiSD.P75)/(growupBmiSD.P85-growupBmiSD.P75)*10)/100;
			}else if (BMI > growupBmiSD.P50){
				per = (50+(BMI - growupBmiSD.P50)/(growupBmiSD.P75-growupBmiSD.P50)*25)/100;
			}else if (BMI > growupBmiSD.P25){
				per = (25+(BMI - growupBmiSD.P25)/(growupBmiSD.P50-growupBmiSD.P25)*25)/100;
			}else if (BMI > growupBmiSD.P15){
				per = (15+(BMI - growupBmiSD.P15)/(growupBmiSD.P25-growupBmiSD.P15)*10)/100;
			}else if (BMI > growupBmiSD.P10){
				per = (10+(BMI - growupBmiSD.P10)/(growupBmiSD.P15-growupBmiSD.P10)*5)/100;
			}else if (BMI > growupBmiSD.P5){
				per = (5+(BMI - growupBmiSD.P5)/(growupBmiSD.P10-growupBmiSD.P5)*5)/100;
			}else if (BMI > growupBmiSD.P3){
				per = (3+(BMI - growupBmiSD.P3)/(growupBmiSD.P5-growupBmiSD.P3)*2)/100;
			}else if (BMI > growupBmiSD.P1){
				per = (1+(BMI - growupBmiSD.P1)/(growupBmiSD.P3-growupBmiSD.P1)*2)/100;
			}else if (BMI > growupBmiSD.P01){
				// The band from P01 to P1 spans 0.1 to 1 percent; at or below P01 the result is
				// fixed at 0.001.
				per = (0.1f+(BMI - growupBmiSD.P01)/(growupBmiSD.P1-growupBmiSD.P01)*0.9f)/100;
			}else {
				per = 0.001f;
			}
		}else{
			// The coarse table is read only at P50, P85, P95 and P97. Everything under P85 is
			// interpolated on the 50–85 spacing, and the ends are clamped to 0.01 and 0.99.
			GrowupBmiSD growupBmiSD = growupDataManager.findBmiSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex,moonAge);
			if (BMI < growupBmiSD.P85){
				if (BMI < growupBmiSD.P50){
					// Below P50 the value falls by 35 points per P50–P85 gap, so BMI one full gap
					// below P50 gives 0.15. The result is then floored at 0.01.
					per = (50 - (growupBmiSD.P50 - BMI)/(growupBmiSD.P85-growupBmiSD.P50)*35)/100;
					if (per < 0.01){
						per = 0.01f;
					}
				}else{
					per = (50 + (BMI - growupBmiSD.P50)/(growupBmiSD.P85-growupBmiSD.P50)*35)/100;
				}
			}else{
				if (BMI < growupBmiSD.P95){
					per = (85 + (BMI - growupBmiSD.P85)/(growupBmiSD.P95-growupBmiSD.P85)*10)/100;
				}else if (BMI < growupBmiSD.P97){
					per = (95 + (BMI - growupBmiSD.P95)/(growupBmiSD.P97-growupBmiSD.P95)*2)/100;
				}else{
					per = (97 + (BMI - growupBmiSD.P97)/(growupBmiSD.P97-growupBmiSD.P95)*2)/100;
					if (per > 0.99){
						per = 0.99f;
					}
				}
			}
		}

        // The result is rounded half-up to three decimals, e.g. 0.62549 becomes 0.625.
        return (float) (new BigDecimal(per)).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	private String getExplanation(){
		String explanation = "";

		// Beyond 83 periods no explanation is produced, and the caller shows only the prefix.
		if (moonAge > 28*3-1){
			return explanation;
		}

		// Both height and weight are required; otherwise a prompt asking for them is returned
		// instead of an assessment.
		if(weight == null || height == null || height <=0 || weight <=0 )
			return "需要添加身高以及体重两项数据。";
		
		explanation += "<p>根据身高、体重两项指标来看，</p><p>宝宝";
		// Both lookups use the baby's sex and moonAge. Height is judged against the L1SD–H1SD
		// band, and a value inside the band adds nothing.
		GrowupWeightSD growupWeightSD = growupDataManager.findWeightSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex, moonAge);
		if(height != null){
			GrowupHeightSD growupHeightSD = growupDataManager.findHeightSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex, moonAge);

			if(height > growupHeightSD.L1SD){
				if(height > growupHeightSD.H1SD){
					explanation += "<font color='#ea4064'>身高偏高,";
				}else{
					explanation += "";
				}
			}else{
				explanation += "<font color='#ea4064'>身高偏矮,";
			}
		}
		if(weight != null){
			// Weight follows the same band rule: above H1SD counts as heavy, and at or below L1SD
			// as light.
			if(weight > growupWeightSD.L1SD){
				if(weight > growupWeightSD.H1SD){
					explanation += "<font color='#ea4064'>体重偏重,";
				}
			}else{
				explanation += "<font color='#ea4064'>体重偏轻,";
			}
		}
		
		// The final verdict combines weight-for-height and BMI. Over H2SD with BMI above P97
		// counts as too heavy, over H2SD otherwise as good, under L2SD as too thin, and anything
		// else as good.
		if(weight !=null && height != null){

			Float BMI = weight / (float)Math.pow(height/100.0f, 2);
			GrowupWeightSD growupWeightSDByHeight = growupDataManager.findWeightSDByHeight(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex, height);
			GrowupBmiSD    growupBmiSD = growupDataManager.findBmiSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex, moonAge);
			// A height above 137, or a missing weight-for-height row, stops here and returns the
			// text built so far.
			if(height > 137 || growupWeightSDByHeight == null) return explanation;

			if(weight > growupWeightSDByHeight.H2SD){
				if(BMI > growupBmiSD.P97){
					explanation += "<font color='#ea4064'>整体过于肥胖";
				}else{
					explanation += "<font color='#35dbdd'>整体发育很好！";
				}
			}else if(weight < growupWeightSDByHeight.L2SD){
				explanation += "<font color='#ea4064'>整体过于消瘦";
			}else{
				explanation += "<font color='#35dbdd'>整体发育很好！";
			}
		}
		// Closes the paragraph opened above before returning.
		return explanation += "</p>";
	}

	/**
	 * Event type 2 reloads the current window; other types are ignored.
	 */
	public void onEvent(GrowEvent event){
		if (event.type == 2){
			this.initData();
		}
	}

	/**
	 * Applies the latest measurements from the event with the same placeholder rule as the network
	 * handler, but does not recompute the gauge or the explanation.
	 */
	public void onEvent(GrowLastDataEvent event){
		weight = event.lastWeight;
		height = event.lastHigh;
		head = event.lastHead;
		txt_weight.setText((event.lastWeight==null||event.lastWeight<=0f)?"未添加":event.lastWeight+"");
		txt_height.setText((event.lastHigh==null||event.lastHigh<=0f)?"未添加":event.lastHigh+"");
		txt_head.setText((event.lastHead==null||event.lastHead<=0f)?"未添加":event.lastHead+"");

	}

}
