/*
 * Scans a QR code with the camera, sends the decoded text to the server to fetch milk ratio
 * information for the logged-in user's first baby, then saves or binds a ratio and leaves the
 * screen. The lifecycle and SurfaceHolder callbacks open the camera only once a preview surface
 * exists, and they tear the decoding handler down on pause. handleDecode starts a network chain:
 * getScanBack computes a milk-to-water ratio, clamps it to the device's limits and posts a code to
 * resultHandler. resultHandler then picks saveRatio, bindMilk, settepMatch or a restart. A
 * successful save stores the info on the application, asks the device-writing service to push it
 * when Bluetooth is connected, and finishes, sometimes opening another screen first.
 */
package com.alroren.milking.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.juneng.vgool.qrcode.CameraManager;
import cn.juneng.vgool.qrcode.CaptureActivityHandler;
import cn.juneng.vgool.qrcode.InactivityTimer;
import cn.juneng.vgool.qrcode.ViewfinderView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.alroren.milking.Common;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.MilkRatio;
import com.alroren.milking.model.Milkinfo;
import com.alroren.milking.model.eventpojo.QRCodeEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.ui.Base.QRCodeActivity;
import com.alroren.milking.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Vector;

public class QRCodeScanActivity extends QRCodeActivity implements SurfaceHolder.Callback {

    private String TAG = "CaptureActivity";

    /**
     * Drives decoding. It is null whenever the camera is closed (after onPause or a failed
     * initCamera) and is recreated by initCamera.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Tracks whether the preview surface exists, so onResume knows whether to open the camera now
     * or to wait for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * Only ever assigned null in this class, and passed to the decoding handler as given.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;

    private ViewGroup root;
    private TextView dialogMessage;
    private Button btnContinue;
    private Button btnDefault;
    /**
     * Decoded text from the last scan, which getScanBack sends as barCode.
     */
    private String scanStr;
    /**
     * Server response stored by getScanBack. resultHandler, settepMatch, setDefaultRatio, bindMilk
     * and saveRatio all read it and assume it has been set.
     */
    private Milkinfo milkinfo;
    //奶比
    float thickRatio;
    /**
     * Message codes for resultHandler: success, ratio above the maximum, ratio below the minimum,
     * and a restart request. NET_ERROR is also sent to the decoding handler.
     */
    private final int CAPTURE_SUCCESS = 223;
    private final int CAPTURE_MAXMATCH = 224;//超过最大值
    private final int CAPTURE_MINMATCH = 225;//超过最小值
    private final int NET_ERROR = 226;

