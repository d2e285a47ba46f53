/*
 * Plays a looping guide video from this app's packaged resources, with a media controller that is
 * never shown. When isClicked arrives false, the next button starts disabled and a background
 * thread counts down. Once a second, the thread posts 5, 4, 3 and so on to a UI-thread Handler,
 * which labels the button and enables it when a negative count arrives. threadFlag is shared by
 * the thread, the handler, the swipe check and onDestroy. While it is true and isClicked is false,
 * swipes do nothing. The next button or a right-to-left swipe leads to Kaijizhidao5Activity, and a
 * left-to-right swipe leads back to Kaijizhidao3Activity.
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

/**
 * 开机指导视频<br>
 */
public class Kaijizhidao4Activity extends BaseActivity {
    @BindView(R.id.videoview)
    VideoView videoview;
    @BindView(R.id.btn_next)
    Button btnNext;

    /**
     * Set from the "isClicked" intent extra in onCreate. When true, there is no countdown and
     * swipes work at once.
     */
    boolean isClicked = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // mGestureDetector is dereferenced here without a null check, so it must exist whenever
        // mNeedBackGesture is true, as onCreate arranges.
        return mNeedBackGesture ? mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev) : super
                .dispatchTouchEvent(ev);
    }

    //GestureDetector使用的变量们
    GestureDetector mGestureDetector;
    private boolean mNeedBackGesture = false;
    private boolean srollTouch = true;
    /**
     * Keeps the countdown loop running. The handler clears it when the count goes negative, and
     * onDestroy clears it when the screen closes. Once it is false, swipes are accepted.
     */
    private boolean threadFlag = true;
    /**
     * The handler is created during construction on the UI thread and bound to that thread's
     * looper, so handleMessage may touch btnNext.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the remaining seconds. Example: the thread sends 5 down to 0, which
            // label the button "下一步(5)" through "下一步(0)". The next message, -1, enables the
            // button, gives it the red background and stops the loop, about six seconds after the
            // start.
            if(msg.what<0) {
                btnNext.setText("下一步");
                btnNext.setEnabled(true);
                btnNext.setBackgroundResource(R.drawable.red_shape);
                threadFlag=false;
            } else {
                btnNext.setText("下一步(" + msg.what + ")");
            }
        }
    };
    /**
     * onCreate starts this only when isClicked is false. A Thread can be started only once, and
     * this screen starts it at most once.
     */
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {

            int i = 5;
            // The flag is checked once per pass, so after it is cleared the loop ends within about
            // one sleep interval.
            while (threadFlag) {
                handler.sendEmptyMessage(i);
                i--;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    });


    private void initGestureDetector() {
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.OnGestureListener() {
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                public boolean onFling(MotionEvent me1, MotionEvent me2, float x, float y) {
                    return false;
                }

                public void onLongPress(MotionEvent arg0) {
                }

                public boolean onScroll(MotionEvent me1, MotionEvent me2, float x, float y) {
                    if (srollTouch) {
                        // On top of the distance test (more than 100 px across, under 60 px of
                        // vertical drift), a swipe navigates only once isClicked is true or the
                        // countdown has finished.
                        if ((me2.getX() - me1.getX()) > 100 && Math.abs(me1.getY() - me2.getY()) < 60&&(isClicked||!threadFlag)) {
                            srollTouch = false;
                            //左边往右边滑动
                            Intent intent = new Intent(Kaijizhidao4Activity.this, Kaijizhidao3Activity.class);
                            intent.putExtra("isClicked", isClicked);
                            startActivity(intent);
                            finish();
                        }
                        if ((me1.getX() - me2.getX()) > 100 && Math.abs(me1.getY() - me2.getY()) < 60&&(isClicked||!threadFlag)) {
                            srollTouch = false;
                            //右边往左边滑动
                            Intent intent = new Intent(Kaijizhidao4Activity.this, Kaijizhidao5Activity.class);
                            intent.putExtra("isClicked", isClicked);
                            startActivity(intent);
                            finish();
                        }
                    }
                    // Scrolls are never reported as consumed, so the video view still receives
                    // them.
                    return false;
                }

                public void onShowPress(MotionEvent arg0) {
                }

                public boolean onSingleTapUp(MotionEvent arg0) {
                    return false;
                }
            });
        }
    }

    public final void setNeedBackGesture(boolean need) {
        mNeedBackGesture = need;
    }

    /**
     * Clearing threadFlag lets the countdown thread end instead of posting to a closed screen's
     * button.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        threadFlag=false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaijizhidao4);

        ButterKnife.bind(this);
        FontManager.changeFonts(getRootView());
        setNeedBackGesture(true);
        initGestureDetector();
        isClicked = getIntent().getBooleanExtra("isClicked", false);
        // On a first pass through the guide, the button is greyed out and disabled until the
        // countdown enables it.
        if (!isClicked) {
            btnNext.setEnabled(false);
            btnNext.setBackgroundResource(R.drawable.gray_shape);
            thread.start();
        }
        // The URI names a packaged resource of this app by its numeric id.
        videoview.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131165187"));
        MediaController mediaController = new MediaController(this);
        // The controller is attached but invisible, so no playback controls appear.
        mediaController.setVisibility(View.INVISIBLE);
        videoview.setMediaController(mediaController);
        // VideoView holds this start until the media is prepared. onPrepared below also starts
        // playback and turns on looping.
        videoview.start();
        videoview.requestFocus();
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                mediaPlayer.setLooping(true); //循环播放

            }
        });
        // If completion is reported, the video seeks back to the start and plays again, so it
        // keeps repeating.
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoview.seekTo(0);
                videoview.start();
            }
        });

    }

    @OnClick(R.id.btn_next)
    public void onClick() {
        // Unlike a swipe, this is reachable only once the button is enabled, which happens either
        // at once or after the countdown.
        Intent intent = new Intent(this, Kaijizhidao5Activity.class);
        intent.putExtra("isClicked", isClicked);
        startActivity(intent);
        finish();
    }

    /**
     * 捕获返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For BACK when isClicked is false, the hint dialog is shown and the key is consumed.
        // Otherwise super.onKeyDown runs at the end and its result is returned.
        if (isClicked) {
            super.onKeyDown(keyCode, event);
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    showHintDialog();
                    return true;
                default:
                    break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The BACK key is already consumed, so the dialog's button only closes mDialog and the user
     * stays on the video.
     */
    private void showHintDialog() {
        showAlertDailog("请耐心看完开机指导哦～", "", "好 的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

}
