/*
 * Runs two charge-sync calls to the server on an IntentService worker thread, chosen by the int
 * extra "chargeType". charge() sends the used volume for the device serial held in bleService and
 * stores the returned totals and due time back into bleService. When the reply names a recharge,
 * it hands the signed charge to WriteData2BLEDevService. chargeask() sends the recharge id held in
 * bleService.chargeId, which chargetoDev sets. Both calls use the blocking client, so each
 * response is handled before onHandleIntent returns.
 */
package com.alroren.milking.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.model.ChargeToDev;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.eventpojo.UpdateChargeInfoEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

public class ChargetoDevService extends IntentService {

	public static enum ChargeType {
		unknow(0), charge(1), chargeask(2);
		ChargeType(int code) {
			this.code = code;
		}

		public int code;

		/**
		 * Searches the constants in order and returns null when no constant has the given code,
		 * for example 3.
		 */
		public static ChargeType getEnum(int code) {
			ChargeType[] enums = ChargeType.values();
			for (ChargeType item : enums) {
				if (item.code == code) {
					return item;
				}
			}
			return null;
		}
	}

	static final String TAG = ChargetoDevService.class.getSimpleName();

	public ChargetoDevService() {
		super("com.alroren.milking.service.bluetooth.ChargetoDevService");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing extra yields 0, which maps to unknow and falls through to the default branch.
		int type = intent.getIntExtra(
				"chargeType",
				ChargetoDevService.ChargeType.unknow.code);
		try {
			switch (ChargetoDevService.ChargeType.getEnum(type)) {
				case charge:
					charge();
					break;
				case chargeask:
					chargeask();
					break;


				default:
					break;
			}
		} catch (Exception e) {
			Log.e(TAG,
					" errorType="
							+ ChargetoDevService.ChargeType.getEnum(type)
							.name(), e);
		}
	}

	public void chargeask() {
		JSONObject params = new JSONObject();
		params.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		params.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		params.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
		params.put("sn",MilkingApplication.getInstance().bleService.sn);
		params.put("rechargeId",MilkingApplication.getInstance().bleService.chargeId);
		// Login ids and tokens, the device serial and the recorded recharge id go out as a UTF-8
		// JSON body. The reply is only passed to HttpResultParse, so a non-zero code shows its
		// message and nothing else changes here.
		HttpUtil.getSyncInstance().post(this, "https://www.milkingapp.example/if/machine/saveRechargeSyncStatus.htm?", new StringEntity(JSON.toJSONString(params), "utf-8"), "application/json; charset=utf-8", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Log.d(TAG, "getCode : " + new String(bytes));
				HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
				if (!HttpResultParse.parse(MilkingApplication.getInstance(), result)) {
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

			}
		});
	}
	public void charge() {
		JSONObject params = new JSONObject();
		params.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		params.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		params.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
		params.put("sn",MilkingApplication.getInstance().bleService.sn);
		// The cast makes the JSON number a long whatever numeric type chargeUsedMl has. A
		// fractional value is truncated; for example, 12.7 becomes 12.
		params.put("usedTotal",(long)MilkingApplication.getInstance().bleService.chargeUsedMl);
		HttpUtil.getSyncInstance().post(this, "https://www.milkingapp.example/if/machine/getRechargeSyncStatus.htm?", new StringEntity(JSON.toJSONString(params), "utf-8"), "application/json; charset=utf-8", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Log.d(TAG, "getCode : " + new String(bytes));
				HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
				if (HttpResultParse.parse(MilkingApplication.getInstance(), result)) {
					ChargeToDev chargeToDev=JSON.parseObject(result.data.toJSONString(),ChargeToDev.class);
					if (chargeToDev!=null){
						// The three server values are written into bleService before
						// UpdateChargeInfoEvent is posted, so subscribers read the new figures.
						MilkingApplication.getInstance().bleService.chargeTotalMl=chargeToDev.totalMl;
						MilkingApplication.getInstance().bleService.chargeDueTime=chargeToDev.endTime;
						MilkingApplication.getInstance().bleService.rechargeMl=chargeToDev.rechargeMl;
						EventBus.getDefault().post(new UpdateChargeInfoEvent());
						// Only a reply with a non-empty rechargeId leads to a write to the device.
						if(!TextUtils.isEmpty(chargeToDev.rechargeId)) {
							chargetoDev(chargeToDev);
						}
					}
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

			}
		});
	}

	/**
	 * Starts WriteData2BLEDevService with the charge write type and the server's isForever,
	 * totalMl, endTime and sign. It then keeps rechargeId in bleService.chargeId for a later
	 * chargeask call.
	 */
	public void chargetoDev(ChargeToDev chargeToDev) {
		Intent mIntent = new Intent();
		mIntent.putExtra(
				"writeDataType",
				WriteData2BLEDevService.WriteBleDevDataType.charge.code);
        mIntent.putExtra(
                "isForever",chargeToDev.isForever);
        mIntent.putExtra(
                "totalMl",chargeToDev.totalMl);
        mIntent.putExtra(
                "endTime",chargeToDev.endTime);
        mIntent.putExtra(
                "sign",chargeToDev.sign);
		mIntent.setClass(MilkingApplication.getInstance(),
				WriteData2BLEDevService.class);
		MilkingApplication.getInstance().startService(mIntent);
		MilkingApplication.getInstance().bleService.chargeId=chargeToDev.rechargeId;

	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
