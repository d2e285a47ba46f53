/*
 * Scans a barcode with the camera and sends it to a server with the logged-in user's credentials
 * and first baby's id. It sorts the returned milk info into one of four outcomes, which it posts
 * as message codes to the handl Handler. The handler turns each outcome into a saveRatio call with
 * typeMode 0, 1 or 2, or into a retry dialog. A successful save stores the milk info in the
 * application, may start a Bluetooth write service, and opens a success or ratio-setting screen.
 * Camera setup follows the surface lifecycle: onResume opens the camera at once if the surface
 * exists, otherwise surfaceCreated does it, and onPause stops decoding and closes the driver. A
 * rightward swipe returns to Kaijizhidao2Activity, and isClicked is forwarded on every navigation.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.juneng.vgool.qrcode.CameraManager;
import cn.juneng.vgool.qrcode.CaptureActivityHandler;
import cn.juneng.vgool.qrcode.InactivityTimer;
import cn.juneng.vgool.qrcode.ViewfinderView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.MilkRatio;
import com.alroren.milking.model.Milkinfo;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.ui.Base.QRCodeActivity;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.utils.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.util.Vector;

/**
 * 扫码二维码
 */

public class Kaijizhidao3Activity extends QRCodeActivity implements SurfaceHolder.Callback {
    @BindView(R.id.viewfinder_view)
    ViewfinderView viewfinderView;
    @BindView(R.id.btn_ratio_set)
    Button btnRatioSet;
    /**
     * Read from the launching intent and forwarded in every intent this screen starts; while
     * false, the back key opens a hint dialog instead of leaving.
     */
    boolean isClicked = false;
    @BindView(R.id.preview_view)
    SurfaceView previewView;
    /**
     * Records whether the preview surface exists, so onResume knows whether to open the camera now
     * or wait for surfaceCreated.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    /**
     * decodeFormats and characterSet are reset to null on every resume, so each
     * CaptureActivityHandler is built with null values.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * Created by initCamera only when null and cleared in onPause; getHandler hands it to the QR
     * code base class and can return null before the camera opens.
     */
    private CaptureActivityHandler handler;
    private String scanStr;
    /**
     * Set by getScanBack's success callback; handl only receives CAPTURE_SUCCESS, UNKNOW_MILK or
     * RATIO_BEYOND after this has been set non-null.
     */
    private Milkinfo milkinfo;
    /**
     * Message codes for handl; each scan outcome is posted as exactly one of these four values.
     */
    private final int CAPTURE_SUCCESS = 223;
    private final int UNKNOW_MILK = 224;
    private final int RATIO_BEYOND = 225;
    private final int NET_ERROR = 226;

