/*
 * Shows a list of one kind of record for the logged-in user's first baby over a date range, newest
 * first and grouped by day. The range, the request URL and a title come from the launching intent.
 * onCreate reads the intent extras, and initView wires the toolbar and binds a DataPinnedAdapter
 * to dataList. initData then posts a JSON query. When the query succeeds, the dataTitle extra
 * picks one switch branch. That branch parses the matching record class, drops some records in
 * some branches, sorts by time descending, and appends a date header row before each new day,
 * followed by one row per record from a get...Data helper. The adapter is then notified and the
 * empty view toggled, while the toolbar button flips the adapter in and out of delete mode.
 */
package com.alroren.milking.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.BatheRecord;
import com.alroren.milking.model.GrowRecord;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.NutritionRecord;
import com.alroren.milking.model.Record;
import com.alroren.milking.model.RecordDataForList;
import com.alroren.milking.model.SleepRecord;
import com.alroren.milking.model.WCRecord;
import com.alroren.milking.model.WalkRecord;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Adapter.DataPinnedAdapter;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.view.PinnedSectionListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Extends BaseActivity, from which showLoading, dismissLoading, getRootView and TAG are used.
 */
public class DataListActivity extends BaseActivity
{
  /**
   * These view fields are injected by ButterKnife.bind in onCreate and are null until that call.
   */
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.toolbar_title)
  TextView toolbarTitle;
  @BindView(R.id.toolbar_button)
  TextView toolbarButton;
  @BindView(R.id.ll_empty)
  LinearLayout llEmpty;
  @BindView(R.id.lv_data)
  PinnedSectionListView lvData;
  /**
   * Range bounds parsed from the startDate and endDate extras with pattern yyyy-MM-dd and sent as
   * request parameters.
   */
  private Date startDate;
  private Date endDate;
  /**
   * Picks the parsing branch in initData by exact string match and prefixes the debug log; a value
   * that matches no case leaves the list empty.
   */
  private String dataTitle;
  /**
   * Endpoint for the POST; Common.getCommonUrlParam() is appended to it before sending.
   */
  private String dataUrl;

  /**
   * initData clears and refills this same instance, then calls notifyDataSetChanged on the adapter
   * that was built with it.
   */
  private List<RecordDataForList> dataList;
  /**
   * Also holds the delete-mode flag that onClick reads and toggles.
   */
  private DataPinnedAdapter dataPinnedAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_data_list);

    // Binding must come before initView, which dereferences the bound toolbar, title, button and
    // list view.
    ButterKnife.bind(this);
    FontManager.changeFonts(getRootView());

    // Extras are read before initData because the request it builds depends on dataTitle, dataUrl
    // and both dates.
    dataTitle = getIntent().getStringExtra("dataTitle");
    dataUrl = getIntent().getStringExtra("dataUrl");
    startDate = DateTimeUtils.getDatefromString(getIntent().getStringExtra("startDate"),"yyyy-MM-dd");
    endDate = DateTimeUtils.getDatefromString(getIntent().getStringExtra("endDate"),"yyyy-MM-dd");

    // initView must run first: it creates dataList and the adapter that initData clears and fills.
    initView();
    initData();
  }

  /**
   * The adapter's flag decides the current state, the button label switches between the two texts,
   * and notifyDataSetChanged redraws every row in the new mode; relies on initView having created
   * the adapter.
   */
  @OnClick(R.id.toolbar_button)
  public void onClick()
  {
    if (dataPinnedAdapter.getDelStatus()) {
      toolbarButton.setText("编辑");
      dataPinnedAdapter.setDelStatus(false);
    }
    else{
      toolbarButton.setText("完成");
      dataPinnedAdapter.setDelStatus(true);
    }
    dataPinnedAdapter.notifyDataSetChanged();
  }

  /**
   * Runs once from onCreate: sets up back navigation and the custom title, then creates the empty
   * list and its adapter.
   */
  private void initView()
  {
    setSupportActionBar(toolbar);
    // The built-in title is hidden so only the custom toolbar_title text shows.
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    toolbar.setNavigationOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Back navigation simply closes the activity.
        finish();
      }
    });

    toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
    toolbarTitle.setTextColor(getResources().getColor(R.color.font_color_a));
    toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
    toolbar.setNavigationIcon(R.mipmap.icon_back);

    // The list starts empty; rows arrive only after the request in initData succeeds.
    dataList = new ArrayList<>();
    dataPinnedAdapter = new DataPinnedAdapter(this,dataList);
    lvData.setAdapter(dataPinnedAdapter);
    toolbarTitle.setText("详细列表");
    toolbarTitle.setTextColor(getResources().getColor(R.color.font_color_b));

    // Starts with the same label that onClick sets when it leaves delete mode.
    toolbarButton.setText("编辑");
    toolbarButton.setTextColor(getResources().getColor(R.color.font_color_d));
  }

  /**
   * Rows are added only inside onSuccess, so the list stays empty until the response arrives.
   */
  private void initData()
  {
    dataList.clear();
    showLoading("正在加载...");
    JSONObject jsonParams = new JSONObject();
    // Credentials come from the logged-in user, and the baby is always the first entry of its
    // babyList.
    jsonParams.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
    jsonParams.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
    jsonParams.put("userId", MilkingApplication.getInstance().getLoginUser().id);
    jsonParams.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
    jsonParams.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
    // The Date objects go into the JSON as they are and are serialized by fastjson along with the
    // rest of the body.
    jsonParams.put("startDate",startDate);
    jsonParams.put("endDate",endDate);

    // The body is the JSON text encoded as UTF-8, posted to dataUrl with the common URL parameters
    // appended.
    HttpUtil.post(this, dataUrl + Common.getCommonUrlParam(), new StringEntity(JSON.toJSONString(jsonParams), "utf-8"), new AsyncHttpResponseHandler()
    {
      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] response)
      {
        Log.d(TAG, dataTitle + " getCode : " + new String(response));
        // The raw bytes are decoded with the platform default charset, both for the log and for
        // parsing.
        HttpResult httpResult = JSON.parseObject(new String(response), HttpResult.class);

        // When HttpResultParse.parse returns false, nothing is added, and neither
        // notifyDataSetChanged nor checkEmpty runs.
        if (HttpResultParse.parse(DataListActivity.this, httpResult)) {
          // The two NutritionRecord cases read the array under key data through getJSONArray;
          // every other case stringifies the value under dataList.
          switch (dataTitle)
          {
            case "营养次数":
              List<NutritionRecord> list_nutrition =JSON.parseArray(httpResult.data.getJSONArray("data").toJSONString(), NutritionRecord.class);
              // Comparing o2 with o1 reverses natural date order, so later records come first.
              Collections.sort(list_nutrition, new Comparator<NutritionRecord>()
              {
                @Override
                public int compare(NutritionRecord o1, NutritionRecord o2)
                {
                  return o2.date.compareTo(o1.date);
                }
              });

              // Writes a header with the first record's date. After that, a new header is added
              // only when isSameDate reports that a record's date differs from the previous one.
              // For two records on one day followed by one on the day before, the rows become
              // header, item, item, header, item.
              if (list_nutrition.size() > 0) {
                dataList.add(new RecordDataForList(list_nutrition.get(0).date));
                dataList.add(getNutritionData(list_nutrition.get(0)));

                for (int r = 1; r < list_nutrition.size(); r++)
                {
                  if(!DateTimeUtils.isSameDate(list_nutrition.get(r).date, list_nutrition.get(r-1).date)) {
                    dataList.add(new RecordDataForList(list_nutrition.get(r).date));
                  }

                  dataList.add(getNutritionData(list_nutrition.get(r)));
                }
              }
              break;
            case "吃奶量":
              List<NutritionRecord> list_milk =JSON.parseArray(httpResult.data.getJSONArray("data").toJSONString(), NutritionRecord.class);
              // A null list returns at once, skipping notifyDataSetChanged and checkEmpty;
              // onFinish still dismisses the loading indicator.
              if(list_milk != null) {
                Iterator<NutritionRecord> iterator = list_milk.iterator();
                while (iterator.hasNext()) {
                  NutritionRecord record = iterator.next();
                  // Types 3 and 4 are dropped before sorting, so only types 0 to 2 reach
                  // getMilkData, which renders only those three.
                  if (record.type == 3 || record.type == 4) {
                    iterator.remove();
                  }
                }

                Collections.sort(list_milk, new Comparator<NutritionRecord>()
                {
                  @Override
                  public int compare(NutritionRecord o1, NutritionRecord o2)
                  {
                    return o2.date.compareTo(o1.date);
                  }
                });

                // Same header grouping as the first case, applied to the filtered list.
                if (list_milk.size() > 0) {
                  dataList.add(new RecordDataForList(list_milk.get(0).date));
                  dataList.add(getMilkData(list_milk.get(0)));

                  for (int r = 1; r < list_milk.size(); r++) {
                    if (!DateTimeUtils.isSameDate(list_milk.get(r).date, list_milk.get(r - 1).date)){
                      dataList.add(new RecordDataForList(list_milk.get(r).date));
                    }
                    dataList.add(getMilkData(list_milk.get(r)));
                  }
                }
              }else{
                return;
              }
              break;

            case "换尿布":
              // Sorting by happenTime through a Comparator of Record works for each subclass list,
              // because Collections.sort accepts a comparator of any supertype.
              List<WCRecord> list_wc = JSON.parseArray(httpResult.data.get("dataList").toString(), WCRecord.class);
              Collections.sort(list_wc, new Comparator<Record>()
              {
                @Override
                public int compare(Record o1, Record o2)
                {
                  return o2.happenTime.compareTo(o1.happenTime);
                }
              });

              // happenTime drives both the order and the day headers in this and the following
              // cases.
              if (list_wc.size() > 0) {
                dataList.add(new RecordDataForList(list_wc.get(0).happenTime));
                dataList.add(getWcData(list_wc.get(0)));

                for (int r = 1; r < list_wc.size(); r++)
                {
                  if(!DateTimeUtils.isSameDate(list_wc.get(r).happenTime, list_wc.get(r-1).happenTime)) {
                    dataList.add(new RecordDataForList(list_wc.get(r).happenTime));
                  }

                  dataList.add(getWcData(list_wc.get(r)));
                }
              }
              break;
            case "睡觉":
              List<SleepRecord> list_sleep = JSON.parseArray(httpResult.data.get("dataList").toString(), SleepRecord.class);
              Collections.sort(list_sleep, new Comparator<Record>()
              {
                @Override
                public int compare(Record o1, Record o2)
                {
                  return o2.happenTime.compareTo(o1.happenTime);
                }
              });

              if (list_sleep.size() > 0) {
                dataList.add(new RecordDataForList(list_sleep.get(0).happenTime));
                dataList.add(getSleepData(list_sleep.get(0)));

                for (int r = 1; r < list_sleep.size(); r++)
                {
                  if(!DateTimeUtils.isSameDate(list_sleep.get(r).happenTime, list_sleep.get(r-1).happenTime)) {
                    dataList.add(new RecordDataForList(list_sleep.get(r).happenTime));
                  }

                  dataList.add(getSleepData(list_sleep.get(r)));
                }
              }
              break;
            case "洗澡":
              // Bathe rows carry only a fixed label, so entries differ only in time and grouping.
              List<BatheRecord> list_bathe = JSON.parseArray(httpResult.data.get("dataList").toString(), BatheRecord.class);
              Collections.sort(list_bathe, new Comparator<Record>()
              {
                @Override
                public int compare(Record o1, Record o2)
                {
                  return o2.happenTime.compareTo(o1.happenTime);
                }
              });
              if (list_bathe.size() > 0) {
                dataList.add(new RecordDataForList(list_bathe.get(0).happenTime));
                dataList.add(getBatheData(list_bathe.get(0)));

                for (int r = 1; r < list_bathe.size(); r++)
                {
                  if(!DateTimeUtils.isSameDate(list_bathe.get(r).happenTime, list_bathe.get(r-1).happenTime)) {
                    dataList.add(new RecordDataForList(list_bathe.get(r).happenTime));
                  }

                  dataList.add(getBatheData(list_bathe.get(r)));
                }
              }
              break;
            case "遛弯":
              List<WalkRecord> list_walk = JSON.parseArray(httpResult.data.get("dataList").toString(), WalkRecord.class);
              Collections.sort(list_walk, new Comparator<Record>()
              {
                @Override
                public int compare(Record o1, Record o2)
                {
                  return o2.happenTime.compareTo(o1.happenTime);
                }
              });

              if (list_walk.size() > 0) {
                dataList.add(new RecordDataForList(list_walk.get(0).happenTime));
                dataList.add(getWalkData(list_walk.get(0)));

                for (int r = 1; r < list_walk.size(); r++)
                {
                  if(!DateTimeUtils.isSameDate(list_walk.get(r).happenTime, list_walk.get(r-1).happenTime)) {
                    dataList.add(new RecordDataForList(list_walk.get(r).happenTime));
                  }

                  dataList.add(getWalkData(list_walk.get(r)));
                }
              }
              break;
            case "身高":
              List<GrowRecord> list_height = JSON.parseArray(httpResult.data.get("dataList").toString(), GrowRecord.class);
              // A null list returns early, as in the milk case; otherwise records with height 0
              // are removed, so a record appears here only with a nonzero height.
              if(list_height != null) {
                Iterator<GrowRecord> iterator = list_height.iterator();
                while (iterator.hasNext()) {
                  GrowRecord record = iterator.next();
                  if (record.height == 0){
                    iterator.remove();
                  }
                }

                Collections.sort(list_height, new Comparator<Record>()
                {
                  @Override
                  public int compare(Record o1, Record o2)
                  {
                    return o2.happenTime.compareTo(o1.happenTime);
                  }
                });

                if (list_height.size() > 0) {
                  dataList.add(new RecordDataForList(list_height.get(0).happenTime));
                  dataList.add(getHeightData(list_height.get(0)));

                  for (int r = 1; r < list_height.size(); r++) {
                    if (!DateTimeUtils.isSameDate(list_height.get(r).happenTime, list_height.get(r - 1).happenTime)) {
                      dataList.add(new RecordDataForList(list_height.get(r).happenTime));
                    }

                    dataList.add(getHeightData(list_height.get(r)));
                  }
                }
              }else{
                return;
              }
              break;
            case "体重":
              // Same GrowRecord parsing as the height case but filtered on weight; a record with
              // both values nonzero passes either filter.
              List<GrowRecord> list_weight = JSON.parseArray(httpResult.data.get("dataList").toString(), GrowRecord.class);
              if(list_weight != null) {
                Iterator<GrowRecord> iterator = list_weight.iterator();
                while (iterator.hasNext()) {
                  GrowRecord record = iterator.next();
                  if (record.weight == 0){
                    iterator.remove();
                  }
                }
                Collections.sort(list_weight, new Comparator<Record>()
                {
                  @Override
                  public int compare(Record o1, Record o2)
                  {
                    return o2.happenTime.compareTo(o1.happenTime);
                  }
                });

                if (list_weight.size() > 0) {
                  dataList.add(new RecordDataForList(list_weight.get(0).happenTime));
                  dataList.add(getWeightData(list_weight.get(0)));

                  for (int r = 1; r < list_weight.size(); r++) {
                    if (!DateTimeUtils.isSameDate(list_weight.get(r).happenTime, list_weight.get(r - 1).happenTime)) {
                      dataList.add(new RecordDataForList(list_weight.get(r).happenTime));
                    }

                    dataList.add(getWeightData(list_weight.get(r)));
                  }
                }
              }else{
                return;
              }
              break;
            case "头围":
              // Filtered on head instead; records with head 0 are removed before sorting and
              // grouping.
              List<GrowRecord> list_head = JSON.parseArray(httpResult.data.get("dataList").toString(), GrowRecord.class);
              if(list_head != null) {
                Iterator<GrowRecord> iterator = list_head.iterator();
                while (iterator.hasNext()) {
                  GrowRecord record = iterator.next();
                  if (record.head == 0){
                    iterator.remove();
                  }
                }
                Collections.sort(list_head, new Comparator<Record>()
                {
                  @Override
                  public int compare(Record o1, Record o2)
                  {
                    return o2.happenTime.compareTo(o1.happenTime);
                  }
                });

                if (list_head.size() > 0) {
                  dataList.add(new RecordDataForList(list_head.get(0).happenTime));
                  dataList.add(getHeadData(list_head.get(0)));

                  for (int r = 1; r < list_head.size(); r++) {
                    if (!DateTimeUtils.isSameDate(list_head.get(r).happenTime, list_head.get(r - 1).happenTime)) {
                      dataList.add(new RecordDataForList(list_head.get(r).happenTime));
                    }

                    dataList.add(getHeadData(list_head.get(r)));
                  }
                }
              }else{
                return;
              }
              break;
            // An unmatched title adds nothing, so checkEmpty below shows the empty view.
            default:
              break;
          }

          // Reached after every case that did not return early, including when its list was empty.
          dataPinnedAdapter.notifyDataSetChanged();
          checkEmpty();
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable)
      {
        // Uses the application context and a string resource; no rows are added and checkEmpty is
        // not called on failure.
        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.
                getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onFinish()
      {
        // AsyncHttpResponseHandler calls onFinish after success or failure, so the indicator
        // opened in initData is dismissed in both paths.
        dismissLoading(0);
      }
    });

  }

  /**
   * Header rows are only ever added together with a record, so a nonzero size means at least one
   * record is shown.
   */
  public void checkEmpty()
  {
    if (dataList.size() > 0) {
      llEmpty.setVisibility(View.GONE);
    }
    else {
      llEmpty.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Builds a record row with ViewType 0 from a GrowRecord. It copies the id and happenTime, sets a
   * short code, and builds desc from the label and the height. A height of 52 gives the label
   * followed by 52cm.
   */
  private RecordDataForList getHeightData(GrowRecord growRecord){
    RecordDataForList data = new RecordDataForList();

    data.ViewType = 0;
    data.id = growRecord.id;
    data.date = growRecord.happenTime;
    data.Code = "high";
    data.desc = "身高 " + growRecord.height + "cm";
    data.date = growRecord.happenTime;
    data.height = growRecord.height;

    return data;
  }

  /**
   * Same shape as getHeightData, with the weight value and a kg suffix.
   */
  private RecordDataForList getWeightData(GrowRecord growRecord){
    RecordDataForList data = new RecordDataForList();

    data.ViewType = 0;
    data.id = growRecord.id;
    data.date = growRecord.happenTime;
    data.Code = "wt";
    data.desc = "体重 " + growRecord.weight + "kg";
    data.date = growRecord.happenTime;
    data.weight = growRecord.weight;

    return data;
  }

  /**
   * Same shape as getHeightData, with the head value and a cm suffix.
   */
  private RecordDataForList getHeadData(GrowRecord growRecord){
    RecordDataForList data = new RecordDataForList();

    data.ViewType = 0;
    data.id = growRecord.id;
    data.date = growRecord.happenTime;
    data.Code = "head";
    data.desc = "头围 " + growRecord.head + "cm";
    data.date = growRecord.happenTime;
    data.head = growRecord.head;

    return data;
  }

  /**
   * desc is the label and start time as HH:mm, plus -HH:mm of the end when endTime is set: 08:30
   * to 09:15 ends in 08:30-09:15, and a null end leaves just 08:30. timeAmount goes into
   * dataForDel.
   */
  private RecordDataForList getWalkData(WalkRecord walkRecord){
    RecordDataForList data = new RecordDataForList();

    data.ViewType = 0;
    data.id = walkRecord.id;
    data.date = walkRecord.happenTime;
    data.Code = "lw";
    data.desc = "遛弯 " + DateTimeUtils.getDateTime(walkRecord.happenTime,"HH:mm") + (walkRecord.endTime != null ? "-" + DateTimeUtils.getDateTime(walkRecord.endTime,"HH:mm") : "");
    data.date = walkRecord.happenTime;
    data.dataForDel = walkRecord.timeAmount;

    return data;
  }

  /**
   * Same time formatting as getWalkData, with an open-ended entry when endTime is null; timeAmount
   * goes into dataForDel.
   */
  private RecordDataForList getSleepData(SleepRecord sleepRecord){
    RecordDataForList data = new RecordDataForList();

    data.ViewType = 0;
    data.id = sleepRecord.id;
    data.date = sleepRecord.happenTime;
    data.Code = "sjj";
    data.desc = "睡觉觉 " + DateTimeUtils.getDateTime(sleepRecord.happenTime,"HH:mm") + (sleepRecord.endTime != null ? "-" + DateTimeUtils.getDateTime(sleepRecord.endTime,"HH:mm") : "");
    data.date = sleepRecord.happenTime;
    data.dataForDel = sleepRecord.timeAmount;

    return data;
  }

  /**
   * desc is the type label followed by the status label, and dataForDel holds the raw type.
   */
  private RecordDataForList getWcData(WCRecord wcRecord){
    RecordDataForList data = new RecordDataForList();

    data.ViewType = 0;
    data.id = wcRecord.id;
    data.date = wcRecord.happenTime;
    data.Code = "hnb";

    StringBuilder builder = new StringBuilder();
    // Each type label ends with a space, so type 0 with status 0 yields the two labels joined by
    // one space.
    switch (wcRecord.type){
      // An unknown type or status contributes no text.
      case 0:builder.append("嘘嘘 ");break;
      case 1:builder.append("便便 ");break;
      case 2:builder.append("嘘嘘+便便 ");break;
      case 3:builder.append("无 ");break;
      default:break;
    }
    switch (wcRecord.status){
      case 0:builder.append("正常");break;
      case 1:builder.append("异常");break;
      default:break;
    }

    data.desc = builder.toString();
    data.date = wcRecord.happenTime;
    data.dataForDel = wcRecord.type;

    return data;
  }

  /**
   * Only the id, time and code vary; desc is the same fixed label for every record.
   */
  private RecordDataForList getBatheData(BatheRecord batheRecord){
    RecordDataForList data = new RecordDataForList();

    data.ViewType = 0;
    data.id = batheRecord.id;
    data.date = batheRecord.happenTime;
    data.Code = "xzz";
    data.desc = "洗澡";
    data.date = batheRecord.happenTime;

    return data;
  }

  /**
   * Used by the unfiltered nutrition case, so it must render all five types, 0 to 4.
   */
  private RecordDataForList getNutritionData(NutritionRecord nutritionRecord){
    RecordDataForList data = new RecordDataForList();

    data.ViewType = 0;
    data.id = nutritionRecord.id;
    data.date = nutritionRecord.date;

    StringBuilder desc = new StringBuilder("");
    // Types 0 to 2 show the amount in ml after a label, and type 3 builds desc from foodName. Type
    // 4 formats the amount with seconds2time. Any other type leaves Code unset and desc empty.
    switch (nutritionRecord.type){
      case 0:data.Code = "np"; desc.append("配方奶 " + nutritionRecord.amount + "ml"); break;
      case 1:data.Code = "yjcn"; desc.append("Milking " + nutritionRecord.amount + "ml"); break;
      case 2:data.Code = "mr"; desc.append("母乳 " + nutritionRecord.amount + "ml"); break;
      case 3:
        data.Code = "fs";
        // liquids are measured in ml, solid food in g
        switch (nutritionRecord.foodName){
          case "牛奶":desc.append("辅食 " + nutritionRecord.foodName + " " + nutritionRecord.amount + "ml");break;
          case "果汁":desc.append("辅食 " + nutritionRecord.foodName + " " + nutritionRecord.amount + "ml");break;
          case "麦圈":desc.append("辅食 " + nutritionRecord.foodName + " " + nutritionRecord.amount + "g");break;
          case "手指食物":desc.append("辅食 " + nutritionRecord.foodName + " " + nutritionRecord.amount + "g");break;
          case "蔬菜":desc.append("辅食 " + nutritionRecord.foodName + " " + nutritionRecord.amount + "g");break;
          case "水果":desc.append("辅食 " + nutritionRecord.foodName + " " + nutritionRecord.amount + "g");break;
          case "肉类":desc.append("辅食 " + nutritionRecord.foodName + " " + nutritionRecord.amount + "g");break;
          case "维生素":desc.append("辅食 " + nutritionRecord.foodName + " " + nutritionRecord.amount + "g");break;
          case "水":desc.append("辅食 " + nutritionRecord.foodName + " " + nutritionRecord.amount + "ml");break;
          // A food name outside these cases leaves desc empty while Code stays fs.
          default:break;
        }
        break;
      case 4:
        data.Code = "mr";
        // Type 4 shares code mr with type 2 but shows a formatted duration instead of ml.
        desc.append("母乳 " + DateTimeUtils.seconds2time(nutritionRecord.amount));break;
      default:break;
    }
    data.desc = desc.toString();
    data.date = nutritionRecord.date;
    // dataForDel receives the raw amount whatever the type.
    data.dataForDel = nutritionRecord.amount;

    return data;
  }

  /**
   * Handles only types 0 to 2, matching the milk case, which removes types 3 and 4 before calling
   * it; other types leave Code unset and desc empty.
   */
  private RecordDataForList getMilkData(NutritionRecord nutritionRecord){
    RecordDataForList data = new RecordDataForList();

    data.ViewType = 0;
    data.id = nutritionRecord.id;
    data.date = nutritionRecord.date;

    StringBuilder desc = new StringBuilder("");
    switch (nutritionRecord.type){
      case 0:data.Code = "np"; desc.append("配方奶 " + nutritionRecord.amount + "ml"); break;
      case 1:data.Code = "yjcn"; desc.append("Milking " + nutritionRecord.amount + "ml"); break;
      case 2:data.Code = "mr"; desc.append("母乳 " + nutritionRecord.amount + "ml"); break;
      default:break;
    }
    data.desc = desc.toString();
    data.date = nutritionRecord.date;
    data.dataForDel = nutritionRecord.amount;

    return data;
  }

}
