/*
 * Shows a start-up guide page with an HTML hint and a button into the app's welcome screen. When
 * the "isClicked" extra is false, the button starts disabled. A background thread then counts down
 * from 10 and posts each number to a main-thread Handler, which updates the label and, once the
 * count goes below zero, enables the button and clears threadFlag. A rightward swipe, fed through
 * dispatchTouchEvent into a GestureDetector, returns to Kaijizhidao4Activity only when the extra
 * is true or the countdown has ended.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;

public class Kaijizhidao5Activity extends BaseActivity {


    @BindView(R.id.txt_meizhoubizuo)
    TextView txtMeizhoubizuo;
    @BindView(R.id.btn_next)
    Button btnNext;
    boolean isClicked = false;

    GestureDetector mGestureDetector;
    private boolean mNeedBackGesture = false;
    private boolean srollTouch = true;
    /**
     * Keeps the countdown loop running while true. It is cleared by the Handler on the negative
     * message and by onDestroy, and once cleared the back swipe is allowed.
     */
    private boolean threadFlag = true;
    private void initGestureDetector(){
        if(mGestureDetector==null){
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
                    // Needs a drag of more than 100 px to the right with under 60 px of vertical
                    // drift from the first down event. For example, (50,300) to (170,320) passes,
                    // since 120 > 100 and 20 < 60.
                    if (srollTouch && e2.getX() - e1.getX() > 100
                            && Math.abs(e1.getY()-e2.getY()) < 60 ) {
                        if( isClicked || !threadFlag){
                            srollTouch = false;
                            Intent i = new Intent(Kaijizhidao5Activity.this, Kaijizhidao4Activity.class);
                            i.putExtra("isClicked",isClicked);
                            startActivity(i);
                            finish();
                        }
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // mNeedBackGesture may only be true after initGestureDetector has run, since the detector
        // is dereferenced here. Normal dispatch is skipped only when the detector reports the
        // event consumed.
        return mNeedBackGesture ? mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev) : super.dispatchTouchEvent(ev);
    }
    public final void setNeedBackGesture(boolean mNeedBackGesture) {
        this.mNeedBackGesture = mNeedBackGesture;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        threadFlag = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaijizhidao5);
        ButterKnife.bind(this);
        FontManager.changeFonts(getRootView());
        setNeedBackGesture(true);
        initGestureDetector();
        isClicked = getIntent().getBooleanExtra("isClicked", false);
        if(!isClicked){
            btnNext.setEnabled(false);
            btnNext.setBackgroundResource(R.drawable.gray_shape);
            thread.start();
        }
        txtMeizhoubizuo.setText(Html.fromHtml(getResources().getString(R.string.richangweihu_hint4)));
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The thread sends 10, 9, down to 0, then -1, one per second starting at once. The
            // label counts "(10)" to "(0)" and the button unlocks on -1, about 11 seconds in.
            if(msg.what<0){
                btnNext.setText("开启科学喂养之旅");
                btnNext.setEnabled(true);
                btnNext.setBackgroundResource(R.drawable.red_shape);
                threadFlag = false;
            }else{
                btnNext.setText("开启科学喂养之旅(" + msg.what + ")");
            }
        }
    };
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            int k = 10;
            while (threadFlag) {
                handler.sendEmptyMessage(k--);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    });

    @OnClick(R.id.btn_next)
    public void onClick() {
        // When the extra is true, the page just closes back to its opener. Otherwise it opens
        // MilkingWelcomeActivity with a fade and finishes itself.
        if(isClicked){
            finish();
        }else{
            startActivity(new Intent(this, MilkingWelcomeActivity.class));
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(isClicked){
            super.onKeyDown(keyCode, event);
        }else{
            // The back key is intercepted only when the extra is false. The dialog's button just
            // dismisses it, leaving the user on this page.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                showHintDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showHintDialog() {
        showAlertDailog("请耐心看完开机指导哦～", "", "好 的", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }
}
