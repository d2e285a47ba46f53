/*
 * Shows the summed daily feeding amount for one date range as a bar chart, plus a dashboard gauge
 * for one selected day. initData clamps the requested date between the first baby's birthday and
 * today, then rebuilds the axis labels and loads the data. The data comes from an LruCache keyed
 * by the range, or from a POST request whose reply is turned into one NutritionData per date.
 * initChartData turns that list into bars and finds the selected day. initDashBoard then draws
 * that day's value and the recommended range for the baby's age. Arrow buttons, chart scroll and
 * chart taps move the shared index, which either redraws the dashboard or loads the neighbouring
 * range.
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.ChartData;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.NutritionData;
import com.alroren.milking.model.YingyangData;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.BaseFragment;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.view.Chart.ChartData.IMBarChartData;
import com.alroren.milking.view.Chart.ChartModel.IMBar;
import com.alroren.milking.view.Chart.IMBarChartView;
import com.alroren.milking.view.Chart.IMChartView;
import com.alroren.milking.view.Chart.IMDashBoardView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NutritionAmountsFragment extends BaseFragment {
    View view;

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_nutrition_amounts, container, false);

        dashBoardView = (IMDashBoardView) view.findViewById(R.id.dashBoardView);
        barChartView = (IMBarChartView) view.findViewById(R.id.barChart);

        img_last = (ImageView) view.findViewById(R.id.img_last);
        img_next = (ImageView) view.findViewById(R.id.img_next);
        img_totoday = (ImageView) view.findViewById(R.id.img_totoday);
        txt_date_day = (TextView) view.findViewById(R.id.txt_date_day);
        txt_date_month = (TextView) view.findViewById(R.id.txt_date_month);
        txt_amounts = (TextView) view.findViewById(R.id.txt_amounts);
        txt_tips = (TextView) view.findViewById(R.id.txt_tips);
        txt_data_list=(TextView) view.findViewById(R.id.txt_data_list);

        // LruCache's default sizeOf counts one unit per entry, so this limit caps the number of
        // cached ranges, not bytes.
        lruCache = new LruCache<String, String>(1024 * 1024);

        FontManager.changeFonts((ViewGroup) view);

        initView();

        // Initial load always targets the current date.
        initData(new Date());

        return view;
    }

    private void initView(){
        dashBoardView.setTotal(1200);
        dashBoardView.setRotate(216);
        dashBoardView.setAreaColor(Color.rgb(249,199,104));
        dashBoardView.setAnimationEnable(true);

        barChartView.setAnimationEnable(true);
        barChartView.setyValuesLinesEnable(true);
        barChartView.setAxisvalueTextSize(ScreenUtils.dip2px(getActivity(), 12));
        barChartView.setSpaceX(ScreenUtils.getScreenWidth(getActivity())/11);

        barChartView.setOnChartClickListener(new IMChartView.onChartClickListener() {
            @Override
            public void onClick(int index) {
                // A tapped bar becomes the selected index. Only the dashboard is redrawn; the data
                // is not reloaded.
                NutritionAmountsFragment.this.index=index;
                initDashBoard();
            }
        });

        barChartView.setOnChartScrollListener(new IMChartView.onChartScrollListener() {
            @Override
            public void onChartScrollBack() {
                // The day before startDate lies in the previous range. initDate makes it the
                // selected date, so the last bar of that range gets selected.
                initData(DateTimeUtils.getDateAdded(startDate, -1));
            }

            @Override
            public void onChartScrollNext() {
                initData(DateTimeUtils.getDateAdded(endDate, 1));
            }
        });

        img_totoday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(new Date());
            }
        });

        img_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping left past the first bar makes index negative, which loads the previous
                // range. Otherwise only the dashboard moves one day.
                index--;
                if(index<0){
                    initData(DateTimeUtils.getDateAdded(startDate, -1));
                }else{
                    initDashBoard();
                }
            }
        });

        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index++;
                // Nothing happens before data has loaded. Passing the last bar loads the range
                // that starts the day after endDate.
                if(nutritionList!=null){
                    if(index>=nutritionList.size()){
                        initData(DateTimeUtils.getDateAdded(endDate, 1));
                    }else{
                        initDashBoard();
                    }
                }
            }
        });

        txt_data_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(getActivity(), "event_54");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(getActivity(), DataListActivity.class);
                intent.putExtra("dataUrl", "https://www.example-host.example/if/babyData/findFeedDetailsBySection.htm?");
                intent.putExtra("dataTitle", "吃奶量");
                // The detail screen gets the same range the chart shows, formatted as
                // year-month-day.
                intent.putExtra("startDate", DateTimeUtils.getDateTime(startDate, "yyyy-MM-dd"));
                intent.putExtra("endDate", DateTimeUtils.getDateTime(endDate, "yyyy-MM-dd"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cached ranges belong to this fragment instance and are dropped with it.
        lruCache.evictAll();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Order matters. initDate sets dateList, startDate and endDate, which the axis and the cache
     * key or request both read.
     */
    private void initData(Date date) {
        initDate(date);
        initChartAxis();
        getNutritionDataFromService();
    }

    private void initDate(Date date) {
        // A future date is clamped to now; a date before the first baby's birthday is clamped to
        // the birthday.
        if (DateTimeUtils.compare_date(date, new Date()) == 1) {
            date = new Date();
        }

        if (DateTimeUtils.compare_date(date, MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday) == -1) {
            date = MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday;
        }

        // The first and last entries of this list become startDate and endDate, the bounds used
        // for the request, the cache key and the neighbouring-range navigation.
        dateList = DateTimeUtils.getAllTheDateOftheMonth(date);

        startDate = dateList.get(0);
        endDate = dateList.get(dateList.size() - 1);

        selectDate = date;
        txt_date_day.setText(DateTimeUtils.getDateTime(selectDate, "yyyy.MM.dd"));
        txt_date_month.setText(DateTimeUtils.getDateTime(selectDate, "yyyy年MM月"));

        updateArrowImg(date);
    }

    private void getNutritionDataFromService() {
        // Cached per month, keyed by start and end date
        String snutririon = lruCache.get(DateTimeUtils.getDateTime(startDate, "yyyyMMdd") + DateTimeUtils.getDateTime(endDate, "yyyyMMdd"));

        // A cache hit redraws at once from the stored JSON and sends no request.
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
            // Captured so the reply can be compared with the range in effect when it arrives.
            final String requestKey = DateTimeUtils.getDateTime(startDate, "yyyyMMdd") + DateTimeUtils.getDateTime(endDate, "yyyyMMdd");
            HttpUtil.post(getActivity(),
                    "https://www.example-host.example/if/babyData/findFeedBySection.htm?" + Common.getCommonUrlParam(),
                    new StringEntity(JSON.toJSONString(param), "utf-8"),
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // 成功得到响应
                            Log.d(TAG, "getCode : " + new String(responseBody));
                            // If the user moved to another range while the request was in flight,
                            // startDate and endDate have changed. The stale reply is dropped and
                            // is not cached.
                            if (!requestKey.equals(DateTimeUtils.getDateTime(startDate, "yyyyMMdd") + DateTimeUtils.getDateTime(endDate, "yyyyMMdd"))) {
                                return;
                            }
                            HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
                            // Only replies that HttpResultParse accepts are turned into chart
                            // data. Otherwise the chart keeps its previous contents.
                            if (HttpResultParse.parse(getActivity(), result)) {
                                YingyangData data = JSON.parseObject(result.data.toJSONString(), YingyangData.class);
                                initNutritionData(data);
                                initChartData();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // 请求失败
                            Toast.makeText(
                                    MilkingApplication.getInstance().getApplicationContext(),
                                    MilkingApplication
                                            .getInstance()
                                            .getResources()
                                            .getString(
                                                    R.string.net_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Builds one entry per date in dateList, so days with no records still get a zero bar. Records
     * are matched to a day by isSameDate, and each of the five lists is scanned once per day. For
     * example, a day with milking records of 90 and 120 and one food record gives milkingAmount
     * 210, milkingTimes 2, foodTimes 1, nutritionAmount 210 and nutritionTimes 3.
     */
    private void initNutritionData(YingyangData data) {
        nutritionList = new ArrayList<NutritionData>();
        for (Date date : dateList) {
            NutritionData nutrition = new NutritionData();
            nutrition.date = date;
            for (ChartData cdata : data.feedMilkingList) {
                if (DateTimeUtils.isSameDate(cdata.date, date)) {
                    nutrition.milkingAmount += cdata.amount;
                    nutrition.milkingTimes += 1;
                }
            }
            for (ChartData cdata : data.feedBreastList) {
                if (DateTimeUtils.isSameDate(cdata.date, date)) {
                    nutrition.breastAmount += cdata.amount;
                    nutrition.breastTimes += 1;
                }
            }
            // Breast-time records add to the breast count but carry no amount.
            for (ChartData cdata : data.feedBreastTimeList) {
                if (DateTimeUtils.isSameDate(cdata.date, date)) {
                    nutrition.breastTimes += 1;
                }
            }
            for (ChartData cdata : data.feedMilkList) {
                if (DateTimeUtils.isSameDate(cdata.date, date)) {
                    nutrition.milkAmount += cdata.amount;
                    nutrition.milkTimes += 1;
                }
            }
            for (ChartData cdata : data.feedFoodList) {
                if (DateTimeUtils.isSameDate(cdata.date, date)) {
                    nutrition.foodTimes += 1;
                }
            }

            // Food counts toward the number of feeds but not toward the amount.
            nutrition.nutritionAmount = nutrition.milkingAmount + nutrition.milkAmount + nutrition.breastAmount;
            nutrition.nutritionTimes = nutrition.milkingTimes + nutrition.milkTimes + nutrition.breastTimes + nutrition.foodTimes;

            nutritionList.add(nutrition);
        }
        // Stored under the same start-plus-end key that getNutritionDataFromService reads, so a
        // later visit to this range is served from the cache.
        lruCache.put(DateTimeUtils.getDateTime(startDate, "yyyyMMdd") + DateTimeUtils.getDateTime(endDate, "yyyyMMdd"), JSON.toJSONString(nutritionList));
    }

    private void initChartAxis() {
        List<String> xaxisvalues = new ArrayList<String>();
        // X labels are day ordinals. A 30-date list gives the labels 1 to 30.
        for (int i = 1; i <= dateList.size(); i++) {
            xaxisvalues.add("" + i);
        }
        barChartView.setXaxisValues(xaxisvalues, true);

        List<String> yaxisvalues = new ArrayList<String>();
        yaxisvalues.add("");
        yaxisvalues.add("300");
        yaxisvalues.add("600");
        yaxisvalues.add("900");
        yaxisvalues.add("1200");
        // The labels split 0 to 1200 into steps of 300, the same maximum the dashboard uses, with
        // the zero line left unlabelled.
        barChartView.setYaxisValues(yaxisvalues, 0, 1200, true);

    }

    private void initChartData() {
        bars = new ArrayList<IMBar>();
        int i = 0;
        for (NutritionData nutrition : nutritionList) {
            if (DateTimeUtils.isSameDate(nutrition.date, selectDate)) {
                // index points to selectDate's bar. If selectDate is not in the list, index keeps
                // its earlier value.
                index = i;
            }
            // Bar x positions are list positions, so bar i is nutritionList.get(i).
            IMBar bar = new IMBar(i, nutrition.nutritionAmount);
            bar.setBarColor(Color.rgb(244,177,182));
            bar.setBarWidth(24);
            bars.add(bar);
            i++;
        }
        barChartData = new IMBarChartData(bars);

        barChartView.setDataSet(barChartData);
        // Scrolls the chart to the selected bar before the dashboard shows that day.
        barChartView.scrollX(index);
        initDashBoard();
    }

    private void initDashBoard() {
        // The check guards against data that has not loaded yet or an index past the end.
        if (nutritionList != null && nutritionList.size() > index) {
            NutritionData nutrition = nutritionList.get(index);
            // The chart highlight moves even when the checks below stop the dashboard update.
            barChartView.setIndex(index);
            // Days after today or before the birthday keep the previous dashboard and labels.
            if (DateTimeUtils.compare_date(nutrition.date, new Date()) == 1
                    || DateTimeUtils.compare_date(nutrition.date, MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday) == -1) {
                return;
            }
            txt_date_day.setText(DateTimeUtils.getDateTime(nutrition.date, "yyyy.MM.dd"));
            updateArrowImg(nutrition.date);
            dashBoardView.setValue(nutrition.nutritionAmount);

            try {
                // Age bands are chosen from the day count between this day and the birthday. Under
                // 84 days gives 560 to 960, under 224 gives 720 to 1200, under 336 gives 500 to
                // 800, and anything older hides the tip. For example, 100 days falls in the second
                // band.
                if (DateTimeUtils.daysBetween(nutrition.date, MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday) < 84) {
                    txt_tips.setVisibility(View.VISIBLE);
                    txt_tips.setText("3个月内宝宝每日推荐奶量：560ml-960ml");
                    dashBoardView.setArea(560, 960);
                } else if (DateTimeUtils.daysBetween(nutrition.date, MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday) < 224) {
                    txt_tips.setVisibility(View.VISIBLE);
                    txt_tips.setText("4~8个月宝宝每日推荐奶量：720ml-1200ml");
                    dashBoardView.setArea(720, 1200);
                } else if (DateTimeUtils.daysBetween(nutrition.date, MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday) < 336) {
                    txt_tips.setVisibility(View.VISIBLE);
                    txt_tips.setText("9~12个月宝宝每日推荐奶量：500ml-800ml");
                    dashBoardView.setArea(500, 800);
                } else{
                    txt_tips.setVisibility(View.GONE);
                    dashBoardView.setArea(0,0);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                txt_tips.setVisibility(View.GONE);
                dashBoardView.setArea(0,0);
            }

            txt_amounts.setText("" + nutrition.nutritionAmount);
        }
    }

    /**
     * On today, the next arrow switches to a different icon and the jump-to-today button is
     * hidden. On the first baby's birthday, the previous arrow switches to a different icon.
     */
    private void updateArrowImg(Date nowdate) {
        if (DateTimeUtils.isSameDate(nowdate, new Date())) {
            img_next.setImageResource(R.mipmap.btn_arrow_milking);
            img_totoday.setVisibility(View.GONE);
        } else {
            img_next.setImageResource(R.mipmap.btn_arrow);
            img_totoday.setVisibility(View.VISIBLE);
        }

        if (DateTimeUtils.isSameDate(nowdate, MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday)) {
            img_last.setImageResource(R.mipmap.btn_arrow_milking_l);
        } else {
            img_last.setImageResource(R.mipmap.btn_arrow_l);
        }
    }

    IMDashBoardView dashBoardView;
    IMBarChartView barChartView;

    /**
     * Dates of the current range, in the order that gives bar positions and nutritionList entries.
     */
    List<Date> dateList;
    List<NutritionData> nutritionList;

    /**
     * startDate and endDate are the first and last entries of dateList. Stepping one day past
     * either one loads the neighbouring range.
     */
    Date startDate;
    Date endDate;
    Date selectDate;
    /**
     * Position in nutritionList of the day shown on the dashboard. It is shared by chart taps, the
     * arrows and initChartData.
     */
    int index;

    List<IMBar> bars;
    IMBarChartData barChartData;

    TextView txt_amounts;
    ImageView img_last;
    ImageView img_next;
    ImageView img_totoday;
    TextView txt_date_day;
    TextView txt_date_month;
    TextView txt_tips;
    TextView txt_data_list;

    /**
     * Maps a range key to the JSON of its NutritionData list, so a range already visited can be
     * redrawn without another request.
     */
    private LruCache<String, String> lruCache;
}
