/*
 * Handles the server's reply to saving a feeding record. If the response check or the request
 * fails, the amount is kept locally through saveMilkRecordLocal. On success, a HomeRefreshEvent
 * carrying the record's happen time is posted. After either outcome, onFinish saves the feed time
 * and starts WriteData2BLEDevService for the record id.
 */
package com.alroren.milking.service;

import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.FeedMilkRecord;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.HomeRefreshEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

class FeedSaveHandler extends AsyncHttpResponseHandler {

	final StoreDataService service;
	final String dateString;
	final int redmilkAmount;
	final FeedMilkRecord record;
	final int id;

	/**
	 * The time argument is kept as dateString and is used for both the local fallback and the
	 * feed-time save.
	 */
	FeedSaveHandler(StoreDataService service,String time, int redmilkAmount, FeedMilkRecord feedMilkRecord, int id) {
		this.service = service;
		this.dateString=time;
		this.redmilkAmount=redmilkAmount;
		this.record=feedMilkRecord;
		this.id=id;
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		Log.d(StoreDataService.TAG, "getCode : "+new String(response));
		HttpResult obj = JSON.parseObject(new String(response), HttpResult.class);
		boolean ok = ResponseChecker.parse(MilkingApplication.getInstance(), obj);
		if (!ok){
		    service.saveMilkRecordLocal(dateString,redmilkAmount);   //没抓取到网络返回数据就保存到本地数据库
		}else {
			// happenTime comes from the record passed in, so a null record would fail here.
			EventBus.getDefault().post(new HomeRefreshEvent(record.happenTime));
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
	  service.saveMilkRecordLocal(dateString,redmilkAmount);   //没抓取到网络返回数据就保存到本地数据库
		}

	@Override
	public void onFinish() {
		service.saveFeedTimeRecord(dateString);
		Intent intent2 = new Intent();
		intent2.putExtra("id",id);
		// The writeDataType extra tells the started service to perform the OneKeyAsk write for
		// this id.
		intent2.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.OneKeyAsk.code);
		intent2.setClass(MilkingApplication.getInstance(),WriteData2BLEDevService.class);
		MilkingApplication.getInstance().startService(intent2);
	}

}
