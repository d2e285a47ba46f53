/*
 * Asks the server whether a firmware update exists for the connected milking device and reports
 * the answer on the EventBus. onHandleIntent maps the integer extra "otaInfoGetType" to
 * OtaInfoGetType and runs otainfoGet for code 1. otainfoGet sends the hardware and software
 * versions held by the application's bleService, together with the login user's credentials. On an
 * accepted reply it stores the parsed OtaInfo in the static OTAManager.otaInfo before posting
 * OTAInfoEvent(true), so subscribers can read that field once the event arrives.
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
import com.alroren.milking.ble.OTA.OTAManager;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.OtaInfo;
import com.alroren.milking.model.eventpojo.OTAForceEvent;
import com.alroren.milking.model.eventpojo.OTAInfoEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

public class OtaInfoGetService extends IntentService {
    private static final String TAG = OtaInfoGetService.class.getSimpleName();

    public OtaInfoGetService() {
        super("com.alroren.milking.service.bluetooth.OtaInfoGetService");
    }

    /**
     * Returns no binder, so the service is only driven by started intents, each handled in turn on
     * the IntentService worker thread.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra yields 0, which maps to unknow and falls to the default branch, so
        // nothing is requested.
        int type = intent.getIntExtra("otaInfoGetType", 0);
        try {
            switch (OtaInfoGetType.getEnum(type)) {
                case otainfo:
                    otainfoGet();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, " errorType=" + OtaInfoGetType.getEnum(type).name(), e);
        }
    }

    private void otainfoGet() {
        // Both versions must already have been read from the device; without them there is nothing
        // to send, so listeners get a negative OTAInfoEvent at once and no request is made.
        if(TextUtils.isEmpty(MilkingApplication.getInstance().bleService.SoftWare_Version) || TextUtils.isEmpty(MilkingApplication.getInstance().bleService.HardWare_Version)){
            EventBus.getDefault().post(new OTAInfoEvent(false));
            return;
        }

        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);//登录用户ID
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);

        param.put("macVersion", MilkingApplication.getInstance().bleService.HardWare_Version);
        param.put("softVersion", MilkingApplication.getInstance().bleService.SoftWare_Version);

        HttpUtil.getSyncInstance().post(OtaInfoGetService.this,"https://www.vendor.example/if/machine/getOtaInfo.htm?",
                new StringEntity(JSON.toJSONString(param), "utf-8"),"application/json; charset=utf-8",
        new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {// 成功
                Log.d(TAG, "getCode : " + new String(binaryData));
                HttpResult httpResult = JSON.parseObject(new String(binaryData), HttpResult.class);
                // HttpResultParse.parse decides whether the reply counts as accepted; when it does
                // not, this handler posts no OTAInfoEvent.
                if (HttpResultParse.parse(OtaInfoGetService.this, httpResult)){
                    // The data object is serialized again and re-parsed to bind it to OtaInfo,
                    // replacing the shared OTAManager.otaInfo that other code reads.
                    OTAManager.otaInfo = JSON.parseObject(httpResult.data.toJSONString(), OtaInfo.class);
                    EventBus.getDefault().post(new OTAInfoEvent(true));
                    // Only a bugLevel equal to "isForce" adds OTAForceEvent, posted after the
                    // positive OTAInfoEvent so subscribers see the info first.
                    if("isForce".equals(OTAManager.otaInfo.bugLevel)){
                        EventBus.getDefault().post(new OTAForceEvent());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
                                  Throwable error) {

                // A transport or HTTP error gives listeners the same negative event as missing
                // versions.
                EventBus.getDefault().post(new OTAInfoEvent(false));
            }

        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public enum OtaInfoGetType {

        unknow(0),
        otainfo(1);

        public int code;

        private OtaInfoGetType(int code) {
            this.code = code;
        }

        /**
         * Linear search over the constants; a code with no matching constant yields null.
         */
        public static OtaInfoGetType getEnum(int code) {
            for (OtaInfoGetType user : values()) {
                if (user.code == code)
                    return user;
            }
            return null;
        }
    }

}
