/*
 * Stores feeding records reported by the milking device on the server, falling back to a local
 * database cache, and sends two related milk-ratio updates. onHandleIntent dispatches on the
 * integer extra "storeDataType". Codes 1 and 2 upload a one-key record or a stored note, then
 * acknowledge it by starting WriteData2BLEDevService with the record id. Code 3 resends the cache,
 * 4 saves a water temperature in the milk ratio, and 5 reports a ratio sync. Records that fail to
 * upload are cached through saveRecordLocal, and a later accepted upload that carried the cache
 * clears it.
 */
package com.alroren.milking.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.db.DBManager;
import com.alroren.milking.model.FeedMilkRecord;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.MilkRatio;
import com.alroren.milking.model.eventpojo.HomeRefreshEvent;
import com.alroren.milking.model.eventpojo.LocalRecordUpdateEvent;
import com.alroren.milking.model.eventpojo.MilkingRecordNoteClose;
import com.alroren.milking.model.eventpojo.MilkingRecordNoteUpdate;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.Network;
import com.alroren.milking.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class StoreDataService extends IntentService {
	private static final String TAG = StoreDataService.class.getSimpleName();
	private MilkingApplication myApp = MilkingApplication.getInstance();

	public StoreDataService() {
		super("com.alroren.milking.service.bluetooth.StoreDataService");
	}

	public boolean isNetwork() {
		return Network.isNetworkAvailable(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing extra yields 0 (unknow), which reaches the default branch and does nothing.
		int type = intent.getIntExtra("storeDataType", 0);
		switch (StoreDataType.getEnum(type)) {
			case saveDevOneKeyMilk:
				int noteid = intent.getIntExtra("id", -1);
				String sec = intent.getStringExtra("sec");
				String min = intent.getStringExtra("min");
				String hou = intent.getStringExtra("hou");
				String day = intent.getStringExtra("day");
				String mon = intent.getStringExtra("mon");
				String year = intent.getStringExtra("year");
				// The device sends each date part as a separate string with a two-digit year;
				// prefixing "20" builds the "yyyy-MM-dd HH:mm:ss" text that the record methods
				// parse and store.
				addRecord(noteid, "20" + year + "-" + mon + "-" + day + " " + hou + ":"
						+ min + ":" + sec, intent.getIntExtra("waterv", 0));
				break;
			case saveDevMilkNote:
				int noteid1 = intent.getIntExtra("id", -1);
				String sec1 = intent.getStringExtra("sec");
				String min1 = intent.getStringExtra("min");
				String hou1 = intent.getStringExtra("hou");
				String day1 = intent.getStringExtra("day");
				String mon1 = intent.getStringExtra("mon");
				String year1 = intent.getStringExtra("year");
				// Same timestamp assembly as the one-key case; the id defaults to -1 when absent,
				// which later suppresses the NoteAsk acknowledgement in addRecordNote.
				addRecordNote(noteid1, "20" + year1 + "-" + mon1 + "-" + day1 + " "
								+ hou1 + ":" + min1 + ":"
								+ sec1, intent.getIntExtra("waterv", 0));
				break;
			case tongbu:
				tongbu();
				break;
			case temperatureUpdate:
				// Missing extras default to a temperature of 40 and a type of 1.
				updateTemperature(intent.getIntExtra("temperature", 40),
						intent.getIntExtra("type", 1));
				break;
			case syncMilkSuccess:
				syncMilkSuccess();

			default:
				break;
		}
	}

	/**
	 * Looks the timestamp up through DBManager; addRecordNote treats a true result as a note that
	 * was already handled.
	 */
	private boolean isAdded(String time) {
		DBManager db = new DBManager(MilkingApplication.getInstance());
		return db.MilkingRecordisAdded(time);
	}

	/**
	 * Marks the timestamp; both upload methods call it whether the upload succeeded or failed.
	 */
	private void saveFeedtime(String time) {
		DBManager db = new DBManager(MilkingApplication.getInstance());
		db.insertAddMilkingRecordFeedtime(time);
	}

	/**
	 * Caches one record for a later upload by tongbu, by the next addRecord, or by the last
	 * pending note; unlike addRecord it sets no dateError for an unparseable time.
	 */
	private void saveRecordLocal(String time, int milkAmount) {
		FeedMilkRecord feedMilkRecord = new FeedMilkRecord();
		feedMilkRecord.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;// 宝宝id
		feedMilkRecord.happenTime = DateTimeUtils.getDatefromString(time, "yyyy-MM-dd HH:mm:ss");// 发生时间
		feedMilkRecord.redmilkAmount = milkAmount;// 喂养量
		feedMilkRecord.fromType = 1;// 来源1为智能设备,其他则为手动添加
		DBManager db = new DBManager(MilkingApplication.getInstance());
		db.insertMilkingDataLocal(feedMilkRecord);
	}

	private void addRecord(final int id, final String time, final int milkAmount) {
		final FeedMilkRecord feedMilkRecord = new FeedMilkRecord();
		// Records belong to the first baby in the login user's list, so that list must not be
		// empty.
		feedMilkRecord.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;// 宝宝id
		feedMilkRecord.happenTime = DateTimeUtils.getDatefromString(time, "yyyy-MM-dd HH:mm:ss");// 发生时间
		// An unparseable timestamp leaves happenTime null; the raw text is kept in dateError so it
		// is still sent.
		if (null == feedMilkRecord.happenTime) {
			feedMilkRecord.dateError = time;
		}
		feedMilkRecord.redmilkAmount = milkAmount;// 喂养量
		feedMilkRecord.fromType = 1;// 来源1为智能设备,其他则为手动添加

		// The new record goes first, followed by every cached record, so one request also flushes
		// the cache.
		List<FeedMilkRecord> list = new ArrayList<>();
		list.add(feedMilkRecord);
		final DBManager db = new DBManager(this);
		List<FeedMilkRecord> list_local = db.findMilkingDataLocals();
		if (list_local != null && list_local.size() > 0) {
			list.addAll(list_local);
		}

		JSONObject param = new JSONObject();
		param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		param.put("userId", MilkingApplication.getInstance().getLoginUser().id);//登录用户ID
		param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);//唯一性验证标示
		param.put("username", MilkingApplication.getInstance().getLoginUser().username);//login name
		param.put("feedMilkList", list);//喂奶记录集合
		Log.d("http: ",  "https://www.vendor.example/if/feedMilk/save.htm?  "+JSON.toJSONString(list));
		// Offline, no request is made: the record is cached, the time marked and the device
		// acknowledged straight away.
		if (Network.isNetworkAvailable(getApplicationContext())) {
			HttpUtil.getSyncInstance().post(this,"https://www.vendor.example/if/feedMilk/save.htm?"+ Common.getCommonUrlParam(),
					new StringEntity(JSON.toJSONString(param), "utf-8"),"application/json; charset=utf-8",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
							Log.d(TAG, "getCode : " + new String(binaryData));
							HttpResult httpResult = JSON.parseObject(new String(binaryData), HttpResult.class);
							// A rejected reply caches only the new record; the cached ones were
							// never deleted, so they stay for the next attempt.
							if (!HttpResultParse.parse(MilkingApplication.getInstance(), httpResult)) {
								saveRecordLocal(time, milkAmount);
							} else {
								// Accepted: the home screen is refreshed for the record's time and
								// the cache is cleared because its records went with this request.
								EventBus.getDefault().post(
										new HomeRefreshEvent(feedMilkRecord.happenTime));
								db.clearMilkingDataLocal();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
											  Throwable error) {
							saveRecordLocal(time, milkAmount);
						}

						// onFinish runs after either callback, so the timestamp is marked and
						// OneKeyAsk is sent with the device's id whatever the upload outcome.
						@Override
						public void onFinish() {
							saveFeedtime(time);
							Intent OneKeyAsk = new Intent();
							OneKeyAsk.putExtra("id", id);
							OneKeyAsk.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.OneKeyAsk.code);
							OneKeyAsk.setClass(MilkingApplication.getInstance(),
									WriteData2BLEDevService.class);
							MilkingApplication.getInstance().startService(OneKeyAsk);
						}
					});
		} else {
			saveRecordLocal(time, milkAmount);
			saveFeedtime(time);
			Intent OneKeyAsk = new Intent();
			OneKeyAsk.putExtra("id", id);
			OneKeyAsk.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.OneKeyAsk.code);
			OneKeyAsk.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
			MilkingApplication.getInstance().startService(OneKeyAsk);
		}
	}

	private void addRecordNote(final int noteid, final String time,
							   final int milkAmount) {
		// A timestamp already marked by saveFeedtime is not uploaded again; the device is only
		// acknowledged, so a note sent twice is stored once.
		if(isAdded(time)) {
			Intent NoteAsk = new Intent();
			NoteAsk.putExtra("id", noteid);
			NoteAsk.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.NoteAsk.code);
			NoteAsk.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
			MilkingApplication.getInstance().startService(NoteAsk);
		} else {
		final FeedMilkRecord feedMilkRecord = new FeedMilkRecord();
		feedMilkRecord.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;// 宝宝id
		feedMilkRecord.happenTime = DateTimeUtils.getDatefromString(time, "yyyy-MM-dd HH:mm:ss");// 发生时间
		if (null == feedMilkRecord.happenTime) {
			feedMilkRecord.dateError = time;
		}
		feedMilkRecord.redmilkAmount = milkAmount;// 喂养量
		feedMilkRecord.fromType = 1;// 来源1为智能设备,其他则为手动添加
		List<FeedMilkRecord> list = new ArrayList<FeedMilkRecord>();
		list.add(feedMilkRecord);
		// the last pending note also carries the records stored locally
		if (1 == MilkingApplication.getInstance().bleService.noteItems) {
			final DBManager db = new DBManager(this);

			List<FeedMilkRecord> list_local = db.findMilkingDataLocals();
			if (list_local != null && list_local.size() > 0) {
				list.addAll(list_local);
			}
		}
		JSONObject param = new JSONObject();
		param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		param.put("userId", MilkingApplication.getInstance().getLoginUser().id);//登录用户ID
		param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);//唯一性验证标示
		param.put("username", MilkingApplication.getInstance().getLoginUser().username);//login name
		param.put("feedMilkList", list);//喂奶记录集合
		Log.d("http: ",  "https://www.vendor.example/if/feedMilk/save.htm?  "+JSON.toJSONString(list));
		// There is no network check here, unlike addRecord; a request that cannot connect ends in
		// onFailure, which caches the note.
		HttpUtil.getSyncInstance().post(this,"https://www.vendor.example/if/feedMilk/save.htm?"+ Common.getCommonUrlParam(),
				new StringEntity(JSON.toJSONString(param), "utf-8"),"application/json; charset=utf-8",
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
						Log.d(TAG, "getCode : " + new String(binaryData));
						HttpResult httpResult = JSON.parseObject(new String(binaryData), HttpResult.class);
						if (!HttpResultParse.parse(MilkingApplication.getInstance(),
								httpResult)) {
							// A rejected note is cached and ends the note flow through
							// MilkingRecordNoteClose; noteItems is not decremented.
							EventBus.getDefault().post(new MilkingRecordNoteClose());
							saveRecordLocal(time, milkAmount);
						} else {
							// noteItems counts notes still pending from the device. With 3
							// pending, for example, the third accepted reply takes it to 0, which
							// refreshes the home screen, posts MilkingRecordNoteClose and clears
							// the cache that the last note carried, since it was sent while
							// noteItems was 1.
							MilkingApplication.getInstance().bleService.noteItems--;
							EventBus.getDefault().post(new MilkingRecordNoteUpdate());
							if (MilkingApplication.getInstance().bleService.noteItems <= 0) {
								EventBus.getDefault().post(
										new HomeRefreshEvent(feedMilkRecord.happenTime));
								EventBus.getDefault().post(new MilkingRecordNoteClose());
								DBManager db = new DBManager(getApplicationContext());
								db.clearMilkingDataLocal();
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
										  Throwable error) {
						// Same outcome as a rejected reply: cache the note and post
						// MilkingRecordNoteClose.
						saveRecordLocal(time, milkAmount);
						EventBus.getDefault().post(new MilkingRecordNoteClose());
					}

					@Override
					public void onFinish() {
						// Marking the time even after a failure means a resent copy of this note
						// is only acknowledged, while the record itself waits in the cache.
						saveFeedtime(time);
						// Only a device index of 0 or more triggers NoteAsk; the -1 default sends
						// none.
						if (noteid >= 0) {
							Intent NoteAsk = new Intent();
							NoteAsk.putExtra("id", noteid);
							NoteAsk.putExtra("writeDataType",
									WriteData2BLEDevService.WriteBleDevDataType.NoteAsk.code);
							NoteAsk.setClass(MilkingApplication.getInstance(),
									WriteData2BLEDevService.class);
							MilkingApplication.getInstance().startService(NoteAsk);
						}

					}
				});
		}
	}

	/**
	 * Uploads the whole cache, and only when it holds at least one record. An accepted reply posts
	 * LocalRecordUpdateEvent with the uploaded count and clears the cache; a rejection or failure
	 * leaves the cache for a later call.
	 */
	public synchronized void tongbu() {
		final DBManager db = new DBManager(this);
		final List<FeedMilkRecord> list_local = db.findMilkingDataLocals();
		if (list_local != null && list_local.size() > 0) {
			JSONObject param = new JSONObject();
			param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
			param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
			param.put("userId", MilkingApplication.getInstance().getLoginUser().id);//登录用户ID
			param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);//唯一性验证标示
			param.put("username", MilkingApplication.getInstance().getLoginUser().username);//login name
			param.put("feedMilkList", list_local);//喂奶记录集合
			Log.d("http: ",  "https://www.vendor.example/if/feedMilk/save.htm?  "+JSON.toJSONString(list_local));
			HttpUtil.getSyncInstance().post(this,"https://www.vendor.example/if/feedMilk/save.htm?"+ Common.getCommonUrlParam(),
					new StringEntity(JSON.toJSONString(param), "utf-8"),"application/json; charset=utf-8",
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
							Log.d(TAG, "getCode : " + new String(binaryData));
							HttpResult httpResult = JSON.parseObject(new String(binaryData),
									HttpResult.class);
							if (HttpResultParse.parse(MilkingApplication.getInstance(),
									httpResult)) {
								EventBus.getDefault().post(
										new LocalRecordUpdateEvent(list_local.size()));
								db.clearMilkingDataLocal();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
											  Throwable error) {

						}
					});
		}
	}

	/**
	 * Reports a ratio sync for the first baby with milkinfo.milkRatioId, using the plain
	 * HttpUtil.post without an explicit content type; the reply is only logged and failures are
	 * ignored.
	 */
	public void syncMilkSuccess(){
		JSONObject param = new JSONObject();
		param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
		param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
		param.put("ratioId", MilkingApplication.getInstance().milkinfo.milkRatioId);
		HttpUtil.post(this,"https://www.vendor.example/if/milk/syncSuccess.htm?",
				new StringEntity(JSON.toJSONString(param), "utf-8"),
				new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {// 成功
				Log.d(TAG, "getCode : " + new String(binaryData));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
								  Throwable error) {
			}
		});
	}

	/**
	 * Needs milkinfo with a barcode; otherwise the user sees ratio_error3 and nothing is sent.
	 */
	public void updateTemperature(final int temperature, final int type) {
		if(null == MilkingApplication.getInstance().milkinfo
				|| TextUtils.isEmpty(MilkingApplication.getInstance().milkinfo.barCode)) {
			Toast.makeText(this, getResources().getString(R.string.ratio_error3), Toast.LENGTH_LONG).show();
			return;
		}
		MilkRatio Ratio;
		// With no user ratio yet, a new one is built from milkinfo's default water and milk ratios
		// plus the given temperature. Otherwise the existing userRatio object gets the new
		// temperature in place, before the server answers.
		if(Utils.ratioisEmpty(MilkingApplication.getInstance().milkinfo.userRatio)) {
			Ratio = new MilkRatio();
			Ratio.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
			Ratio.barCode = MilkingApplication.getInstance().milkinfo.barCode;
			Ratio.ratioWater = MilkingApplication.getInstance().milkinfo.ratioWater;
			Ratio.waterTemp = temperature;
			Ratio.ratioMilk = MilkingApplication.getInstance().milkinfo.ratioMilk;
		} else {
			Ratio = MilkingApplication.getInstance().milkinfo.userRatio;
			Ratio.waterTemp = temperature;
		}
		JSONObject param = new JSONObject();
		param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
		param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
		param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
		param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
		param.put("milkRatio", Ratio);
		param.put("type", type);

		final MilkRatio finalRatio = Ratio;
		HttpUtil.getSyncInstance().post(this,"https://www.vendor.example/if/milk/newSaveUserRatio.htm?",
				new StringEntity(JSON.toJSONString(param), "utf-8"),"application/json; charset=utf-8",
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {// 成功
						Log.d(TAG, "getCode : " + new String(binaryData));
						HttpResult httpResult = JSON.parseObject(new String(binaryData), HttpResult.class);
						// Only an accepted reply stores the ratio as milkinfo.userRatio and
						// persists milkinfo through setMilkinfo.
						if (HttpResultParse.parse(getApplicationContext(), httpResult)){
							MilkingApplication.getInstance().milkinfo.userRatio = finalRatio;
							MilkingApplication.getInstance().
									setMilkinfo(MilkingApplication.getInstance().milkinfo);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
										  Throwable error) {
					}

				});
	}


	public enum StoreDataType {

		unknow(0), saveDevOneKeyMilk(1), saveDevMilkNote(2), tongbu(3), temperatureUpdate(4),syncMilkSuccess(5);

		public int code;

		private StoreDataType(int code) {
			this.code = code;
		}

		/**
		 * Linear search over the constants; a code outside 0 to 5 yields null.
		 */
		public static StoreDataType getEnum(int code) {
			for (StoreDataType user : values()) {
				if (user.code == code)
					return user;
			}
			return null;
		}
	}

}
