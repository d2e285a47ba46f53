/*
 * Plays the video whose path comes from the "url" intent extra, in a full-screen VideoView with
 * the layout's own buttons as controls. initVideo sets the source and listeners. Depending on the
 * connection checks, it then starts playback at once, after a confirming dialog, or not at all.
 * Once playback starts, the Runnable run reposts itself every second through handler to refresh
 * the time labels and seekbar until onDestroy removes it. onPrepared feeds buffering percentages
 * into the seekbar, and onClick keeps the play icon and the imgPlayStop overlay in step with the
 * player.
 */
package com.alroren.milking.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.Network;

public class VideoPlayerActivity extends BaseActivity implements MediaPlayer.OnPreparedListener {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate through
     * VideoPlayerActivity_ViewBinding, so they are null before that call.
     */
    @BindView(R.id.videoview)
    VideoView videoview;
    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.img_play_stop)
    ImageView imgPlayStop;
    @BindView(R.id.img_play)
    ImageView imgPlay;
    @BindView(R.id.txt_progress)
    TextView txtProgress;
    @BindView(R.id.seekbar)
    SeekBar seekbar;
    @BindView(R.id.txt_max)
    TextView txtMax;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window flags and requestWindowFeature come before setContentView because
        // requestWindowFeature throws once content has been added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
        ButterKnife.bind(this);
        // Both primary and secondary progress are kept as percentages from 0 to 100, so the max is
        // fixed at 100 instead of the duration, which is unknown until preparation.
        seekbar.setMax(100);
        initVideo();
    }

    @Override
    protected void onDestroy() {
        // Stops the once-per-second loop so the reposted Runnable does not keep touching views
        // after the activity is gone.
        handler.removeCallbacks(run);
        super.onDestroy();
    }

    private void initVideo() {
        String url = getIntent().getStringExtra("url");
        videoview.setVideoPath(url);
        // 当视频准备完毕的时候回调onPrepared
        videoview.setOnPreparedListener(this);
        // 给videView添加播放的控制条
        MediaController mediaController = new MediaController(this);
        // The controller is attached but hidden, so only the layout's image buttons are visible as
        // controls.
        mediaController.setVisibility(View.INVISIBLE);
        videoview.setMediaController(mediaController);

        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When playback ends, the same icon and overlay as a pause are shown, so a tap on
                // imgPlay or imgPlayStop calls start again.
                imgPlay.setImageResource(R.mipmap.icon_video_stop);
                imgPlayStop.setVisibility(View.VISIBLE);
            }
        });

        // 判断当前网络状态
        if (Network.isNetworkConnected(this)) {
            if (Network.isWifiConnected(this)) {
                // start is called right after setVideoPath; VideoView defers actual playback until
                // preparation finishes, and handler.post begins the update loop at the same time.
                videoview.start();
                videoview.requestFocus();
                // 4拿到当前的播放时间
                handler.post(run);
            } else {

                // When connected but not on Wi-Fi, a dialog warns about mobile data use. The first
                // listener closes the dialog and the activity. The second starts playback and the
                // update loop exactly as the Wi-Fi branch does.
                showDailogwithPic(R.mipmap.pic_touble, "", "发现您正在使用4G，继续查看视频可能会耗费流量，建议有Wifi的时候查看哦~",
                        "有网再看", "观看视频", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PicDialog.dismiss();
                                finish();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PicDialog.dismiss();
                                videoview.start();
                                videoview.requestFocus();
                                // 4拿到当前的播放时间
                                handler.post(run);
                            }
                        });
            }
        } else {
            // With no connection the video is never started and run is never posted; the only
            // button closes the dialog and the activity.
            showDailogwithPic(R.mipmap.pic_touble, "", "播放失败了，大概是网络不好~", getResources().getString(R.string.ok1), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicDialog.dismiss();
                    finish();
                }
            });
        }
    }

    //2获取当前缓冲的百分比
    @Override
    public void onPrepared(MediaPlayer mp) {
        //要实现一边加载输出的效果的话
        mp.setOnBufferingUpdateListener(new MediaPlayer
                .OnBufferingUpdateListener() {
            // percent is already on the 0 to 100 scale set in onCreate, so it goes straight into
            // the secondary progress.
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                //percent当前缓冲的百分比
                seekbar.setSecondaryProgress(percent);
            }
        });
    }

    //3创建Handler
    private Handler handler = new Handler();
    /**
     * Each pass reads the position and duration in milliseconds, shows both as text and sets
     * progress to the played share. For example, 30000 of 120000 ms gives 30000*100/120000 = 25.
     */
    private Runnable run = new Runnable() {
        int currentPosition;
        int duration;

        @Override
        public void run() {
            //5得到当前播放的时间
            currentPosition = videoview.getCurrentPosition();
            //6得到总时间
            duration = videoview.getDuration();

            txtProgress.setText(gettime(currentPosition));
            txtMax.setText(gettime(duration));
            //7计算百分比
            int percent = currentPosition * 100 / duration;
            // After updating, run reposts itself with a 1000 ms delay, so it keeps looping until
            // removeCallbacks in onDestroy.
            seekbar.setProgress(percent);
            //8每隔一秒执行一次任务
            handler.postDelayed(run, 1000);

        }
    };

    /**
     * Formats milliseconds as minutes:seconds, zero-padding each part below 10 and truncating
     * leftover milliseconds. Zero or negative input gives "00:00". Minutes are not capped and
     * there is no hour part, so 65000 gives "01:05" and 3725000 gives "62:05".
     */
    private String gettime(int currentPosition) {
        String stime = null;
        if (currentPosition <= 0) {
            stime = "00:00";
        } else {
            StringBuilder stringBuilder = new StringBuilder("");
            int fen = currentPosition / 1000 / 60;
            if (fen < 10) {
                stringBuilder.append("0" + fen + ":");
            } else {
                stringBuilder.append(fen + ":");
            }
            int miao = currentPosition / 1000 % 60;
            if (miao < 10) {
                stringBuilder.append("0" + miao);
            } else {
                stringBuilder.append("" + miao);
            }
            stime = stringBuilder.toString();
        }

        return stime;
    }


    @OnClick({R.id.img_close, R.id.img_play_stop, R.id.img_play})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                // Releases the player before closing the activity.
                videoview.stopPlayback();
                finish();
                break;
            case R.id.img_play_stop:
                // The overlay is shown only while paused or finished, so a tap on it always
                // resumes and hides it.
                videoview.start();
                imgPlay.setImageResource(R.mipmap.icon_video_start);
                imgPlayStop.setVisibility(View.GONE);
                break;
            case R.id.img_play:
                // Toggles on the live player state: icon_video_start shows while playing, and
                // icon_video_stop plus the overlay show while paused.
                if (videoview.isPlaying()) {
                    videoview.pause();
                    imgPlay.setImageResource(R.mipmap.icon_video_stop);
                    imgPlayStop.setVisibility(View.VISIBLE);
                } else {
                    videoview.start();
                    imgPlay.setImageResource(R.mipmap.icon_video_start);
                    imgPlayStop.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }
}
