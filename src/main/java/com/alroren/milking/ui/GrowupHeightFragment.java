/*
 * Shows the first baby's height on a growth chart for one of three age ranges. The chart has seven
 * reference curves built from local tables, plus a line of measured heights fetched from the
 * server. The screen also shows the latest height, weight and head values, a BMI percentile gauge
 * and a short HTML assessment. onCreateView turns the baby's age into 28-day periods to pick the
 * starting range index; initData then redraws the axes and curves and requests that range's data,
 * and the response draws the measured points, refreshes the summary and broadcasts it on the
 * EventBus. The weight, height and head fields are shared by getBmiPer, getExplanation and both
 * onEvent handlers.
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
 * 成长信息身高
 */
public class GrowupHeightFragment extends BaseFragment {
    /**
     * Holds the seven reference curves installed by initChartAxis and the measured line that
     * setChartData adds on top of them.
     */
    IMLineChartView lineChartView;
    /**
     * Rebuilt from scratch on every initChartAxis call, so it only ever describes the currently
     * selected range.
     */
    IMLineChartData lineChartData;
    /**
     * Receives getBmiPer's fraction together with a percent label made from it.
     */
    IMBMIChartView bmiView;

    TextView txt_height;
    TextView txt_weight;
    TextView txt_head;

    View view;
    /**
     * Age in whole 28-day periods since the first baby's birthday, computed once in onCreateView;
     * it keeps its default 0 if daysBetween throws there.
     */
    int moonAge;
    /**
     * Selected range: 0 is birth to 1 year, 1 is 1 to 3 years, 2 is 3 to 6 years. The scroll
     * listener keeps it within 0..2, and setChartData and the list button read it directly.
     */
    int index = 0;

    /**
     * Source of the standard-deviation and percentile tables used for the curves, the BMI
     * percentile and the explanation text.
     */
    GrowupDataManager growupDataManager;

    ImageView img_weight_add;
    ImageView img_height_add;
    ImageView img_head_add;
    ImageView img_sex;
    /**
     * Latest measurements, where null or a non-positive value means none has been recorded. They
     * start from the login user's baby, then are replaced by server responses and
     * GrowLastDataEvent.
     */
    Float weight;
    Float height;
    Float head;
    TextView txt_explanation;
    TextView txt_unit;
    TextView txt_data_list;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must exist before initData runs at the end of this method, because initChartAxis queries
        // it for every curve point.
        growupDataManager = new GrowupDataManager(getActivity().getApplicationContext());
        // Reuses the weight screen's layout; the unit label is switched to centimetres a few lines
        // below.
        view = inflater.inflate(R.layout.fragment_growup_weight, container, false);
        lineChartView = (IMLineChartView) view.findViewById(R.id.linchart_weight);
        bmiView = (IMBMIChartView) view.findViewById(R.id.bmiView);

        txt_height=(TextView)view.findViewById(R.id.txt_height);
        txt_weight=(TextView)view.findViewById(R.id.txt_weight);
        txt_head=(TextView)view.findViewById(R.id.txt_head);
        txt_explanation=(TextView)view.findViewById(R.id.txt_explanation);
        img_weight_add=(ImageView)view.findViewById(R.id.img_weight_add);
        img_height_add=(ImageView)view.findViewById(R.id.img_height_add);
        img_head_add=(ImageView)view.findViewById(R.id.img_head_add);
        img_sex=(ImageView)view.findViewById(R.id.img_sex);
        txt_unit=(TextView)view.findViewById(R.id.txt_unit);
        txt_data_list=(TextView)view.findViewById(R.id.txt_data_list);

        txt_unit.setText("cm");

