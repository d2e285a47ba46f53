/*
 * Sends one log entry to the server. saveMilkingLog fills a MilkingLog with the login user id, the
 * given type, op and text, and the serial held by the Bluetooth service. It then copies those
 * fields into JSON and posts it asynchronously through HttpUtil.
 */
package com.alroren.milking.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.model.MilkingLog;
import com.alroren.milking.net.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

public class MilkingLogUtils {
	
	/**
	 * Values for the model argument; only GET entries are cached when the upload fails.
	 */
	public static final int POST = 1,GET = 2;
	public static void saveMilkingLog(final Context activity,final int model,final String log,String op){
		JSONObject param = new JSONObject();
		
		MilkingLog milkingLog = new MilkingLog();
		milkingLog.userId = MilkingApplication.getInstance().getLoginUser().id;
		milkingLog.type = model;
		milkingLog.op = op;
		milkingLog.sn = MilkingApplication.getInstance().bleService.sn;
		milkingLog.param = log;
		
		param.put("userId", milkingLog.userId);
		param.put("type", milkingLog.type);
		param.put("op", milkingLog.op);
		param.put("sn", milkingLog.sn);
		param.put("param", milkingLog.param);
		
		HttpUtil.post(activity, "https://api.example/log/log/save.htm?", new StringEntity(param.toJSONString(), "utf-8"), new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// 上传失败时缓存日志
				if(model == GET){
					String cached = SharedPrefs.getString("milkinglog");
					// A failed upload appends to the cache: with "a" cached and log "b", "a || b"
					// is stored; with nothing cached, just "b" is stored.
					String log_cache = cached == null ? log : cached+" || "+log;
					SharedPrefs.putString("milkinglog",log_cache);
				}
			}
		});
	}
	
	
}
