/*
 * Lets the user pick a screen-lock time from a wheel of six rows and sends the choice to the
 * device. onCreate binds the views, wires the listeners and the wheel adapter, then positions the
 * wheel from the isLock and lockTime intent extras. The wheel's change listener keeps the isLock
 * and lockTime fields in step with the selected row. Submitting starts WriteData2BLEDevService
 * with those two fields when the BLE service reports a connection. The screen closes when a
 * LockSetAckEvent with a true setResult arrives, or when the close button is pressed.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.eventpojo.LockSetAckEvent;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;

/**
 * 锁屏时间设置
 */

public class MilkingLockSettingActivity extends BaseActivity {

    private TextView txt_submit, txt_close;
    private WheelVerticalView wheel_lock;

    /**
     * The row index is what matters here: both initData and the change listener map rows 0 to 4 to
     * 30, 60, 90, 180 and 300 seconds, and row 5 to locking off.
     */
    private String[] datas = {"30秒", "1分钟", "1分半", "3分", "5分", "关闭"};

    boolean isLock = true;//是否锁屏
    /**
     * This keeps its last value when row 5 is chosen, so the time sent together with isLock false
     * is whatever was selected before.
     */
    int lockTime = 30;//锁屏时间，单位秒

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milkinglock_set);
        // Order matters: initView needs the views found here, and initData can only move the wheel
        // once initView has installed its adapter.
        findViews();
        initView();
        initData();
        FontManager.changeFonts(getRootView());
    }

    private void initData() {
        // These locals shadow the fields, and the switch below reads the locals. A missing
        // lockTime extra (-1) matches no case and leaves the wheel where it is, while the fields
        // keep their defaults of true and 30.
        boolean isLock = getIntent().getBooleanExtra("isLock", true);
        int lockTime = getIntent().getIntExtra("lockTime", -1);
        if (-1 != lockTime) {
            this.lockTime = lockTime;
            this.isLock = isLock;
        }
        if (isLock) {
            switch (lockTime) {
                case 30:
                    wheel_lock.setCurrentItem(0);
                    break;
                case 60:
                    wheel_lock.setCurrentItem(1);
                    break;
                case 90:
                    wheel_lock.setCurrentItem(2);
                    break;
                case 180:
                    wheel_lock.setCurrentItem(3);
                    break;
                case 300:
                    wheel_lock.setCurrentItem(4);
                    break;
            }
        } else {
            // isLock false selects the last row whatever lockTime holds; for example, extras false
            // and 60 land on row 5.
            wheel_lock.setCurrentItem(5);
        }
    }

    /**
     * Only a true setResult closes the screen; a false result gives no feedback, and the user
     * stays here to retry.
     */
    public void onEvent(LockSetAckEvent event) {
        if (event.setResult) {
            Toast.makeText(this, "锁屏设置成功！", Toast.LENGTH_LONG).show();
            finish();

        }
    }

    private void findViews() {
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        txt_close = (TextView) findViewById(R.id.txt_close);
        wheel_lock = (WheelVerticalView) findViewById(R.id.wheel_lock);
    }

    private void initView() {
        txt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockSet();
            }
        });
        txt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, datas);
        wheelAdapter.setItemResource(R.layout.wheel_text_centered);
        wheelAdapter.setItemTextResource(R.id.text);
        wheelAdapter.setTextTypeface(MilkingApplication.getInstance().getTf_font());
        wheel_lock.setViewAdapter(wheelAdapter);

        // This reads wheel.getCurrentItem() rather than newValue; for example, moving to row 2
        // sets lockTime to 90 and isLock to true.
        wheel_lock.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                switch (wheel.getCurrentItem()) {
                    case 0:
                        lockTime = 30;
                        isLock = true;
                        break;
                    case 1:
                        lockTime = 60;
                        isLock = true;
                        break;
                    case 2:
                        lockTime = 90;
                        isLock = true;
                        break;
                    case 3:
                        lockTime = 180;
                        isLock = true;
                        break;
                    case 4:
                        lockTime = 300;
                        isLock = true;
                        break;
                    case 5:
                        isLock = false;
                        break;
                }
            }
        });
    }

    private void lockSet() {
        // This reads connectStatus from the application's bleService; when it is false, nothing is
        // sent and only a toast is shown.
        if (!MilkingApplication.getInstance().bleService.connectStatus) {
            Toast.makeText(this, "Milking未连接，请连接后重试...", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this, WriteData2BLEDevService.class);
            intent.putExtra("isLock", isLock);//是否锁屏
            intent.putExtra("lockTime", lockTime);
            // The writeDataType code tells the service which write to perform. The extras are read
            // at click time, so they reflect the wheel's last change.
            intent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.lockset.code);
            startService(intent);
        }
    }
}