        // Applies the app font to the inflated view tree before initView fills in any text.
        FontManager.changeFonts((ViewGroup)view);
        initView();
        try {
            // Whole days divided by 28: a baby 400 days old gets moonAge 14, which the checks
            // below map to index 1.
            moonAge = DateTimeUtils.daysBetween(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday, new Date()) / 28;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The boundaries are inclusive, so moonAge 12 still opens the first range and 36 still
        // opens the second.
        if (moonAge <= 12) {
            index = 0;
        } else if (moonAge <= 36) {
            index = 1;
        } else {
            index = 2;
        }
        // Must run after index is chosen, since it draws and fetches exactly that range.
        initData();
        return view;

    }
    /**
     * Sex 1 shows the boy icon and any other value the girl icon. The three summary values come
     * from the first baby of the logged-in user until a server response replaces them.
     */
    private void initView(){
        if(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex==1){
            img_sex.setImageResource(R.mipmap.icon_boy);
        }
        else{
            img_sex.setImageResource(R.mipmap.icon_girl);
        }
        weight=MilkingApplication.getInstance().getLoginUser().babyList.get(0).weight;
        height=MilkingApplication.getInstance().getLoginUser().babyList.get(0).height;
        head=MilkingApplication.getInstance().getLoginUser().babyList.get(0).head;
        // Null, zero or negative values show the "not added" text instead of a number.
        txt_weight.setText(weight==null||weight<=0f?"未添加":weight+"");
        txt_height.setText(height==null||height<=0f?"未添加":height+"");
        txt_head.setText(head==null||head<=0f?"未添加":head+"");

        img_height_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加身高
                try {
                    // Wrapped so that an exception from the analytics call does not stop the add
                    // screen from opening.
                    MobclickAgent.onEvent(getActivity(), "event_56");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Intent intent=new Intent(getActivity(), AddHeightActivity.class);
                startActivity(intent);
            }
        });
        img_weight_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加体重
                try {
                    MobclickAgent.onEvent(getActivity(), "event_60");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Intent intent=new Intent(getActivity(), AddWeightActivity.class);
                startActivity(intent);
            }
        });
        img_head_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加头围
                try {
                    MobclickAgent.onEvent(getActivity(), "event_64");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Intent intent=new Intent(getActivity(), AddHeadActivity.class);
                startActivity(intent);
            }
        });
        // Splits the screen width into seven columns per x step.
        lineChartView.setSpaceX(ScreenUtils.getScreenWidth(getActivity()) / 7);
        lineChartView.setyValuesLinesEnable(true);
        lineChartView.setAxisvalueTextSize(ScreenUtils.dip2px(getActivity(),12f));
        lineChartView.setOnChartScrollListener(new IMChartView.onChartScrollListener() {
            @Override
            public void onChartScrollBack() {
                // Clamped at 0: scrolling back from the first range only resets index and does not
                // reload anything.
                index--;
                if(index<0){
                    index=0;
                }
                else{
                    initData();
                }
            }

            @Override
            public void onChartScrollNext() {
                // Clamped at 2 in the same way, so scrolling past the last range triggers no
                // reload.
                index++;
                if(index>2){
                    index=2;
                }
                else{
                    initData();
                }
            }
        });
        //列表
        txt_data_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(getActivity(), "event_58");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Opens the list screen with the same date window that getGrowupDataFromService
                // uses for the current index, so the list matches the chart.
                Intent intent=new Intent(getActivity(), DataListActivity.class);
                intent.putExtra("dataUrl","https://api.babygrowth.example/if/grow/getSection.htm?");
                intent.putExtra("dataTitle","身高");
                // Index 0 window: from the birthday to 336 days (12 × 28) later.
                Date startDate= MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday;
                Date endDate=DateTimeUtils.getDateAdded(startDate,336);
                switch (index){
                    case 0:
                        break;
                    case 1:
                        // Index 1 window: days 336 to 1008 after birth, i.e. periods 12 to 36.
                        startDate=DateTimeUtils.getDateAdded(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday,336);
                        endDate=DateTimeUtils.getDateAdded(startDate,672);
                        break;
                    case 2:
                        // Index 2 window: days 1008 to 2016 after birth, i.e. periods 36 to 72.
                        startDate=DateTimeUtils.getDateAdded(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday,1008);
                        endDate=DateTimeUtils.getDateAdded(startDate,1008);
                        break;
                }
                // Both dates are passed as yyyy-MM-dd strings.
                intent.putExtra("startDate",DateTimeUtils.getDateTime(startDate,"yyyy-MM-dd"));
                intent.putExtra("endDate",DateTimeUtils.getDateTime(endDate,"yyyy-MM-dd"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * The axes and reference curves are redrawn right away, while the measured line only appears
     * later, in the response callback.
     */
    private void initData() {
        initChartAxis(index);
        getGrowupDataFromService(index);

    }

    private void getGrowupDataFromService(int index) {
        // Kept so that a response for a range the user has already scrolled away from does not
        // draw its points on the new range.
        final int requestIndex = index;

        // The windows match the list button: index 0 covers days 0–336, index 1 covers days
        // 336–1008 and index 2 covers days 1008–2016 after the birthday.
        Date startDate= MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday;
        Date endDate=DateTimeUtils.getDateAdded(startDate,336);
        switch (index){
            case 0:
                break;
            case 1:
                startDate=DateTimeUtils.getDateAdded(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday,336);
                endDate=DateTimeUtils.getDateAdded(startDate,672);
                break;
            case 2:
                startDate=DateTimeUtils.getDateAdded(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday,1008);
                endDate=DateTimeUtils.getDateAdded(startDate,1008);
                break;
        }
        // The body carries the group and user credentials, the baby id and the date window, and is
        // sent as a UTF-8 JSON string.
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        param.put("startDate", startDate);
        param.put("endDate", endDate);
        // The common URL parameters are appended to the endpoint's query string.
        HttpUtil.post(getActivity(), "https://api.babygrowth.example/if/babyData/findGrowBySection.htm?" + Common.getCommonUrlParam(), new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d(TAG, "getCode : " + new String(bytes));
                // The data field is mapped to ChengzhangData only when HttpResultParse.parse
                // accepts the result; otherwise nothing on screen changes.
                HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                if (HttpResultParse.parse(getActivity(), result)) {
                    ChengzhangData chengzhangData = JSON.parseObject(result.data.toJSONString(), ChengzhangData.class);
                    // The measured line is drawn only when highList has entries and the range is
                    // still the one requested. The latest values below are still applied otherwise.
                    if (chengzhangData.highList != null && chengzhangData.highList.size() > 0 && requestIndex == GrowupHeightFragment.this.index) {
                        try {
                            setChartData(chengzhangData.highList);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // Broadcasts the latest height, weight and head so that other subscribers can
                    // refresh their own displays.
                    EventBus.getDefault().post(new GrowLastDataEvent(chengzhangData.lastHigh,chengzhangData.lastWeight,chengzhangData.lastHead));

                    // The fields must be updated before getBmiPer and getExplanation run, because
                    // both read them.
                    weight=chengzhangData.lastWeight;
                    height=chengzhangData.lastHigh;
                    head=chengzhangData.lastHead;
                    txt_weight.setText(chengzhangData.lastWeight==null||chengzhangData.lastWeight<=0f?"未添加":chengzhangData.lastWeight+"");
                    txt_height.setText(chengzhangData.lastHigh==null||chengzhangData.lastHigh<=0f?"未添加":chengzhangData.lastHigh+"");
                    txt_head.setText(chengzhangData.lastHead==null||chengzhangData.lastHead<=0f?"未添加":chengzhangData.lastHead+"");
                    //计算bmi
                    Float bmiPer=getBmiPer();
                    // Null means weight or height is missing or the age is beyond 84 periods; in
                    // that case the gauge keeps whatever it showed before.
                    if(bmiPer!=null) {
                        // The label is a percent with one decimal: a fraction of 0.923 becomes
                        // "92.3%".
                        bmiView.setData(bmiPer, new DecimalFormat(".0").format(bmiPer * 100f) + "%");
                    }
                    // The explanation contains paragraph and font-colour markup, so it has to be
                    // rendered through Html.fromHtml.
                    txt_explanation.setText(Html.fromHtml(getExplanation()));

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Shows the network error string using the application context instead of the
                // fragment's activity.
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 设置图表坐标轴
     */
    private void initChartAxis(int index) {
        // Builds the x labels, the y labels and seven standard-deviation curves, from L3SD up to
        // H3SD, for the given range, then installs them as the chart's data set.
        List<String> xaxisvalues = new ArrayList<>();
        List<String> yaxisvalues = new ArrayList<>();
        List<IMLine> standLines = new ArrayList<>();
        IMLine L3Line = new IMLine();
        List<IMPoint> L3Points = new ArrayList<>();

        IMLine L2Line = new IMLine();
        List<IMPoint> L2Points = new ArrayList<>();

        IMLine L1Line = new IMLine();
        List<IMPoint> L1Points = new ArrayList<>();

        IMLine NLine = new IMLine();
        List<IMPoint> NPoints = new ArrayList<>();

        IMLine H1Line = new IMLine();
        List<IMPoint> H1Points = new ArrayList<>();

        IMLine H2Line = new IMLine();
        List<IMPoint> H2Points = new ArrayList<>();

        IMLine H3Line = new IMLine();
        List<IMPoint> H3Points = new ArrayList<>();
        switch (index) {
            case 0:
                //0岁到1岁 横轴 0-12个月  纵轴 36-84cm
                for (int i = 0; i <= 12; i++) {
                    // Thirteen labels, one for each period 0..12, with the two ends named birth
                    // and 1 year.
                    if (i == 0) {
                        xaxisvalues.add("出生");
                    } else if (i == 12) {
                        xaxisvalues.add("1岁");
                    } else {
                        xaxisvalues.add(i + "个月");
                    }
                }
                lineChartView.setXaxisValues(xaxisvalues, true);
                // The y axis runs from 36 to 84 in steps of 4, which gives thirteen labels
                // matching the min and max passed to setYaxisValues.
                yaxisvalues.add("36");
                yaxisvalues.add("40");
                yaxisvalues.add("44");
                yaxisvalues.add("48");
                yaxisvalues.add("52");
                yaxisvalues.add("56");
                yaxisvalues.add("60");
                yaxisvalues.add("64");
                yaxisvalues.add("68");
                yaxisvalues.add("72");
                yaxisvalues.add("76");
                yaxisvalues.add("80");
                yaxisvalues.add("84");
                lineChartView.setYaxisValues(yaxisvalues, 36f, 84, true);
                // One table row per period 0..12 for the baby's sex, and the x value is the period
                // itself.
                for (int i = 0; i <= 12; i++) {
                    GrowupHeightSD growupHeightSD = growupDataManager.findHeightSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex, i);
                    L3Points.add(new IMPoint(i, Float.valueOf(growupHeightSD.L3SD),false));
                    L2Points.add(new IMPoint(i, Float.valueOf(growupHeightSD.L2SD),false));
                    L1Points.add(new IMPoint(i, Float.valueOf(growupHeightSD.L1SD),false));
                    NPoints.add(new IMPoint(i, Float.valueOf(growupHeightSD.N),false));
                    H1Points.add(new IMPoint(i, Float.valueOf(growupHeightSD.H1SD),false));
                    H2Points.add(new IMPoint(i, Float.valueOf(growupHeightSD.H2SD),false));
                    H3Points.add(new IMPoint(i, Float.valueOf(growupHeightSD.H3SD),false));
                }
                break;
            case 1:
                //1岁到3岁 横轴 12-36个月  纵轴 60-108cm
                for (int i = 0; i <= 12; i++) {
                    // Thirteen labels at two-period steps: x = i stands for period 12 + 2i, so i =
                    // 6 is period 24, labelled 2 years.
                    if (i == 0) {
                        xaxisvalues.add("1岁");
                    } else if (i == 6) {
                        xaxisvalues.add("2岁");
                    } else if (i == 12) {
                        xaxisvalues.add("3岁");
                    } else {
                        xaxisvalues.add((12 + i * 2) + "个月");
                    }
                }
                lineChartView.setXaxisValues(xaxisvalues, true);
                // The y axis runs from 60 to 108 in steps of 4.
                yaxisvalues.add("60");
                yaxisvalues.add("64");
                yaxisvalues.add("68");
                yaxisvalues.add("72");
                yaxisvalues.add("76");
                yaxisvalues.add("80");
                yaxisvalues.add("84");
                yaxisvalues.add("88");
                yaxisvalues.add("92");
                yaxisvalues.add("96");
                yaxisvalues.add("100");
                yaxisvalues.add("104");
                yaxisvalues.add("108");
                lineChartView.setYaxisValues(yaxisvalues, 60f, 108, true);
                for (int i = 0; i <= 12; i++) {
                    // Looks up period 12 + 2i to match the labels: for example, i = 5 reads the
                    // row for period 22.
                    GrowupHeightSD growupHeightSD = growupDataManager.findHeightSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex, 12 + i * 2);
                    L3Points.add(new IMPoint(i, Float.valueOf(growupHeightSD.L3SD),false));
                    L2Points.add(new IMPoint(i, Float.valueOf(growupHeightSD.L2SD),false));
                    L1Points.add(new IMPoint(i, Float.valueOf(growupHeightSD.L1SD),false));
                    NPoints.add(new IMPoint(i, Float.valueOf(growupHeightSD.N),false));
                    H1Points.add(new IMPoint(i, Float.valueOf(growupHeightSD.H1SD),false));
                    H2Points.add(new IMPoint(i, Float.valueOf(growupHeightSD.H2SD),false));
                    H3Points.add(new IMPoint(i, Float.valueOf(growupHeightSD.H3SD),false));
                }
                break;
            case 2:
                //3岁到6岁 横轴 36-72个月 纵轴 80-140cm
                xaxisvalues.add("3岁");
                xaxisvalues.add("3岁半");
                xaxisvalues.add("4岁");
                xaxisvalues.add("4岁半");
                xaxisvalues.add("5岁");
                xaxisvalues.add("5岁半");
                xaxisvalues.add("6岁");
                // Seven half-year labels, where x = i stands for period 36 + 6i.
                lineChartView.setXaxisValues(xaxisvalues, true);

                // The y axis runs from 80 to 140 in steps of 4, which gives sixteen labels.
                yaxisvalues.add("80");
                yaxisvalues.add("84");
                yaxisvalues.add("88");
                yaxisvalues.add("92");
                yaxisvalues.add("96");
                yaxisvalues.add("100");
                yaxisvalues.add("104");
                yaxisvalues.add("108");
                yaxisvalues.add("112");
                yaxisvalues.add("116");
                yaxisvalues.add("120");
                yaxisvalues.add("124");
                yaxisvalues.add("128");
                yaxisvalues.add("132");
                yaxisvalues.add("136");
                yaxisvalues.add("140");
                lineChartView.setYaxisValues(yaxisvalues, 80f, 140, true);
                for (int i = 0; i <= 6; i++) {
                    // For example, i = 3 reads the row for period 54, labelled 4½ years.
                    GrowupHeightSD growupHeightSD = growupDataManager.findHeightSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex, 36 + i * 6);
                    L3Points.add(new IMPoint(i, Float.valueOf(growupHeightSD.L3SD),false));
                    L2Points.add(new IMPoint(i, Float.valueOf(growupHeightSD.L2SD),false));
                    L1Points.add(new IMPoint(i, Float.valueOf(growupHeightSD.L1SD),false));
                    NPoints.add(new IMPoint(i, Float.valueOf(growupHeightSD.N),false));
                    H1Points.add(new IMPoint(i, Float.valueOf(growupHeightSD.H1SD),false));
                    H2Points.add(new IMPoint(i, Float.valueOf(growupHeightSD.H2SD),false));
                    H3Points.add(new IMPoint(i, Float.valueOf(growupHeightSD.H3SD),false));
                }
                break;
        }
        // All seven curves share one colour, point style, smoothing and line style; only their
        // points differ.
        L3Line.setPoints(L3Points);
        L3Line.setPointStyle(2);
        L3Line.setLinecolor(Color.rgb(0xf4,0xcc,0xcc));
        L3Line.setCurve(true);
        L3Line.setLineStyle(1);

        L2Line.setPoints(L2Points);
        L2Line.setPointStyle(2);
        L2Line.setLinecolor(Color.rgb(0xf4,0xcc,0xcc));
        L2Line.setCurve(true);
        L2Line.setLineStyle(1);

        L1Line.setPoints(L1Points);
        L1Line.setPointStyle(2);
        L1Line.setLinecolor(Color.rgb(0xf4,0xcc,0xcc));
        L1Line.setCurve(true);
        L1Line.setLineStyle(1);

        NLine.setPoints(NPoints);
        NLine.setPointStyle(2);
        NLine.setLinecolor(Color.rgb(0xf4,0xcc,0xcc));
        NLine.setCurve(true);
        NLine.setLineStyle(1);

        H1Line.setPoints(H1Points);
        H1Line.setPointStyle(2);
        H1Line.setLinecolor(Color.rgb(0xf4,0xcc,0xcc));
        H1Line.setCurve(true);
        H1Line.setLineStyle(1);

        H2Line.setPoints(H2Points);
        H2Line.setPointStyle(2);
        H2Line.setLinecolor(Color.rgb(0xf4,0xcc,0xcc));
        H2Line.setCurve(true);
        H2Line.setLineStyle(1);

        H3Line.setPoints(H3Points);
        H3Line.setPointStyle(2);
        H3Line.setLinecolor(Color.rgb(0xf4,0xcc,0xcc));
        H3Line.setCurve(true);
        H3Line.setLineStyle(1);

        // The curves are added from the lowest deviation (L3) to the highest (H3).
        standLines.add(L3Line);
        standLines.add(L2Line);
        standLines.add(L1Line);
        standLines.add(NLine);
        standLines.add(H1Line);
        standLines.add(H2Line);
        standLines.add(H3Line);
        // A new data set replaces the previous range's curves on the chart.
        lineChartData = new IMLineChartData(standLines);
        lineChartView.setDataSet(lineChartData);
    }




    /**
     * 身高数据绘制成直线图
     */
    private void setChartData(List<ChartData> chartData) throws ParseException {
        // Puts at most one measured point into each x slot, using slot variables point0..point12.
        // It reads the index field rather than taking a parameter. Empty slots stay null and are
        // still added to the list.
        IMLine line = new IMLine();
        List<IMPoint> pointList = new ArrayList<>();
        IMPoint point0=null;
        IMPoint point1=null;
        IMPoint point2=null;
        IMPoint point3=null;
        IMPoint point4=null;
        IMPoint point5=null;
        IMPoint point6=null;
        IMPoint point7=null;
        IMPoint point8=null;
        IMPoint point9=null;
        IMPoint point10=null;
        IMPoint point11=null;
        IMPoint point12=null;
        // Sorting by ascending date means that when several records fall into one slot, the last
        // write, which is the newest record, wins.
        Collections.sort(chartData, new Comparator<ChartData>() {
            @Override
            public int compare(ChartData arg0, ChartData arg1) {
                return arg0.date.compareTo(arg1.date);

            }
        });
        switch (index) {
            case 0:
                for (ChartData data : chartData) {
                    // The slot is the number of whole 28-day periods between the birthday and the
                    // measurement date; for example, day 100 falls in slot 3. Records outside 0–12
                    // match no case and are dropped.
                    switch(DateTimeUtils.daysBetween(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday,data.date)/28){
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
                // Nulls for empty slots are added as well, so a point's position in the list stays
                // equal to its slot.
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
                    // Period 12 maps alone to slot 0, and after that two periods share each slot:
                    // day 500 is period 17, which goes to slot 3, and periods 35 and 36 both go to
                    // slot 12.
                    switch(DateTimeUtils.daysBetween(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday,data.date)/28){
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
                    // The slot is (period − 36) / 6: day 1400 is period 50, giving 14 / 6 = 2.
                    // Java division truncates toward zero, so periods 31 to 35 also land in slot
                    // 0.
                    switch((DateTimeUtils.daysBetween(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday, data.date)/28-36)/6){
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

        line.setPoints(pointList);
        // The line width is 3dp converted to pixels.
        line.setLinewidth(ScreenUtils.dip2px(getActivity(), 3));

        // The measured line is added on top of the reference curves installed by initChartAxis.
        lineChartView.addLine(line);
        lineChartView.setAnimationEnable(true);
        // Scrolls to the current age only in ranges 0 and 1. For example, moonAge 20 in range 1
        // scrolls to (20 − 12) / 2 = 4; range 2 is not scrolled.
        switch (index){
            case 0:
                lineChartView.scrollX(moonAge);
                break;
            case 1:
                lineChartView.scrollX((moonAge-12)/2);
                break;
        }

    }
    /**
     *
     * 生长：计算BMI百分位
     */
    public Float getBmiPer(){
        // Returns the BMI percentile as a fraction rounded to three decimals. It returns null when
        // weight or height is missing or non-positive, or when moonAge is over 84.
        Float bmiPer=null;
        if(weight==null||height==null||weight<=0||height<=0){
            return bmiPer;
        }
        if(moonAge>84){
            return bmiPer;
        }
        else {
            // BMI is weight divided by the square of the height in metres: a weight of 10 with a
            // height of 80 gives 10 / 0.64 = 15.625.
            Float BMI=(float)weight / (float)Math.pow((height/100f), 2);
            GrowupBmiSD growupBmiSD;
            // Stays −1 if daysBetween throws, which sends the lookup to the month table below.
            int days=-1;
            try {
                days= DateTimeUtils.daysBetween(MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday,new Date());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Ages of 1 to 1846 days use the per-day table; day 0 and anything older fall through
            // to the month table keyed by moonAge.
            if(days>0&&days<1847){
                //按天龄查询的精细百分位表
                growupBmiSD=growupDataManager.findBmiDetailSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex,days);
                // Linear interpolation between the two neighbouring percentile values. A BMI 40%
                // of the way from P90 to P95 gives (90 + 0.4 × 5) / 100 = 0.92. Above P99 the
                // result is pinned at 0.99, and at or below P01 it is set to 0.001.
                if(BMI>growupBmiSD.P99){
                    bmiPer=0.99f;
                }
                else if(BMI>growupBmiSD.P97){
                    // Each band scales the BMI's position between two neighbouring percentiles by
                    // the band's width in points: 97–99 is 2 wide, 50–75 is 25 wide.
                    bmiPer = (97f + (BMI - growupBmiSD.P97) / (growupBmiSD.P99 - growupBmiSD.P97) * 2f) / 100f;
                }
                else if(BMI>growupBmiSD.P95){
                    bmiPer = (95f + (BMI - growupBmiSD.P95) / (growupBmiSD.P97 - growupBmiSD.P95) * 2f) / 100f;
                }
                else if(BMI>growupBmiSD.P90){
                    bmiPer = (90f + (BMI - growupBmiSD.P90) / (growupBmiSD.P95 - growupBmiSD.P90) * 5f) / 100f;
                }
                else if(BMI>growupBmiSD.P85){
                    bmiPer = (85f + (BMI - growupBmiSD.P85) / (growupBmiSD.P90 - growupBmiSD.P85) * 5f) / 100f;
                }
                else if(BMI>growupBmiSD.P75){
                    bmiPer = (75f + (BMI - growupBmiSD.P75) / (growupBmiSD.P85 - growupBmiSD.P75) * 10f) / 100f;
                }
                else if(BMI>growupBmiSD.P50){
                    bmiPer = (50f + (BMI - growupBmiSD.P50) / (growupBmiSD.P75 - growupBmiSD.P50) * 25f) / 100f;
                }
                else if(BMI>growupBmiSD.P25){
                    bmiPer = (25f + (BMI - growupBmiSD.P25) / (growupBmiSD.P50 - growupBmiSD.P25) * 25f) / 100f;
                }
                else if(BMI>growupBmiSD.P15){
                    bmiPer = (15f + (BMI - growupBmiSD.P15) / (growupBmiSD.P25 - growupBmiSD.P15) * 10f) / 100f;
                }
                else if(BMI>growupBmiSD.P10){
                    bmiPer = (10f + (BMI - growupBmiSD.P10) / (growupBmiSD.P15 - growupBmiSD.P10) * 5f) / 100f;
                }
                else if(BMI>growupBmiSD.P5){
                    bmiPer = (5f + (BMI - growupBmiSD.P5) / (growupBmiSD.P10 - growupBmiSD.P5) * 5f) / 100f;
                }
                else if(BMI>growupBmiSD.P3){
                    bmiPer = (3f + (BMI - growupBmiSD.P3) / (growupBmiSD.P5 - growupBmiSD.P3) * 2f) / 100f;
                }
                else if(BMI>growupBmiSD.P1){
                    bmiPer = (1f + (BMI - growupBmiSD.P1) / (growupBmiSD.P3 - growupBmiSD.P1) * 2f) / 100f;
                }
                else if(BMI>growupBmiSD.P01){
                    // The lowest band spans 0.1 to 1 point: a BMI halfway between P01 and P1 gives
                    // (0.1 + 0.45) / 100 = 0.0055.
                    bmiPer = (0.1f + (BMI - growupBmiSD.P01) / (growupBmiSD.P1 - growupBmiSD.P01) * 0.9f) / 100f;
                }
                else{
                    bmiPer=0.001f;
                }
            }
            else{
                //按月龄查询的百分位表
                growupBmiSD=growupDataManager.findBmiSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex,moonAge);
                // The month table only uses P50, P85, P95 and P97. Below P50 it extends downward
                // using the P50–P85 spacing: a BMI half that spacing under P50 gives (50 − 17.5) /
                // 100 = 0.325.
                if(BMI<growupBmiSD.P85){
                    if(BMI<growupBmiSD.P50){
                        //1-50%
                        bmiPer=(50f - (growupBmiSD.P50 - BMI) / (growupBmiSD.P85 - growupBmiSD.P50) * 35f) / 100f;
                        // Results that fall under one percent are raised to 0.01.
                        if(bmiPer<0.01){
                            bmiPer=0.01f;
                        }
                    }
                    else{
                        //50-85%
                        bmiPer = (50f + (BMI - growupBmiSD.P50) / (growupBmiSD.P85 - growupBmiSD.P50) * 35f) / 100f;
                    }
                }
                else if(BMI<growupBmiSD.P95){
                    //85-95%
                    bmiPer = (85f + (BMI - growupBmiSD.P85) / (growupBmiSD.P95 - growupBmiSD.P85) * 10f) / 100f;
                }
                else if(BMI<growupBmiSD.P97){
                    //95-97%
                    bmiPer = (95f + (BMI - growupBmiSD.P95) / (growupBmiSD.P97 - growupBmiSD.P95) * 2f) / 100f;
                }
                else{
                    //97-99%
                    bmiPer = (97f + (BMI - growupBmiSD.P97) / (growupBmiSD.P97 - growupBmiSD.P95) * 2f) / 100f;
                    // The top band is capped so the result never exceeds 0.99.
                    if(bmiPer>0.99){
                        bmiPer=0.99f;
                    }
                }
            }
            // Rounds half-up to three decimals, so 0.92349 becomes 0.923.
            BigDecimal b   =   new BigDecimal(bmiPer);
            bmiPer = (float) b.setScale(3,   BigDecimal.ROUND_HALF_UP).doubleValue();
            return bmiPer;
        }
    }
    /**
     *
     * 生长：生长说明
     */
    private String getExplanation(){
        // Returns empty text once moonAge passes 83, and a plain prompt when either height or
        // weight is missing. Otherwise it builds HTML paragraphs with coloured flags and an
        // overall verdict.
        if(moonAge>83){
            return "";
        }
        if(weight==null||height==null||weight<=0||height<=0){
            return "需要添加身高以及体重两项数据。";
        }
        StringBuilder temStr=new StringBuilder("<p>根据身高、体重两项指标来看，</p>");
        temStr.append("<p>宝宝");
        GrowupWeightSD growupWeightSD;
        growupWeightSD=growupDataManager.findWeightSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex,moonAge);
        GrowupHeightSD growupHeightSD;

        if(height!=null){
            growupHeightSD=growupDataManager.findHeightSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex,moonAge);
            // A height above L1SD and at or below H1SD adds no flag. Above H1SD it is flagged as
            // tall, and at or below L1SD as short.
            if(height>growupHeightSD.L1SD){
                if(height>growupHeightSD.H1SD){
                    temStr.append("<font color='#ea4064'>身高偏高,");
                }
            }
            else{
                temStr.append("<font color='#ea4064'>身高偏矮,");
            }
        }
        if(weight!=null){

            // Weight is flagged against the age-based L1SD and H1SD bounds in the same way as
            // height.
            if(weight>growupWeightSD.L1SD){
                if(weight>growupWeightSD.H1SD){
                    temStr.append("<font color='#ea4064'>体重偏重,");
                }
            }
            else{
                temStr.append("<font color='#ea4064'>体重偏轻,");
            }
        }
        if(weight!=null&&height!=null){
            Float BMI=weight / (float) Math.pow((height/100f), 2);
            // The overall verdict compares weight with a weight-for-height table keyed by height,
            // replacing the age-based row held in growupWeightSD. It also reads the month BMI
            // table.
            growupWeightSD=growupDataManager.findWeightSDByHeight(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex,height);
            GrowupBmiSD growupBmiSD=growupDataManager.findBmiSD(MilkingApplication.getInstance().getLoginUser().babyList.get(0).sex,moonAge);
            // Above 137 cm, or when no weight-for-height row is found, the text returns without a
            // verdict and without the closing paragraph tag.
            if(height>137||growupWeightSD==null){
                return temStr.toString();
            }
            else if(weight>growupWeightSD.H2SD){
                if(BMI>growupBmiSD.P97){
                    temStr.append("<font color='#ea4064'>整体过于肥胖");
                }
                else{
                    temStr.append("<font color='#35dbdd'>整体发育很好！");
                }
            }
            else if(weight<growupWeightSD.L2SD){
                // A weight below L2SD for the height is reported as too thin.
                temStr.append("<font color='#ea4064'>整体过于消瘦");
            }
            else{
                temStr.append("<font color='#35dbdd'>整体发育很好！");
            }
        }

        temStr.append("</p>");
        return temStr.toString();
    }
    /**
     * Only type 0 reloads the current range's axes and data; other types are ignored.
     */
    public void onEvent(GrowEvent event) {
        if (event.type==0)
            initData();
    }
    /**
     * Updates the fields and labels in the same way as the response handler, but does not
     * recompute the BMI gauge or the explanation.
     */
    public void onEvent(GrowLastDataEvent event) {
        weight=event.lastWeight;
        height=event.lastHigh;
        head=event.lastHead;
        txt_weight.setText(event.lastWeight==null||event.lastWeight<=0f?"未添加":event.lastWeight+"");
        txt_height.setText(event.lastHigh==null||event.lastHigh<=0f?"未添加":event.lastHigh+"");
        txt_head.setText(event.lastHead==null||event.lastHead<=0f?"未添加":event.lastHead+"");

    }
}
