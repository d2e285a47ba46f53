/*
 * Runs the first screen of a guide, which loops a bundled video while the user waits to move on.
 * Unless the "isClicked" extra is true, the next button starts disabled and a background thread
 * counts from 5 down through the handler, which enables the button once the count goes negative.
 * The user can leave through the button or a left swipe, which the gesture detector picks up from
 * dispatchTouchEvent. Both open Kaijizhidao2Activity with isClicked and finish this screen. Until
 * then the back key only shows a hint dialog.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;

public class Kaijizhidao1Activity extends BaseActivity  {
    @BindView(R.id.videoview)
    VideoView videoview;
    @BindView(R.id.btn_next)
    Button btnNext;
    /**
     * True when the "isClicked" extra says the guide was already watched: it skips the countdown,
     * allows swiping on, and is passed to the next screen.
     */
    boolean isClicked = false;
    private boolean mNeedBackGesture = false;
    GestureDetector mGestureDetector;
    private void initGestureDetector() {
        if (mGestureDetector == null) {
            mGestureDetector =  new GestureDetector(getApplicationContext(), new GestureDetector.OnGestureListener() {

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
                    if (srollTouch) {//如果srollTouch进行了转场，则禁止再进行转场
                        if (e2.getX()
                                - e1.getX() > 100
                                && Math.abs(e1.getY() - e2.getY()) < 60) {
                            if (!isClicked&&!threadFlag) {//手势右滑事件

                            }
                        }
                        // A left swipe means the finger moved more than 100 px left while staying
                        // within 60 px vertically, for example from (400, 300) to (280, 320).
                        if (e1.getX()
                                - e2.getX() > 100
                                && Math.abs(e1.getY() - e2.getY()) < 60) {//手势左滑事件
                            // Allowed once the guide was already watched or the countdown has
                            // ended. srollTouch is cleared first so further onScroll calls from
                            // the same drag cannot open a second screen.
                            if (isClicked||!threadFlag) {
                                srollTouch = false;
                                Intent intent = new Intent(Kaijizhidao1Activity.this, Kaijizhidao2Activity.class);
                                intent.putExtra("isClicked",isClicked);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }

                    // Returning false reports the scroll as not consumed by this listener.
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
    // 传递事件给GestureDetector来处理，并且当GestureDetector没有处理时，自己处理
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When gestures are enabled, the detector sees each event first, and the views receive it
        // only if the detector does not report it handled.
        return mNeedBackGesture ? (mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev)) : super.dispatchTouchEvent(ev);
    }
    // 控制是否响应滑动手势
    public final void setNeedBackGesture(boolean needBackGesture) {
        mNeedBackGesture = needBackGesture;
    }
    private boolean srollTouch = true;
    /**
     * Keeps the countdown loop running; cleared by the handler when the count goes negative and by
     * onDestroy.
     */
    private boolean threadFlag =true;
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // msg.what is the number of seconds left. Values 5 down to 0 are shown as "下一步(n)".
            // The first negative value, -1, arrives about six seconds after start; it enables the
            // button and stops the loop.
            if(msg.what<0){
                btnNext.setText("下一步");
                btnNext.setEnabled(true);
                btnNext.setBackgroundResource(R.drawable.red_shape);
                threadFlag =false;
            }else{
                btnNext.setText("下一步("+msg.what+")");
            }
        }
    };
    // 倒计时，每秒发送一次剩余秒数
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Sends 5, 4, 3, 2, 1, 0, -1 one second apart. The loop ends only when threadFlag
            // turns false, which the handler does on -1.
            int i=5;
            while (threadFlag){
                handler.sendEmptyMessage(i--);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    });
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the countdown loop after its current sleep, so it stops sending to the handler once
        // the screen is gone.
        threadFlag=false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaijizhidao1);
        ButterKnife.bind(this);
        FontManager.changeFonts(getRootView());

        setNeedBackGesture(true);//启用滑动手势
        initGestureDetector();
        isClicked=getIntent().getBooleanExtra("isClicked",false);
        // The countdown only runs on a first viewing. Otherwise the button keeps its initial state
        // and threadFlag stays true, so swiping relies on isClicked.
        if (!isClicked) {
            btnNext.setEnabled(false);
            btnNext.setBackgroundResource(R.drawable.gray_shape);
            thread.start();
        }
        //设置视频源
        videoview.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131165189"));
        //设置视频控制器
        MediaController mediaController = new MediaController(this);
        // The controller is attached but invisible, so no playback controls show.
        mediaController.setVisibility(View.INVISIBLE);
        videoview.setMediaController(mediaController);
        videoview.start();
        videoview.requestFocus();
        //为视频播放添加准备监听
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is turned on once the player is prepared, and the completion listener
                // below also rewinds and restarts the video.
                mp.start();
                mp.setLooping(true);
            }
        });
        //播放完成回调
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                videoview.seekTo(0);
                videoview.start();
            }
        });

    }

    @OnClick(R.id.btn_next)
    public void onClick() {
        // Leaves the same way as the left swipe: passes isClicked on and finishes this screen.
        Intent intent = new Intent(this, Kaijizhidao2Activity.class);
        intent.putExtra("isClicked",isClicked);
        startActivity(intent);
        finish();
    }
    int downX;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int touchX = (int) event.getX();
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = touchX;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                break;
            }

            case MotionEvent.ACTION_UP: {
                long timeTemp = event.getEventTime() - event.getDownTime();
                if ((Math.abs(timeTemp) > 200)&&(touchX-downX<200)) {
                    if ((downX - touchX) >= 200) {
                    }

                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the guide was already seen, back is handled normally. Otherwise back shows a hint
        // dialog and is consumed, while other keys are passed to the base handler.
        if(isClicked){
           return super.onKeyDown(keyCode, event);
        }else{
            if(keyCode ==KeyEvent.KEYCODE_BACK){
                showHintDialog();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Used on a first viewing; the dialog's only button dismisses mDialog, the dialog field held
     * by the base class.
     */
    private void showHintDialog(){
        showAlertDailog("请耐心看完开机指导哦～", "", "好 的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

    }
}
