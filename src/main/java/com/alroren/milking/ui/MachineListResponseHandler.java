/*
 * Loads the user's machine list for the home page into the MilkingApplication singleton. When the
 * list is non-empty and the BLE connection is enabled, it starts a BLE scan. A failed request
 * shows a toast and leaves the stored list untouched, and a reply rejected by
 * ResponseChecker.parse changes nothing.
 */
package com.alroren.milking.ui;

import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.common.ResponseChecker;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Machine;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

class MachineListResponseHandler extends AsyncHttpResponseHandler {
		
		final HomePage page;
		
		MachineListResponseHandler(HomePage page){
			this.page = page;
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), "网络请求失败，请检查您的网络...", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			Log.d(page.TAG, "getCode : " + new String(responseBody));
			HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
			if (ResponseChecker.parse(page, result)) {
				// The list is first replaced by a new empty one, and then setMachineList stores
				// the parsed userMachineList array.
				MilkingApplication.getInstance().machineList = new ArrayList<Machine>();
				MilkingApplication.getInstance().setMachineList(JSON.parseArray(result.data.getJSONArray("userMachineList").toJSONString(), Machine.class));				
				// A null or empty list skips scanning, and so does a bleConnection that is not
				// enabled.
				if(MilkingApplication.getInstance().machineList != null && MilkingApplication.getInstance().machineList.size() >0){
					if(MilkingApplication.getInstance().bleConnection.enabled){
						MilkingApplication.getInstance().bleConnection.scanLeDevice();
					}
				}
			}
		}
	}
