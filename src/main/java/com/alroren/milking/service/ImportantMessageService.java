/*
 * Fetches the newest must-read message for the logged-in user's first baby, stores it as the
 * application's msg_important, preloads its picture and then announces it with
 * ImportantMsgShowEvent. onStartCommand starts the async request, the response handler calls
 * downloadPic, and the image loader callbacks end the service with stopSelf. The event is posted
 * only once the picture has loaded, or at once when the message has no picture. A failed or
 * cancelled image load stops the service without posting it.
 */
package com.alroren.milking.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Message;
import com.alroren.milking.model.eventpojo.ImportantMsgShowEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ImportantMessageService extends Service {

    static final String TAG="ImportantMessageService";
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(MilkingApplication.getInstance().getLoginUser()!=null) {
            getMessage();
        } else {
            stopSelf();
        }
        // With START_NOT_STICKY, a killed process does not bring this service back until something
        // starts it again.
        return START_NOT_STICKY;
    }

    private void getMessage(){
        // The request needs a logged-in user with at least one baby, and only the first baby's id
        // is sent.
        if(MilkingApplication.getInstance().getLoginUser()!=null&&MilkingApplication.getInstance().getLoginUser().babyList!=null&&MilkingApplication.getInstance().getLoginUser().babyList.size()>=1) {
            JSONObject params = new JSONObject();
            params.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
            params.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
            params.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
            params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
            params.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
            HttpUtil.post(this, "https://www.milkingapp.example/if/messageCenter/getLastMustMessage.htm?", new StringEntity(params.toJSONString(), "utf-8"), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    android.util.Log.d(TAG, "getCode : " + new String(bytes));
                    HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                    if (HttpResultParse.parse(ImportantMessageService.this, result)) {
                        // Only the first entry of data.messageList is kept. An empty list ends the
                        // service with nothing stored.
                        List<Message> msgList = JSON.parseArray(result.data.getJSONArray("messageList").toJSONString(), Message.class);
                        if (msgList !=null&&msgList.size()>0) {
                            MilkingApplication.getInstance().msg_important = msgList.get(0);
                            // show is set before the picture is fetched, so msg_important stays
                            // marked for display even if the image load later fails.
                            MilkingApplication.getInstance().msg_important.show=true;
                            downloadPic();
                        } else {
                            stopSelf();
                        }
                    } else {
                        stopSelf();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // The service stops here, when no message is fetched, after image handling,
                    // and in the no-picture branch of downloadPic.
                    stopSelf();
                }
            });
        } else {
            stopSelf();
        }
    }

    private void downloadPic(){
        // An empty or missing mesPic skips the image loader and announces the message at once.
        if (!TextUtils.isEmpty(MilkingApplication.getInstance().msg_important.mesPic)){
            initImageLoaderOptions();
            // The bitmap passed to onLoadingComplete is not kept here; with the options set below,
            // it stays in the loader's memory and disk caches.
            ImageLoader.getInstance().loadImage(MilkingApplication.getInstance().msg_important.mesPic, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    stopSelf();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    EventBus.getDefault().post(new ImportantMsgShowEvent());
                    MilkingApplication.getInstance().msg_important.show=true;
                    stopSelf();
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    stopSelf();
                }
            });
        } else {
            EventBus.getDefault().post(new ImportantMsgShowEvent());
            MilkingApplication.getInstance().msg_important.show=true;
            stopSelf();
        }
    }

    private DisplayImageOptions options ;
    /**
     * Rebuilt on each downloadPic call. Memory and disk caching keep the loaded picture available,
     * RGB_565 stores 2 bytes per pixel, and EXACTLY_STRETCHED scales the image to the exact target
     * size.
     */
    public void initImageLoaderOptions() {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    /**
     * EventBus-style handler that reruns the picture download for the message already held in
     * msg_important. It expects msg_important to be set, because downloadPic reads its mesPic.
     */
    public void onEvent(ImportantantMsgEvent event){
        downloadPic();
    }
    public class ImportantantMsgEvent{}
}
