/*
 * Edits the device's screen-lock setting: an on/off switch and a timeout chosen from five seekbar
 * steps that map to 15, 30, 45, 60 or 90. isLock and lockTime are the shared state; the switch
 * listener, the seekbar listener and the two onEvent handlers write them, and the submit menu
 * sends them. Starting values come from the intent when a lockTime extra is present. Otherwise a
 * lockget request goes to WriteData2BLEDevService, and the screen keeps its defaults until a
 * LockGetAckEvent replaces them. Submitting starts a lockset write, and a successful
 * LockSetAckEvent closes the screen. Toggling the switch slides the seekbar and time labels in or
 * out with an animation.
 */
package com.alroren.milking.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.CycleInterpolator;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.eventpojo.LockGetAckEvent;
import com.alroren.milking.model.eventpojo.LockSetAckEvent;
import com.alroren.milking.service.WriteData2BLEDevService;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.view.SwitchButton;

public class MilkingLockScreenSettingActivity extends BaseActivity {
    private Toolbar toolbar;
    TextView title_toolbar;
    SwitchButton switchButton;
    SeekBar seekbar_lockscreen_milking;//控制屏幕关闭时间的seekbar
    TextView txt_lock_time;
    TextView txt_time0,txt_time1,txt_time2,txt_time3,txt_time4;
    LinearLayout ll_lock_time,ll_seekbarandlocktime;
    //动画
    private AnimatorSet selectAnimatorSet;
    private AnimatorSet switchAnimatorSet;

