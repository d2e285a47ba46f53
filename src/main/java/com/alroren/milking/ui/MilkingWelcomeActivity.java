/*
 * Splash screen shown before the milking screen. On creation it posts a MilkingWelcomeEvent, and
 * if the BLE service is disconnected but holds a stored address, it turns on autoLink and connects
 * to that address. After 4000 ms it sets sycStep to 2, requests a creatLink write from
 * WriteData2BLEDevService, opens MilkingNewActivity with a fade and finishes. onDestroy removes
 * that pending runnable, so leaving the screen early skips the whole sequence.
 */
package com.alroren.milking.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.eventpojo.MilkingWelcomeEvent;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.ScreenUtils;

import de.greenrobot.event.EventBus;

public class MilkingWelcomeActivity extends BaseActivity {

    @BindView(R.id.img_welcome)
    ImageView imgWelcome;
    @BindView(R.id.img_milking)
    ImageView imgMilking;

    /**
     * One handler both posts and cancels mEnterRunnable, which lets onDestroy remove exactly the
     * delayed entry.
     */
    private final Handler mHandler = new Handler();
    private Runnable mEnterRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milking_welcome);
        ButterKnife.bind(this);
        EventBus.getDefault().post(new MilkingWelcomeEvent());
        if (!MilkingApplication.getInstance().bleService.connectStatus && (!TextUtils.isEmpty(MilkingApplication.getInstance().bleService.adress))) {
            MilkingApplication.getInstance().bleService.autoLink = true;
            MilkingApplication.getInstance().bleService.connect(MilkingApplication.getInstance().bleService.adress, false);
        }
        initView();
        //欢迎页停留4秒后建立连接并进入挤奶页面
        mEnterRunnable = new Runnable() {
            @Override
            public void run() {
                MilkingApplication.getInstance().sycStep = 2;
                Intent water_intent = new Intent();
                water_intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.creatLink.code);
                water_intent.setClass(MilkingWelcomeActivity.this, WriteData2BLEDevService.class);
                startService(water_intent);
                startActivity(new Intent(MilkingWelcomeActivity.this, MilkingNewActivity.class));
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                finish();
            }
        };
        mHandler.postDelayed(mEnterRunnable, 4000);
        // imgMilking slides up from 320 dp below its place to its place over 1500 ms.
        ObjectAnimator.ofFloat(imgMilking, "translationY", new float[]{ScreenUtils.dip2px(this, 320), 0}).setDuration(1500).start();

    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mEnterRunnable);
        super.onDestroy();
    }

    private void initView() {
        // The emptiness check comes first, so substring is never called on an empty version; a
        // version starting with "3" switches the welcome image.
        if (!TextUtils.isEmpty(MilkingApplication.getInstance().bleService.HardWare_Version) && MilkingApplication.getInstance().bleService.HardWare_Version.substring(0, 1).equals("3")) {
            imgWelcome.setImageResource(R.mipmap.pic_welcompage_pro);
        }
    }
}