    /**
     * Read from the launching intent with true as the default, and forwarded unchanged by
     * restartActivity.
     */
    private boolean hasMilking;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_qrcode_scan);
        hasMilking = getIntent().getBooleanExtra("hasMilking",true);

        // The camera manager must be initialized here before get() is used in this method, onPause
        // and initCamera.
        CameraManager.init(getApplication());
        CameraManager.get().setFramingRect(null);//设置扫描框大小
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        hasSurface = false;
        // Poked on every decode and shut down in onDestroy.
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Reset after initCamera may already have run on this pass, so a handler created just now
        // saw the earlier values; both are null on every path either way.
        decodeFormats = null;
        characterSet = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the decoding handler before the camera is released, then drops it so the next
        // initCamera builds a fresh one.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Opens the camera on the given surface and creates the decoding handler only if none exists.
     * On an open failure it shows a toast and returns with handler still null, so no decoding
     * starts.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            CameraManager.get().setFramingRect(null);//设置扫描框大小
        } catch (IOException ioe) {
            Toast.makeText(getApplicationContext(), "相机打开失败", Toast.LENGTH_SHORT).show();
            return;
        } catch (RuntimeException e) {
            Toast.makeText(getApplicationContext(), "相机打开失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag keeps a repeated callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume registers the callback again instead of opening the camera
        // on a surface that is gone.
        hasSurface = false;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public Handler getHandler() {
        // Null while the camera is closed, so callers must check it.
        return handler;
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Handler scan result
     *
     * @param result
     * @param barcode
     */
    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        // Runs for each decoded result: it resets the inactivity timer, shows the captured frame
        // and plays the beep before any network work.
        inactivityTimer.onActivity();
        viewfinderView.drawResultBitmap(barcode);
        //扫描成功后提示音
        MilkingApplication.getInstance().getMediaService().playBeepSoundAndVibrate();
        scanStr = result.getText().toString();
        Log.d(TAG, "handleDecode: scanStr="+scanStr);
        if (scanStr != null) {//二维码验证、获取乳量信息
            // The network check comes first, so no request is sent while offline.
            if (isNetwork()){//网络可用
                getScanBack();
            }else {
                handler.sendEmptyMessage(NET_ERROR);
            }


        } else {
            Toast.makeText(getApplicationContext(), "扫描失败,请重新扫描！", Toast.LENGTH_SHORT).show();
            //扫描失败重新启动
            handler.sendEmptyMessage(NET_ERROR);
        }
    }


    /**
     * 获取乳量
     */
    public void getScanBack() {
        // The request carries the login group and user tokens, the id of the first baby in the
        // user's list (so that list must not be empty), and the scanned text as barCode.
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        param.put("barCode", scanStr);
        // The post is asynchronous. Every later step of the flow runs from its callbacks and from
        // resultHandler, not from this method.
        HttpUtil.post(this, "https://www.service.example/if/milk/newGet.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                Log.d(TAG, "getCode : " + new String(responseBody));
                HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
                // HttpResultParse.parse decides whether the response counts as success. When it
                // returns false, nothing is posted and the flow stops here.
                if (HttpResultParse.parse(QRCodeScanActivity.this, result)) {
                    milkinfo = JSON.parseObject(result.data.toJSONString(), Milkinfo.class);
                    if (milkinfo != null) {
                        boolean canMatchable = false;
                        // A ratio the user saved earlier takes priority; otherwise the ratio sent
                        // with the scanned code is used.
                        if (!Utils.ratioisEmpty(milkinfo.userRatio)) {
                            int waterValue = milkinfo.userRatio.ratioWater;//水值
                            float gValue = milkinfo.userRatio.ratioMilk;//g值
                            //判断水值和g值是否可匹配
                            thickRatio = gValue / waterValue;
                            // Example: milk 13.5 over water 90 gives 0.15, which is matchable with
                            // limits 0.1 to 0.2, while 0.25 would be clamped to 0.2 and leave
                            // canMatchable false. The division is float, so water 0 gives
                            // Infinity, which is clamped to the maximum. If milk is also 0 the
                            // result is NaN, which matches no branch and stays NaN.
                            if (thickRatio <= MilkingApplication.getInstance().mBleDPOrder.getMaxRatio() && thickRatio >= MilkingApplication.getInstance().mBleDPOrder.getMinRatio()) {//可匹配
                                canMatchable = true;
                            } else if (thickRatio > MilkingApplication.getInstance().mBleDPOrder.getMaxRatio()) {
                                //大于最大匹配值
                                thickRatio = MilkingApplication.getInstance().mBleDPOrder.getMaxRatio();
                            } else if (thickRatio < MilkingApplication.getInstance().mBleDPOrder.getMinRatio()) {
                                //小于最小匹配值
                                thickRatio = MilkingApplication.getInstance().mBleDPOrder.getMinRatio();

                            }
                        } else {//首次没有设制奶比

                            // Same check and clamping as above, applied to the ratio that came
                            // with the scanned code.
                            int waterValue = milkinfo.ratioWater;//水值
                            float gValue = milkinfo.ratioMilk;//g值
                            //判断水值和g值是否可匹配
                            thickRatio = gValue / waterValue;
                            if (thickRatio <= MilkingApplication.getInstance().mBleDPOrder.getMaxRatio() && thickRatio >= MilkingApplication.getInstance().mBleDPOrder.getMinRatio()) {//可匹配
                                canMatchable = true;
                            } else if (thickRatio > MilkingApplication.getInstance().mBleDPOrder.getMaxRatio()) {
                                //大于最大匹配值
                                thickRatio = MilkingApplication.getInstance().mBleDPOrder.getMaxRatio();
                            } else if (thickRatio < MilkingApplication.getInstance().mBleDPOrder.getMinRatio()) {
                                //小于最小匹配值
                                thickRatio = MilkingApplication.getInstance().mBleDPOrder.getMinRatio();

                            }
                        }
                        // Out-of-range ratios are reported only while Bluetooth is connected;
                        // otherwise the clamped ratio is treated as success. After clamping, a
                        // value at the maximum gives CAPTURE_MAXMATCH, and anything else,
                        // including NaN, gives CAPTURE_MINMATCH.
                        if(!canMatchable && MilkingApplication.getInstance().bleService.connectStatus) {
                            Message message = resultHandler.obtainMessage();
                            if (thickRatio >= MilkingApplication.getInstance().mBleDPOrder.getMaxRatio()) {
                                message.what = CAPTURE_MAXMATCH;
                            } else {
                                message.what = CAPTURE_MINMATCH;
                            }
                            resultHandler.sendMessage(message);
                        }else {
                            Message message = resultHandler.obtainMessage();
                            message.what = CAPTURE_SUCCESS;
                            resultHandler.sendMessage(message);
                        }


                    }
                }

            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request only shows a toast; no message is posted and the scanner is not
                // restarted.
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Created on the thread that builds the activity, so its messages are handled on the main
     * thread.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CAPTURE_SUCCESS) {
                //status为1且没有设制过奶比时保存奶比
                if ((milkinfo.status!=null&&milkinfo.status==1)&&Utils.ratioisEmpty(milkinfo.userRatio)){
                    MilkRatio milkRatio=new MilkRatio();
                    milkRatio.babyId= MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
                    milkRatio.barCode=milkinfo.barCode;
                    saveRatio(milkRatio,true,false);


                }else {
                    // Without status 1, an empty user ratio is saved the same way but unflagged,
                    // so saveRatio only finishes. An existing user ratio is re-sent through
                    // bindMilk.
                    if (Utils.ratioisEmpty(milkinfo.userRatio)) {//没设制过奶比
                        MilkRatio milkRatio=new MilkRatio();
                        milkRatio.babyId= MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
                        milkRatio.barCode=milkinfo.barCode;
                        saveRatio(milkRatio,false,false);
                    } else {
                        bindMilk();
                    }
                }
            }else if (msg.what == CAPTURE_MAXMATCH || msg.what == CAPTURE_MINMATCH) {
                // While offline nothing happens, and the scanner screen stays as it is.
                if (isNetwork()) {
                    settepMatch(msg.what);
                }
            } else if (msg.what == NET_ERROR) {
                restartActivity();
            }

        }

    };
    /**
     * 无法匹配情况下设制默认奶比
     * @param what
     */
    public void settepMatch(int what){
        // Builds a ratio at the device limit over 100 water units. For example, a maximum of 0.15
        // saves 15 milk to 100 water, which is 0.15 again. The temperature comes from the scanned
        // info, and any other code falls back to Common's defaults.
        int decideWaterTemperature = milkinfo.waterTemp;
        int decideWaterMilk = Common.DEFAULT_WATER;
        float decideRadio ;
        switch (what){
            case CAPTURE_MAXMATCH:
                decideRadio=MilkingApplication.getInstance().mBleDPOrder.getMaxRatio()*100;
                decideWaterMilk=100;
                break;
            case CAPTURE_MINMATCH:
                decideRadio=MilkingApplication.getInstance().mBleDPOrder.getMinRatio()*100;
                decideWaterMilk=100;
                break;
            default:
                decideRadio =Common.DEFAULT_MILK;

        }
        //设置勺比
        MilkRatio milkRatio=new MilkRatio();
        milkRatio.barCode=milkinfo.barCode;
        milkRatio.babyId= MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
        milkRatio.ratioMilk=decideRadio;
        milkRatio.ratioWater=decideWaterMilk;
        milkRatio.waterTemp=decideWaterTemperature;
        // Flagged as an error ratio so that saveRatio opens the next screen after the save.
        saveRatio(milkRatio,false,true);
    }
    /**
     * 二维码有效非法或无法匹配情况下设制默认的奶比
     */
    public void setDefaultRatio(){
        // Saves Common's default milk, water and temperature for the scanned bar code, also
        // flagged as an error ratio.
        int decideWaterMilk=Common.DEFAULT_WATER;
        int decideWaterTemperature = Common.DEFAULT_TEMPERATURE;
        float decideRadio= Common.DEFAULT_MILK;
        MilkRatio milkRatio=new MilkRatio();
        milkRatio.barCode=milkinfo.barCode;
        milkRatio.babyId= MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
        //设置勺比
        milkRatio.ratioMilk= decideRadio;
        milkRatio.ratioWater=decideWaterMilk;
        milkRatio.waterTemp= decideWaterTemperature ;

        saveRatio(milkRatio,false,true);
    }

    //匹配失败，
    public void showMilkDialog(String pMsg, final float thickRatio) {
        // Touching outside does not close the dialog. The parameter thickRatio shadows the field,
        // and the default button uses the same threshold as getScanBack to choose MAX or MIN,
        // which leads to settepMatch.
        final Dialog milkDialog = new Dialog(QRCodeScanActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        milkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        milkDialog.setContentView(R.layout.milk_thickness_dialog);
        milkDialog.setCanceledOnTouchOutside(false);

        dialogMessage = (TextView) milkDialog.findViewById(R.id.milk_thickness_dialog_message);
        btnContinue = (Button) milkDialog.findViewById(R.id.milk_thickness_dialog_continue);
        btnDefault = (Button) milkDialog.findViewById(R.id.milk_thickness_dialog_default);
        dialogMessage.setText(pMsg);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue rescans by replacing this screen.
                restartActivity();
                milkDialog.dismiss();
            }
        });
        btnDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                milkDialog.dismiss();
                Message message = resultHandler.obtainMessage();
                if (thickRatio >= MilkingApplication.getInstance().mBleDPOrder.getMaxRatio()) {
                    message.what = CAPTURE_MAXMATCH;
                } else {
                    message.what = CAPTURE_MINMATCH;
                }
                resultHandler.sendMessage(message);
            }
        });

        milkDialog.show();
    }

    // 恢复扫描
    @Override
    public void restartActivity(){
        // Replaces this screen with a fresh instance carrying hasMilking, so the camera and
        // decoding state start over.
        Intent intent = new Intent(QRCodeScanActivity.this,QRCodeScanActivity.class);
        intent.putExtra("hasMilking",hasMilking);
        startActivity(intent);
        finish();
    }

    /**
     * 绑定
     */
    private void bindMilk() {
        // Re-sends the user's existing ratio to the same save endpoint that saveRatio uses. On
        // success it stores milkinfo application-wide, pushes it to the device and finishes
        // without opening another screen.
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("milkRatio", milkinfo.userRatio);
        HttpUtil.post(this, "https://www.service.example/if/milk/newSaveUserRatio.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                Log.d(TAG, "getCode : " + new String(responseBody));
                HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
                if (HttpResultParse.parse(QRCodeScanActivity.this, result)) {
                    MilkingApplication.getInstance().setMilkinfo(milkinfo);
                    updateDev();
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(QRCodeScanActivity.this.getApplicationContext(), "扫描失败,请重新扫描！", Toast.LENGTH_SHORT).show();
                // The decoding handler is null after onPause, hence the check.
                if (handler != null) {
                    handler.sendEmptyMessage(NET_ERROR);
                }
            }
        });

    }

    /**
     * 保存扫描二维码自主设置奶后的奶比信息到服务器端
     *
     * @param milkRatio
     */
    private void saveRatio(final MilkRatio milkRatio,final boolean isNew,final boolean isErrorRatio) {
        // isNew and isErrorRatio choose the screen opened after a successful save, and when both
        // are false the method only finishes. The callers here never pass both as true; if both
        // were true, isNew would win.
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("milkRatio", milkRatio);
        HttpUtil.post(this, "https://www.service.example/if/milk/newSaveUserRatio.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                Log.d(TAG, "getCode : " + new String(responseBody));
                HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
                if (HttpResultParse.parse(QRCodeScanActivity.this, result)) {
                    // The ratio is written into milkinfo only after the server accepts it, then
                    // shared application-wide and announced with QRCodeEvent.
                    milkinfo.userRatio=milkRatio;
                    MilkingApplication.getInstance().setMilkinfo(milkinfo);
                    // 绑定成功后更新绑定信息
                    EventBus.getDefault().post(new QRCodeEvent());
                    updateDev();

                    // A connected Bluetooth device leads to the initialization screen, otherwise
                    // the info screen. Only a new ratio adds the isUnknowMilk extra.
                    if (isNew){//首次设置奶比
                        if(MilkingApplication.getInstance().bleService.connectStatus){//蓝牙已连接
                            Intent intent=new Intent(QRCodeScanActivity.this, MilkInitActivity.class);
                            intent.putExtra("isUnknowMilk",true);
                            startActivity(intent);
                        }else{
                            Intent intent=new Intent(QRCodeScanActivity.this, MilkinfoActivity.class);
                            startActivity(intent);
                        }
                    } else if (isErrorRatio){//无法匹成功或。二维码非法，设制默认奶比
                        if(MilkingApplication.getInstance().bleService.connectStatus){//蓝牙已连接
                            Intent intent=new Intent(QRCodeScanActivity.this, MilkInitActivity.class);
                            startActivity(intent);
                        }else{
                            Intent intent=new Intent(QRCodeScanActivity.this, MilkinfoActivity.class);
                            startActivity(intent);
                        }
                    }
                    // Finishes in every accepted case, after any next screen has been started.
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(QRCodeScanActivity.this.getApplicationContext(), "扫描失败,请重新扫描！", Toast.LENGTH_SHORT).show();
                if (handler != null) {
                    handler.sendEmptyMessage(NET_ERROR);
                }
            }
        });
    }


    private void updateDev() {
        // Without a Bluetooth connection the device is not updated. The service learns which data
        // to write from the writeDataType extra.
        if (MilkingApplication.getInstance().bleService.connectStatus) {
            Intent intent = new Intent();
            intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.milkINfo.code);//奶比更新
            intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
            MilkingApplication.getInstance().startService(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 捕捉返回事件按钮
        // Back finishes this screen directly and consumes the key, so the superclass never sees
        // it.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
