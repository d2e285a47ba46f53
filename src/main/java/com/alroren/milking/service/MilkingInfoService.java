/*
 * Fetches the machine information for the connected device and publishes it as the application's
 * milkingInfo. Each intent runs initMilkingInfo on the IntentService worker thread. That method
 * does nothing unless bleService.connectStatus is true and the network is available. The blocking
 * client delivers the reply on that same thread before onHandleIntent returns. On success it
 * replaces milkingInfo and posts MilkingInfoGetEvent; on failure it shows the net_error toast.
 */
package com.alroren.milking.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.MilkingInfo;
import com.alroren.milking.model.eventpojo.MilkingInfoGetEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.utils.Network;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

public class MilkingInfoService extends IntentService {

    static final String TAG="MilkingInfoService";
    public MilkingInfoService(){super(MilkingInfoService.class.getName());}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        initMilkingInfo();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    private void initMilkingInfo() {
          if (MilkingApplication.getInstance().bleService.connectStatus&&Network.isNetworkAvailable(MilkingApplication.getInstance())) {
              JSONObject params = new JSONObject();
              // Login ids and tokens plus the device serial make up the JSON body.
              params.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
              params.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
              params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
              params.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
              params.put("sn", MilkingApplication.getInstance().bleService.sn);
              // The common URL parameters are appended here because the blocking client is used
              // directly and, unlike HttpUtil's helpers, adds none itself.
              HttpUtil.getSyncInstance().post(this, "https://www.milkingapp.example/if/machine/getInfo.htm?" + Common.getCommonUrlParam(), new StringEntity(JSON.toJSONString(params), "utf-8"), "application/json; charset=utf-8", new AsyncHttpResponseHandler() {
                  @Override
                  public void onSuccess(int i, Header[] headers, byte[] bytes) {
                      android.util.Log.d(TAG, "getCode : " + new String(bytes));
                      HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                      if (HttpResultParse.parse(MilkingApplication.getInstance(), result)) {
                          // milkingInfo is replaced before the event is posted, so subscribers
                          // read the new value. A failed parse check leaves the previous value in
                          // place, and HttpResultParse shows any server message.
                          MilkingApplication.getInstance().milkingInfo = JSON.parseObject(result.data.toJSONString(), MilkingInfo.class);
                          EventBus.getDefault().post(new MilkingInfoGetEvent());

                      }
                  }

                  @Override
                  public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                      // A transport failure shows the localised net_error text and leaves the
                      // stored milkingInfo as it was.
                      Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                  }
              });
          }
    }
}
