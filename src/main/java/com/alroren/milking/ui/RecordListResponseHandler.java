/*
 * Turns one getSection reply into the list that ListforRecordDataActivity shows. After
 * ResponseChecker accepts the reply, the part of activity.url from "/if/" onward picks the record
 * class. data.dataList is parsed into that class, sorted with a per-type comparator and wrapped in
 * a fresh RecordListAdapter. activity.url is read when the reply arrives, so it must still name
 * the requested section and contain "/if/".
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.BatheRecord;
import com.alroren.milking.model.FeedBreastRecord;
import com.alroren.milking.model.FeedFoodRecord;
import com.alroren.milking.model.FeedMilkRecord;
import com.alroren.milking.model.FeverRecord;
import com.alroren.milking.model.GrowRecord;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.MedicineRecord;
import com.alroren.milking.model.SleepRecord;
import com.alroren.milking.model.WCRecord;
import com.alroren.milking.model.WalkRecord;
import com.alroren.milking.ui.Adapter.RecordListAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Collections;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * Shows one section of records for ListforRecordDataActivity: parses the list, sorts it by
 * happenTime and installs a new RecordListAdapter on the activity's list view.
 */
class RecordListResponseHandler extends AsyncHttpResponseHandler{

	/**
	 * Provides url, listView and the recordListAdapter field that each branch overwrites.
	 */
	final ListforRecordDataActivity activity;
	
	
	RecordListResponseHandler(ListforRecordDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int code, Header[] headers, byte[] responseBody,
			Throwable error) {
		// A failure only shows a toast; the list view keeps its previous adapter.
		Toast.makeText(
				MilkingApplication.getInstance().getApplicationContext(),
				"网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int code, Header[] headers, byte[] responseBody) {
		Log.d(activity.TAG, "getCode : " + new String(responseBody));
		// A body that is not valid JSON makes parseObject throw inside the callback.
		HttpResult m_result = JSON.parseObject(new String(responseBody),
				HttpResult.class);
		// If ResponseChecker rejects the reply, nothing changes on screen.
		if (ResponseChecker.parse(activity, m_result)) {
			// the requested section URL decides which record type is listed
			switch (activity.url.substring(activity.url.indexOf("/if/"))) {
			// Cases match the path from "/if/" on, including the trailing "?"; the hosts differ from
			// caller to caller. An activity.url that matches no case leaves the list unchanged.
			case "/if/grow/getSection.htm?":
				// If data lacks a dataList entry, get returns null and the toString call throws.
				List<GrowRecord> growRecord = JSON.parseArray(
						m_result.data.get("dataList").toString(), GrowRecord.class);
				// Collections.sort is stable, so records with equal happenTime keep the order the
				// server sent them in.
				Collections.sort(growRecord, new GrowRecordTimeComparator(this));
				// Each reply replaces both the adapter field and the list view's adapter, so the
				// previous list is dropped.
				activity.recordListAdapter = new RecordListAdapter(activity, growRecord,
						activity.listView);
				activity.listView.setAdapter(activity.recordListAdapter);
				break;
			// Fever path: parses FeverRecord items and sorts them with FeverRecordTimeComparator
			// before the same adapter swap.
			case "/if/fever/getSection.htm?":
				List<FeverRecord> feverRecord = JSON.parseArray(
						m_result.data.get("dataList").toString(), FeverRecord.class);
				Collections.sort(feverRecord, new FeverRecordTimeComparator(this));
				activity.recordListAdapter = new RecordListAdapter(activity, feverRecord,
						activity.listView);
				activity.listView.setAdapter(activity.recordListAdapter);
				break;
			// Medicine path: MedicineRecord items with their own comparator, then the same adapter
			// swap.
			case "/if/medicine/getSection.htm?":
				List<MedicineRecord> medicineRecord = JSON.parseArray(
						m_result.data.get("dataList").toString(),
						MedicineRecord.class);
				Collections.sort(medicineRecord, new MedicineRecordTimeComparator(this));
				activity.recordListAdapter = new RecordListAdapter(activity, medicineRecord,
						activity.listView);
				activity.listView.setAdapter(activity.recordListAdapter);
				break;
			// The feedMilk path parses FeedMilkRecord and follows the same sort and adapter swap.
			case "/if/feedMilk/getSection.htm?":
				List<FeedMilkRecord> feedMilkRecord = JSON.parseArray(
						m_result.data.get("dataList").toString(),
						FeedMilkRecord.class);
				Collections.sort(feedMilkRecord, new FeedMilkRecordTimeComparator(this));
				activity.recordListAdapter = new RecordListAdapter(activity, feedMilkRecord,
						activity.listView);
				activity.listView.setAdapter(activity.recordListAdapter);
				break;
			// The sport path is parsed as WalkRecord, not as a class named after sport.
			case "/if/sport/getSection.htm?":
				List<WalkRecord> walkRecord = JSON.parseArray(m_result.data
						.get("dataList").toString(), WalkRecord.class);
				Collections.sort(walkRecord, new WalkRecordTimeComparator(this));
				activity.recordListAdapter = new RecordListAdapter(activity, walkRecord,
						activity.listView);
				activity.listView.setAdapter(activity.recordListAdapter);
				break;
			// The feedBreast path uses FeedBreastRecord and its matching comparator.
			case "/if/feedBreast/getSection.htm?":
				List<FeedBreastRecord> feedBreastRecord = JSON.parseArray(
						m_result.data.get("dataList").toString(),
						FeedBreastRecord.class);
				Collections.sort(feedBreastRecord, new FeedBreastRecordTimeComparator(this));
				activity.recordListAdapter = new RecordListAdapter(activity,
						feedBreastRecord, activity.listView);
				activity.listView.setAdapter(activity.recordListAdapter);
				break;
			// The feedFood path uses FeedFoodRecord and FeedFoodRecordTimeComparator.
			case "/if/feedFood/getSection.htm?":
				List<FeedFoodRecord> feedFoodRecord = JSON.parseArray(
						m_result.data.get("dataList").toString(),
						FeedFoodRecord.class);
				Collections.sort(feedFoodRecord, new FeedFoodRecordTimeComparator(this));
				activity.recordListAdapter = new RecordListAdapter(activity, feedFoodRecord,
						activity.listView);
				activity.listView.setAdapter(activity.recordListAdapter);
				break;
			// The wc path parses WCRecord items, sorted the same way.
			case "/if/wc/getSection.htm?":
				List<WCRecord> wcRecord = JSON.parseArray(
						m_result.data.get("dataList").toString(), WCRecord.class);
				Collections.sort(wcRecord, new WCRecordTimeComparator(this));
				activity.recordListAdapter = new RecordListAdapter(activity, wcRecord,
						activity.listView);
				activity.listView.setAdapter(activity.recordListAdapter);
				break;
			// The sleep path parses SleepRecord items, sorted the same way.
			case "/if/sleep/getSection.htm?":
				List<SleepRecord> sleepRecord = JSON.parseArray(m_result.data
						.get("dataList").toString(), SleepRecord.class);
				Collections.sort(sleepRecord, new SleepRecordTimeComparator(this));
				activity.recordListAdapter = new RecordListAdapter(activity, sleepRecord,
						activity.listView);
				activity.listView.setAdapter(activity.recordListAdapter);
				break;
			// The water path maps to BatheRecord and BatheRecordTimeComparator.
			case "/if/water/getSection.htm?":
				List<BatheRecord> batheRecord = JSON.parseArray(m_result.data
						.get("dataList").toString(), BatheRecord.class);
				Collections.sort(batheRecord, new BatheRecordTimeComparator(this));
				activity.recordListAdapter = new RecordListAdapter(activity, batheRecord,
						activity.listView);
				activity.listView.setAdapter(activity.recordListAdapter);
				break;
			}
		}
	}}
