/*
 * Runs a camera scan screen in which the first decoded code is handed on and the screen ends. The
 * camera opens only once the preview surface exists: onResume opens it at once when hasSurface
 * says the surface survived, and otherwise registers for surfaceCreated, which opens it then.
 * onPause stops the decode handler and closes the camera, so each resume must reopen it.
 * handleDecode, given a Result and its frame, beeps and vibrates, starts MergeActivity and
 * finishes.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import cn.juneng.vgool.qrcode.CameraManager;
import cn.juneng.vgool.qrcode.CaptureActivityHandler;
import cn.juneng.vgool.qrcode.InactivityTimer;
import cn.juneng.vgool.qrcode.ViewfinderView;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.eventpojo.QRCodeMergeActivityCloseEvent;
import com.alroren.milking.ui.Base.QRCodeActivity;
import com.google.zxing.Result;

import java.io.IOException;

/**
 * Recharge by scanning the code on a recharge card: the scanned code goes to MergeActivity (the
 * "chargecode" extra), which picks the machine and charges it. The code can also be typed in
 * ChargeCodeActivity, which closes this screen when it hands the code on.
 */
public class QRCodeMergeActivity extends QRCodeActivity implements SurfaceHolder.Callback {

    /**
     * This is null until the camera opens successfully and again after onPause; getHandler returns
     * whatever it holds at the time.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    private InactivityTimer inactivityTimer;
    /**
     * Lets onResume skip waiting for surfaceCreated, which does not fire again while the surface
     * still exists.
     */
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_merge);
        // CameraManager.init runs before any CameraManager.get() call below.
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        findViewById(R.id.txt_input_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(QRCodeMergeActivity.this, ChargeCodeActivity.class));
            }
        });
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // Registering the callback here means the camera opens from surfaceCreated instead.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // The handler is stopped before the camera driver closes, and nulled so the next
            // initCamera builds a fresh one.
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

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            CameraManager.get().setFramingRect(null);
        } catch (IOException | RuntimeException e) {
            Toast.makeText(getApplicationContext(), "相机打开失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, null, null);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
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
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        viewfinderView.drawResultBitmap(barcode);
        MilkingApplication.getInstance().getMediaService().playBeepSoundAndVibrate();
        // Calling finish after startActivity keeps the scanner off the back stack, so returning
        // from MergeActivity does not reopen the camera.
        Intent intent = new Intent(this, MergeActivity.class);
        intent.putExtra("chargecode", result.getText());
        startActivity(intent);
        finish();
    }

    @Override
    public void restartActivity() {
        // A fresh instance goes through onCreate and onResume again, which reopens the camera from
        // scratch.
        startActivity(new Intent(this, QRCodeMergeActivity.class));
        finish();
    }

    public void onEvent(QRCodeMergeActivityCloseEvent event) {
        finish();
    }
}