    /**
     * The defaults of true and 30 stay in effect until intent extras or a LockGetAckEvent
     * overwrite them.
     */
    boolean isLock=true;
    /**
     * Every seekbar change sets this to one of 15, 30, 45, 60 or 90. lockSet sends its current
     * value unchanged.
     */
    int lockTime=30;//默认30

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockscreensetting);
        findViews();
        initView();
        // initData runs after initView, so the seekbar listener is already attached when updateUI
        // sets the progress.
        initData();
        FontManager.changeFonts(getRootView());
    }

    private void initData() {
        boolean isLockBle = getIntent().getBooleanExtra("isLock", true);
        int lockTimeBle = getIntent().getIntExtra("lockTime", -1);
        // -1 marks a missing lockTime extra. The isLock extra is used only when lockTime is
        // present; otherwise both values come from the device.
        if (-1 != lockTimeBle) {
            lockTime=lockTimeBle;
            isLock=isLockBle;
            updateUI();
        } else {
            getMilkingLocalStatus();
        }
    }
    /**
     * Copies isLock and lockTime into the switch and seekbar. When setProgress changes the
     * progress, the seekbar listener fires and rewrites lockTime from the step.
     */
    private void updateUI(){
        if (isLock){
            switchButton.open();
        }else{
            switchButton.close();
        }
        seekbar_lockscreen_milking.setProgress(getLockTimeProgress());//0,1,2,3,4
    }
    /**
     * Maps lockTime to a seekbar step: 15 to 0, 30 to 1, 45 to 2, 60 to 3, 90 to 4. Any other
     * value falls back to step 1; e.g. 20 shows step 1, and if that changes the progress the
     * listener then sets lockTime to 30.
     */
    private int getLockTimeProgress() {
        int lockTimeProgress;
        final int lockTimeDefault=30;//默认30
        final int lockTime0=15;//15
        final int lockTime2=45;//45
        final int lockTime3=60;//60
        final int lockTime4=90;//90
        if (lockTimeDefault==lockTime) {
            lockTimeProgress=1;
        } else if (lockTime0 ==lockTime) {
            lockTimeProgress=0;
        } else if (lockTime2 ==lockTime) {
            lockTimeProgress=2;
        } else if (lockTime3 ==lockTime) {
            lockTimeProgress=3;
        } else if (lockTime4 ==lockTime) {
            lockTimeProgress=4;
        } else lockTimeProgress=1;
        return lockTimeProgress;
    }
    /**
     * Takes the device's reported lock state and timeout and refreshes the controls.
     */
    public void onEvent(LockGetAckEvent event) {
        isLock=event.isLock;
        lockTime=event.locktime;
        updateUI();
    }
    /**
     * Only a true setResult confirms and closes the screen. A false result leaves it open with no
     * message.
     */
    public void onEvent(LockSetAckEvent event) {
        if (event.setResult==true){
            Toast.makeText(this,"锁屏设置成功！",Toast.LENGTH_LONG).show();
            finish();
        }
    }
    private void getMilkingLocalStatus() {
        //请求获取milking端的状态
        Intent writeBleDevIntent = new Intent(this, WriteData2BLEDevService.class);
        writeBleDevIntent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.lockget.code);//发送get协议
        startService(writeBleDevIntent);
    }

    private void findViews() {
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        title_toolbar=(TextView)findViewById(R.id.toolbar_title);
        switchButton=(SwitchButton)findViewById(R.id.switch_lockscreen_milking);
        seekbar_lockscreen_milking =(SeekBar)findViewById(R.id.seekbar);
        txt_lock_time = (TextView)findViewById(R.id.txt_lock_time);
        ll_seekbarandlocktime = (LinearLayout)findViewById(R.id.ll_seekbarandlocktime);
        ll_lock_time = (LinearLayout)findViewById(R.id.ll_lock_time);
        txt_time0 = (TextView)findViewById(R.id.txt_time0);
        txt_time1 = (TextView)findViewById(R.id.txt_time1);
        txt_time2 = (TextView)findViewById(R.id.txt_time2);
        txt_time3 = (TextView)findViewById(R.id.txt_time3);
        txt_time4 = (TextView)findViewById(R.id.txt_time4);
    }

    private void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);//去掉默认的标题
        title_toolbar.setText("锁屏设置");
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_2));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // With the switch off at startup, the seekbar and time labels start hidden. The switch
        // listener shows them again when it is turned on.
        if (!switchButton.getSwitchStatus()) {
            seekbar_lockscreen_milking.setVisibility(View.GONE);
            ll_lock_time.setVisibility(View.GONE);
        }
        //开关控件
        switchButton.setOnSwitchChangeListener(new SwitchButton.OnSwitchChangeListener() {
            @Override
            public void onSwitchChange(boolean control) {
                isLock=control;
                // Turning on makes the views visible before the slide-in starts. Turning off hides
                // them only when the slide-out ends or is cancelled.
                if (control) {
                    seekbar_lockscreen_milking.setVisibility(View.VISIBLE);
                    ll_lock_time.setVisibility(View.VISIBLE);
                    animationSwitch(control);
                }else{
                    animationSwitch(control);
                }
            }
        });
        //seekbar控件
        seekbar_lockscreen_milking.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each step both pulses its label and sets lockTime, whether the change came from
                // the user or from setProgress.
                switch (progress) {//0,1,2,3,4
                    case 0:
                        animationSelect(txt_time0);
                        lockTime = 15;
                        break;
                    case 1:
                        animationSelect(txt_time1);
                        lockTime = 30;
                        break;
                    case 2:
                        animationSelect(txt_time2);
                        lockTime = 45;
                        break;
                    case 3:
                        animationSelect(txt_time3);
                        lockTime = 60;
                        break;
                    case 4:
                        animationSelect(txt_time4);
                        lockTime = 90;
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

//动画
    //选中动画
    private void animationSelect(View view){
        // A new set is built on each call without cancelling the previous one.
        // CycleInterpolator(1) runs one sine cycle, so the scale goes from 1.0 up to 1.2, back
        // through 1.0, down to 0.8 and back to 1.0 within 500 ms.
        selectAnimatorSet = new AnimatorSet();
        selectAnimatorSet.setInterpolator(new CycleInterpolator(1));
        selectAnimatorSet.setDuration(500);
        selectAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.2f),//再与原图等大
                ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.2f)
        );
        selectAnimatorSet.start();

    }

    //打开或关闭动画
    private void animationSwitch(boolean switchstatus) {
        // Listeners are removed before cancel. Otherwise cancelling a running slide-out would fire
        // its onAnimationCancel and hide views that a new slide-in has just made visible.
        if (switchAnimatorSet != null) {
            switchAnimatorSet.removeAllListeners();
            switchAnimatorSet.cancel();
        }
        switchAnimatorSet=new AnimatorSet();
        switchAnimatorSet.setInterpolator(new AnticipateOvershootInterpolator());
        switchAnimatorSet.setDuration(500);
        if(switchstatus) {
            // Both views slide from one container height above into place; e.g. a height of 120 px
            // animates translationY from -120 to 0.
            switchAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(seekbar_lockscreen_milking,"translationY",-ll_seekbarandlocktime.getHeight(),0),
                    ObjectAnimator.ofFloat(ll_lock_time,"translationY",-ll_seekbarandlocktime.getHeight(),0)
            );
        }else{
            switchAnimatorSet.playTogether(
            ObjectAnimator.ofFloat(seekbar_lockscreen_milking,"translationY",0,-ll_seekbarandlocktime.getHeight()),
            ObjectAnimator.ofFloat(ll_lock_time,"translationY",0,-ll_seekbarandlocktime.getHeight())
            );
            switchAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {}
                @Override
                public void onAnimationEnd(Animator animator) {
                    seekbar_lockscreen_milking.setVisibility(View.GONE);
                    ll_lock_time.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationCancel(Animator animator) {
                    seekbar_lockscreen_milking.setVisibility(View.GONE);
                    ll_lock_time.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationRepeat(Animator animator) {}
            });

        }

        switchAnimatorSet.start();
    }


    //向milking设置锁屏信息
    private void lockSet() {
        // Without a connection only a toast is shown and nothing is sent. With one, the current
        // isLock and lockTime go to WriteData2BLEDevService as a lockset write.
        if(!MilkingApplication.getInstance().bleService.connectStatus){
            Toast.makeText(this,"Milking未连接，请连接后重试...",Toast.LENGTH_LONG).show();
        }else {
            Intent writeBleDevIntent = new Intent(this, WriteData2BLEDevService.class);
            writeBleDevIntent.putExtra("isLock", isLock);
            writeBleDevIntent.putExtra("lockTime", lockTime);
            writeBleDevIntent.putExtra("writeDataType", WriteData2BLEDevService.WriteBleDevDataType.lockset.code);
            startService(writeBleDevIntent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The submit action is consumed here by sending the setting. Every other item falls
        // through to the superclass.
        if (item.getItemId() == R.id.action_submit) {
            lockSet();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
