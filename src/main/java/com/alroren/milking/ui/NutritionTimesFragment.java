/*
 * Shows one baby's daily feeding counts over a range of dates, as a point chart with one point per
 * date and a ring chart that splits the chosen day into four feeding kinds. Every range change
 * goes through initData. initDate clamps the date between the first baby's birthday and today and
 * rebuilds dateList, startDate and endDate; initChartAxis relabels the axes;
 * getNutritionDataFromService then fills nutritionList from the LruCache or from a POST request.
 * initChartData plots that list and points index at the selected day, and initCyclicChart draws
 * the day at index. Chart clicks, chart scrolling and the arrow buttons move index, and they
 * switch to the neighbouring range through initData when index leaves the list.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.NutritionData;
import com.alroren.milking.model.NutritionTimes;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseFragment;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.view.Chart.ChartData.IMCyclicData;
import com.alroren.milking.view.Chart.ChartData.IMPointChartData;
import com.alroren.milking.view.Chart.ChartModel.IMArc;
import com.alroren.milking.view.Chart.ChartModel.IMPoint;
import com.alroren.milking.view.Chart.IMChartView;
import com.alroren.milking.view.Chart.IMCyclicChartView;
import com.alroren.milking.view.Chart.IMPointChartView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NutritionTimesFragment extends BaseFragment {

    View view;

    IMCyclicChartView cyclicChartView;

    IMPointChartView pointChartView;

    ImageView img_last;
    ImageView img_next;
    ImageView img_totoday;
    ImageView img_empty;
    LinearLayout ll_noempty;

    TextView txt_date_day;
    TextView txt_date_month;
    TextView txt_data_list;
    TextView txt_times;

    List<IMPoint> points;
    IMPointChartData pointChartData;

    IMCyclicData cyclicData;
    List<IMArc> arcs;

    /**
     * Dates of the shown range, in order; startDate and endDate are its first and last entries,
     * and the cache key is built from those two.
     */
    List<Date> dateList;
    Date startDate;
    Date endDate;
    Date selectDate;

    /**
     * Holds one entry per date of dateList, in the same order, so a chart point's x value and
     * index both address the same entry.
     */
    List<NutritionData> nutritionList;

    /**
     * Position in nutritionList of the day drawn in the ring chart; the arrow buttons can push it
     * to -1 or to the list size, and either value triggers a range change.
     */
    int index;

    /**
     * Maps the two yyyyMMdd strings of a range, joined, to that range's nutritionList as JSON;
     * with LruCache's default sizeOf each entry counts as one, so the bound is a count of entries.
     */
    private LruCache<String, String> lruCache;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_nutrition_times, container, false);

        cyclicChartView = (IMCyclicChartView) view.findViewById(R.id.cyclicChart);
        pointChartView = (IMPointChartView) view.findViewById(R.id.pointChart);

        img_last = (ImageView) view.findViewById(R.id.img_last);
        img_next = (ImageView) view.findViewById(R.id.img_next);
        img_totoday = (ImageView) view.findViewById(R.id.img_totoday);
        txt_date_day = (TextView) view.findViewById(R.id.txt_date_day);
        txt_date_month = (TextView) view.findViewById(R.id.txt_date_month);
        txt_times = (TextView) view.findViewById(R.id.txt_times);
        img_empty = (ImageView) view.findViewById(R.id.img_empty);
        ll_noempty = (LinearLayout) view.findViewById(R.id.ll_noempty);

        txt_data_list = (TextView) view.findViewById(R.id.txt_data_list);

        lruCache = new LruCache<String, String>(1024 * 1024);

        // Fonts are applied before initView and initData, so they cover every view in the inflated
        // tree.
        FontManager.changeFonts((ViewGroup) view);
        initView();
        // Opens on the range that contains the current date.
        initData(new Date());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the cached ranges with the fragment; the cache is rebuilt in onCreateView.
        lruCache.evictAll();
    }

    private void initView() {
        cyclicChartView.setCircleRadius(ScreenUtils.dip2px(getActivity(), 90));
        cyclicChartView.setTipsHeight(ScreenUtils.dip2px(getActivity(), 20));
        cyclicChartView.setTipsTextSize(ScreenUtils.dip2px(getActivity(), 8));
        cyclicChartView.setCircleWidth(ScreenUtils.dip2px(getActivity(), 10));
        cyclicChartView.setAnimationEnable(true);

        pointChartView.setyValuesLinesEnable(true);
        pointChartView.setAxisvalueTextSize(ScreenUtils.dip2px(getActivity(), 12));
        // Spacing of one eleventh of the screen width puts about eleven points across the visible
        // chart.
        pointChartView.setSpaceX(ScreenUtils.getScreenWidth(getActivity()) / 11);

        // A tapped point only moves index and redraws the ring from data already loaded; no
        // request is sent.
        pointChartView.setOnChartClickListener(new IMChartView.onChartClickListener() {
            @Override
            public void onClick(int i) {
                index = i;
                initCyclicChart();
            }
        });

        // Scrolling past either edge loads the neighbouring range by asking for the day just
        // outside the current one.
        pointChartView.setOnChartScrollListener(new IMChartView.onChartScrollListener() {
            @Override
            public void onChartScrollBack() {
                initData(DateTimeUtils.getDateAdded(startDate, -1));
            }

            @Override
            public void onChartScrollNext() {
                initData(DateTimeUtils.getDateAdded(endDate, 1));
            }
        });

        img_totoday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData(new Date());
            }
        });

        img_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace: at index 0 a tap gives -1, so the range holding the day before startDate
                // is loaded, and initChartData then selects that day.
                index--;
                if (index < 0) {
                    initData(DateTimeUtils.getDateAdded(startDate, -1));
                } else {
                    initCyclicChart();
                }
            }
        });

        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                index++;
                // While nutritionList is still null, the tap changes index but redraws nothing.
                if (nutritionList != null) {
                    if (index >= nutritionList.size()) {
                        initData(DateTimeUtils.getDateAdded(endDate, 1));
                    } else {
                        initCyclicChart();
                    }
                }
            }
        });

        txt_data_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics call sits in its own try so that a failure there still lets the
                // list screen open.
                try {
                    MobclickAgent.onEvent(getActivity(), "event_52");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(getActivity(), DataListActivity.class);
                intent.putExtra("dataUrl", "https://www.babydata.example/if/babyData/findFeedDetailsBySection.htm?");
                intent.putExtra("dataTitle", "营养次数");
                // The list screen gets the same range as the chart, as yyyy-MM-dd strings.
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

    /**
     * The order matters: initDate sets dateList, startDate and endDate, which initChartAxis and
     * the request both read.
     */
    private void initData(Date date) {
        initDate(date);
        initChartAxis();
        getNutritionDataFromService();
    }

    private void initDate(Date date) {
        // When compare_date reports 1 against now, the date is replaced by now, so no range is
        // built from a later date.
        if (DateTimeUtils.compare_date(date, new Date()) == 1) {
            date = new Date();
        }
        // Needs a non-empty babyList; a date before the first baby's birthday becomes the
        // birthday.
        if (DateTimeUtils.compare_date(date, MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday) == -1) //date在宝宝出生之前
        {
            date = MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday;
        }
        dateList = DateTimeUtils.getAllTheDateOftheMonth(date);
        startDate = dateList.get(0);
        endDate = dateList.get(dateList.size() - 1);
        // selectDate is the day initChartData will select once the data arrives.
        selectDate = date;
        txt_date_day.setText(DateTimeUtils.getDateTime(selectDate, "yyyy.MM.dd"));
        txt_date_month.setText(DateTimeUtils.getDateTime(selectDate, "yyyy年MM月"));
        updateArrowImg(date);
    }

    private void getNutritionDataFromService() {
        // A cache hit parses the stored JSON and plots it at once, with no network round trip.
        String snutririon = lruCache.get(DateTimeUtils.getDateTime(startDate, "yyyyMMdd") + DateTimeUtils.getDateTime(endDate, "yyyyMMdd"));
        if (snutririon != null) {
            nutritionList = JSON.parseArray(snutririon, NutritionData.class);
            initChartData();
        } else {
            JSONObject param = new JSONObject();
            param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
            param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
            param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
            param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
            param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
            param.put("startDate", startDate);
            param.put("endDate", endDate);
            // Keeps this request's dateList object; initDate assigns a new list on every range
            // change, so the identity check below drops a response whose range has already been
            // left.
            final List<Date> requestDates = dateList;
            HttpUtil.post(getActivity(), "https://www.babydata.example/if/babyData/findFeedTimesBySection.htm?" + Common.getCommonUrlParam(), new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    Log.d(TAG, "getCode : " + new String(bytes));
                    HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                    // The data is used only when HttpResultParse.parse returns true and the range
                    // has not changed since the request was sent.
                    if (HttpResultParse.parse(getActivity(), result) && requestDates == dateList) {
                        List<NutritionTimes> nutritionTimes = JSON.parseArray(result.data.get("feedTimeses").toString(), NutritionTimes.class);
                        initNutritionData(nutritionTimes);
                        initChartData();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    // The toast uses the application context rather than getActivity().
                    Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds one NutritionData per date of dateList from the server records; a date with no
     * matching record keeps NutritionData's default counts.
     */
    private void initNutritionData(List<NutritionTimes> nutritionTimes) {
        //处理数据：
        nutritionList = new ArrayList<>();
        for (Date date : dateList) {
            NutritionData nutritionData = new NutritionData();
            nutritionData.date = date;
            // Each record is compared with every date; if two records share a date, the later one
            // in the list wins.
            for (NutritionTimes nt : nutritionTimes) {
                if (DateTimeUtils.isSameDate(DateTimeUtils.getDatefromString(nt.date, "yyyy-MM-dd"), date)) {
                    nutritionData.milkingTimes = nt.feedMilking;
                    nutritionData.milkTimes = nt.feedMilk;
                    nutritionData.breastTimes = nt.feedBreast;
                    nutritionData.foodTimes = nt.feedFood;
                }
            }
            // Total shown on the point chart and in the ring's centre text: the sum of the four
            // kinds.
            nutritionData.nutritionTimes = nutritionData.milkingTimes + nutritionData.milkTimes + nutritionData.breastTimes + nutritionData.foodTimes;
            nutritionList.add(nutritionData);
        }
        // Stored under the same key format that getNutritionDataFromService looks up, so a later
        // visit to this range skips the request.
        lruCache.put(DateTimeUtils.getDateTime(startDate, "yyyyMMdd") + DateTimeUtils.getDateTime(endDate, "yyyyMMdd"), JSON.toJSONString(nutritionList));
    }

    private void initChartAxis() {
        List<String> xaxisvalues = new ArrayList<>();
        // X labels are the positions 1 to n; a 31-entry dateList gives "1" to "31".
        for (int i = 1; i <= dateList.size(); i++) {
            xaxisvalues.add(i + "");
        }
        pointChartView.setXaxisValues(xaxisvalues, true);

        List<String> yaxisvalues = new ArrayList<>();
        // The blank first label sits at 0, and the others mark 5 to 30 in steps of 5 over a fixed
        // 0 to 30 range.
        yaxisvalues.add("");
        yaxisvalues.add("5");
        yaxisvalues.add("10");
        yaxisvalues.add("15");
        yaxisvalues.add("20");
        yaxisvalues.add("25");
        yaxisvalues.add("30");
        pointChartView.setYaxisValues(yaxisvalues, 0, 30, true);
    }

    private void initChartData() {

        /***************折线图*****************/

        points = new ArrayList<>();

        int i = 0;
        for (NutritionData nd : nutritionList) {
            // index follows selectDate's position; if no entry matches, index keeps its earlier
            // value.
            if (DateTimeUtils.isSameDate(nd.date, selectDate)) {
                index = i;
            }
            IMPoint point = new IMPoint(i, Float.valueOf(nd.nutritionTimes));
            point.setPointColor(Color.rgb(249, 202, 116));
            point.setPointStyle(0);
            point.setRadius(10);
            points.add(point);
            i++;
        }


        pointChartData = new IMPointChartData(points);
        pointChartView.setDataSet(pointChartData);
        // Scrolls the point chart so the selected day is in view.
        pointChartView.scrollX(index);


        /******************环形图**************************/

        initCyclicChart();
    }

    private void initCyclicChart() {
        /******************环形图**************************/

        arcs = new ArrayList<>();

        // With no data, or an index past the end, the empty image replaces the ring and nothing
        // else changes.
        if (nutritionList == null || nutritionList.size() <= index) {
            img_empty.setVisibility(View.VISIBLE);
            ll_noempty.setVisibility(View.GONE);
            return;
        }
        NutritionData nd = nutritionList.get(index);


        // The point is highlighted before the date checks, so a day that fails them is still
        // marked on the point chart.
        pointChartView.setIndex(index);

        // A day after now, or one before the birthday below, keeps the previous ring and texts.
        if (DateTimeUtils.compare_date(nd.date, new Date()) == 1) {
            return;
        }

        if (DateTimeUtils.compare_date(nd.date, MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday) == -1) {
            return;
        }
        txt_date_day.setText(DateTimeUtils.getDateTime(nd.date, "yyyy.MM.dd"));
        updateArrowImg(nd.date);


        // Each kind becomes an arc labelled with its count, so a kind with zero count still gets
        // an arc entry.
        IMArc arc1 = new IMArc("Milking:" + nd.milkingTimes, nd.milkingTimes);
        arc1.setColor(Color.rgb(170, 198, 241));
        arcs.add(arc1);
        IMArc arc2 = new IMArc("配方奶:" + nd.milkTimes, nd.milkTimes);
        arc2.setColor(Color.rgb(157, 231, 238));
        arcs.add(arc2);
        IMArc arc3 = new IMArc("母乳:" + nd.breastTimes, nd.breastTimes);
        arc3.setColor(Color.rgb(244, 177, 182));
        arcs.add(arc3);
        IMArc arc4 = new IMArc("辅食:" + nd.foodTimes, nd.foodTimes);
        arc4.setColor(Color.rgb(249, 201, 116));
        arcs.add(arc4);

        cyclicData = new IMCyclicData(arcs);
        cyclicChartView.setData(cyclicData);

        txt_times.setText(nd.nutritionTimes + "");

        // A day whose total is zero or less shows the empty image instead of the ring panel.
        if (nd.nutritionTimes <= 0) {
            img_empty.setVisibility(View.VISIBLE);
            ll_noempty.setVisibility(View.GONE);
        } else {
            img_empty.setVisibility(View.GONE);
            ll_noempty.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Chooses arrow icons for the given date: on today the next arrow changes icon and the
     * jump-to-today button hides, and on the first baby's birthday the last arrow changes icon.
     */
    private void updateArrowImg(Date date) {
        if (DateTimeUtils.isSameDate(date, new Date())) {
            img_next.setImageResource(R.mipmap.btn_arrow_milking);
            img_totoday.setVisibility(View.GONE);
        } else {
            img_next.setImageResource(R.mipmap.btn_arrow);
            img_totoday.setVisibility(View.VISIBLE);
        }
        if (DateTimeUtils.isSameDate(date, MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday)) {
            img_last.setImageResource(R.mipmap.btn_arrow_milking_l);
        } else {
            img_last.setImageResource(R.mipmap.btn_arrow_l);
        }
    }

}