    /**
     * Builds the detector once. Only onScroll acts; every other callback returns false.
     */
    private void initGestureDetector() {
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // Fires on a drag of more than 100 px to the right that moves less than 60 px
                    // vertically, for example x from 50 to 200 with a y change of 20. srollTouch
                    // is cleared first so later scroll events of the same drag do not start the
                    // activity a second time.
                    if (srollTouch && e2.getX() - e1.getX() > 100 && Math.abs(e1.getY() - e2.getY()) < 60) {
                        srollTouch = false;
                        Intent intent = new Intent(Kaijizhidao3Activity.this, Kaijizhidao2Activity.class);
                        intent.putExtra("isClicked", isClicked);
                        startActivity(intent);
                        finish();
                    }
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }
            });
        }
    }

    GestureDetector mGestureDetector;
    private boolean mNeedBackGesture = false;  //是否需要翻页

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While enabled, the detector sees each event first; normal dispatch still runs whenever
        // the detector does not report the event as handled.
        if (mNeedBackGesture) {
            return mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    //touch点击事件
    private boolean srollTouch = true;

    /**
     * onCreate enables this and then builds mGestureDetector, so the detector exists before any
     * touch reaches dispatchTouchEvent.
     */
    public final void setNeedBackGesture(boolean needBackGesture) {
        mNeedBackGesture = needBackGesture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaijizhidao3);
        ButterKnife.bind(this);
        FontManager.changeFonts(getRootView());
        setNeedBackGesture(true);
        initGestureDetector();
        isClicked = getIntent().getBooleanExtra("isClicked", false);

        // Must run before initCamera, which calls CameraManager.get() on resume or when the
        // surface is created.
        CameraManager.init(getApplication());

        inactivityTimer = new InactivityTimer(this);
    }


    /**
     * Leaves the scanner for manual ratio entry, carrying isClicked along and finishing this
     * screen.
     */
    @OnClick(R.id.btn_ratio_set)
    public void onClick() {
        Intent intent = new Intent(Kaijizhidao3Activity.this, Kaijizhidao3RatioSetActivity.class);
        intent.putExtra("isClicked", isClicked);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = previewView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            // Push-buffer type is a legacy preview setting that newer platform versions ignore.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The decode handler is stopped before the driver is closed; clearing the field lets
        // initCamera build a fresh handler on the next resume.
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
     * If opening the driver throws an IOException or RuntimeException, a toast is shown and no
     * handler is created, so no decoding runs. The framing rect is a 200 dp square at the
     * top-left, e.g. 400 x 400 px at density 2.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            CameraManager.get().setFramingRect(new Rect(0, 0, ScreenUtils.dip2px(this, 200), ScreenUtils.dip2px(this, 200)));
        } catch (IOException ioe) {
            Toast.makeText(getApplicationContext(), "相机打开失败", Toast.LENGTH_SHORT).show();
            return;
        } catch (RuntimeException e) {
            Toast.makeText(getApplicationContext(), "相机打开失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice if the callback repeats; surfaceDestroyed clears
        // the flag.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public android.os.Handler getHandler() {
        return handler;
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // Acknowledges the decode with a beep and vibration, then queries the server, or posts
        // NET_ERROR when there is no network.
        inactivityTimer.onActivity();
        viewfinderView.drawResultBitmap(barcode);
        MilkingApplication.getInstance().getMediaService().playBeepSoundAndVibrate();
        scanStr = rawResult.getText().toString();
        Log.d(TAG, "handleDecode: scanStr=" + scanStr);
        if (scanStr != null) {
            if (isNetwork()) {
                getScanBack();
            } else {
                handl.sendEmptyMessage(NET_ERROR);
            }
        } else {
            handl.sendEmptyMessage(NET_ERROR);
        }
    }

    public void getScanBack() {
        // onFinish dismisses this loading dialog whether the request succeeds or fails.
        showLoading("识别中，请稍后~");
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        // Uses babyList.get(0), so the login user needs at least one baby in the list.
        param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
        param.put("barCode", scanStr);


        HttpUtil.post(this, "https://www.milkapp.example/if/milk/newGet.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.d(TAG, "getCode : " + new String(responseBody));
                        HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
                        // If parse rejects the result, no message is posted here, and onFinish
                        // only dismisses the loading dialog.
                        if (HttpResultParse.parse(Kaijizhidao3Activity.this, result)) {
                            milkinfo = JSON.parseObject(result.data.toJSONString(), Milkinfo.class);
                            if (milkinfo != null) {
                                // Status 1 with no user ratio is the unknown-milk case, which
                                // sends the user to enter a ratio.
                                if (milkinfo.status != null && milkinfo.status == 1 && Utils.ratioisEmpty(milkinfo.userRatio)) {
                                    handl.sendEmptyMessage(UNKNOW_MILK);  //未知奶粉
                                } else {
                                    // A saved user ratio overrides the product's default ratio.
                                    int waterValue = milkinfo.ratioWater;
                                    float gValue = milkinfo.ratioMilk;
                                    if (!Utils.ratioisEmpty(milkinfo.userRatio)) {
                                        waterValue = milkinfo.userRatio.ratioWater;
                                        gValue = milkinfo.userRatio.ratioMilk;
                                    }
                                    // Float divided by int gives a float, e.g. 13.5 / 90 = 0.15,
                                    // which is then checked against the device's min and max. A
                                    // zero water value gives Infinity or NaN; both fail the range
                                    // test and lead to RATIO_BEYOND.
                                    float thickRatio = gValue / waterValue;
                                    if (thickRatio <= MilkingApplication.getInstance().mBleDPOrder.getMaxRatio() && thickRatio >= MilkingApplication.getInstance().mBleDPOrder.getMinRatio()) {
                                        handl.sendEmptyMessage(CAPTURE_SUCCESS);   //扫描成功
                                    } else {
                                        handl.sendEmptyMessage(RATIO_BEYOND);  //超过设备范围
                                    }
                                }

                            } else {
                                // A null parse result is reported the same way as a network error.
                                handl.sendEmptyMessage(NET_ERROR);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        handl.sendEmptyMessage(NET_ERROR);  //网络超时
                    }

                    @Override
                    public void onFinish() {
                        dismissLoading(0);
                    }
                });
    }

    //typemode 0: 扫码正常  1： 奶粉未知   2：奶粉超出范围
    private void saveRatio(final MilkRatio ratio, final int typeMode) {
        // Posts the ratio to the server. Only after the server accepts it is the ratio stored on
        // milkinfo and in the application, and only then does typeMode pick the next screen.
        JSONObject param = new JSONObject();
        param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
        param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("milkRatio", ratio);
        HttpUtil.post(this, "https://www.milkapp.example/if/milk/newSaveUserRatio.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.d(TAG, "getCode : " + new String(responseBody));
                        HttpResult result = JSON.parseObject(new String(responseBody), HttpResult.class);
                        if (HttpResultParse.parse(Kaijizhidao3Activity.this, result)) {
                            // Stored before the switch, so the application holds the updated milk
                            // info by the time updateDev starts the write service.
                            milkinfo.userRatio = ratio;
                            MilkingApplication.getInstance().setMilkinfo(milkinfo);
                            switch (typeMode) {
                                case 0:
                                    updateDev();
                                    Intent intent = new Intent(Kaijizhidao3Activity.this, Kaijizhidao3SuccessActivity.class);
                                    intent.putExtra("isClicked", isClicked);
                                    startActivity(intent);
                                    break;
                                case 1:
                                    Intent intent_unknow = new Intent(Kaijizhidao3Activity.this, Kaijizhidao3RatioSetActivity.class);
                                    intent_unknow.putExtra("isClicked", isClicked);
                                    intent_unknow.putExtra("isUnknow", true);
                                    startActivity(intent_unknow);
                                    break;

                                case 2:
                                    Intent intent_beyond = new Intent(Kaijizhidao3Activity.this, Kaijizhidao3RatioSetActivity.class);
                                    intent_beyond.putExtra("isClicked", isClicked);
                                    startActivity(intent_beyond);
                                    break;
                            }
                            // Runs after every case; a typeMode outside 0 to 2 would finish
                            // without opening another screen.
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A failed save shows the same retry dialog as a failed scan lookup.
                        handl.sendEmptyMessage(NET_ERROR);  //网络超时
                    }
                });

    }

    private void updateDev() {
        // The write service starts only while the Bluetooth service reports a connection;
        // otherwise the device is left as it was.
        if (MilkingApplication.getInstance().bleService.connectStatus) { // 判断蓝牙连接状态
            Intent intent = new Intent();
            intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.milkINfo.code);
            intent.setClass(MilkingApplication.getInstance(), WriteData2BLEDevService.class);
            MilkingApplication.getInstance().startService(intent);
        }
    }

    /**
     * Created during activity construction on the main thread, so it uses that thread's looper and
     * the dialogs and navigation it triggers from network callbacks run on the UI thread.
     */
    private Handler handl = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == CAPTURE_SUCCESS) {
                // With no saved user ratio, a blank MilkRatio holding only the baby id and barcode
                // is saved; otherwise the existing user ratio is saved again.
                if (Utils.ratioisEmpty(milkinfo.userRatio)) {
                    MilkRatio ratio = new MilkRatio();
                    ratio.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
                    ratio.barCode = milkinfo.barCode;
                    saveRatio(ratio, 0);
                } else {
                    saveRatio(milkinfo.userRatio, 0);
                }
            } else if (msg.what == NET_ERROR) {  //网络故障
                showDailogwithPic(R.mipmap.pic_touble, "连接失败了~，大概是网络不好", "", getResources().getString(R.string.try_again), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PicDialog.dismiss();
                        // Retry relaunches this activity, which repeats the camera setup, and
                        // finishes the current instance.
                        Intent intent = new Intent(Kaijizhidao3Activity.this, Kaijizhidao3Activity.class);
                        intent.putExtra("isClicked", isClicked);
                        startActivity(intent);
                        finish();
                    }
                });
            } else if (msg.what == UNKNOW_MILK) { //未知奶粉
                // Always saves a blank ratio, because getScanBack posts UNKNOW_MILK only when
                // userRatio is empty.
                MilkRatio ratio = new MilkRatio();
                ratio.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
                ratio.barCode = milkinfo.barCode;
                saveRatio(ratio, 1);
            } else if (msg.what == RATIO_BEYOND) { //超过设备范围
                // Same choice as for CAPTURE_SUCCESS, but typeMode 2 sends the user to the
                // ratio-setting screen to pick a ratio within range.
                if (Utils.ratioisEmpty(milkinfo.userRatio)) {
                    MilkRatio ratio = new MilkRatio();
                    ratio.babyId = MilkingApplication.getInstance().getLoginUser().babyList.get(0).id;
                    ratio.barCode = milkinfo.barCode;
                    saveRatio(ratio, 2);
                } else {
                    saveRatio(milkinfo.userRatio, 2);
                }
            }
        }
    };

    /**
     * Without the clicked flag, the back key is consumed after the hint dialog. Otherwise the
     * value returned comes from a final super.onKeyDown call.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isClicked) {
            super.onKeyDown(keyCode, event);
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                showHintDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showHintDialog() {
        // The dialog's only button dismisses it, so the user stays on this screen.
        showAlertDailog("请耐心看完开机指导哦～", "", "好 的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

}
