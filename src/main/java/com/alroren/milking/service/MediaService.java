package com.alroren.milking.service;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;

import java.io.IOException;

/**
 * One player and one mediaOK flag serve both sounds. Once either sound has loaded, neither play
 * method loads again until stop() ends playback, so the first sound loaded is the one replayed.
 */
public class MediaService{

    private MediaPlayer mediaPlayer;
    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds so the next start() begins at the top of the beep.
            mediaPlayer.seekTo(0);
        }
    };
    private boolean mediaOK = false;
    private boolean vibrateOk = true;


    private boolean initBeepSound() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(beepListener);

        AssetFileDescriptor file = MilkingApplication.getInstance().getResources().openRawResourceFd(R.raw.shake);
        try {
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            // The player no longer needs the descriptor once setDataSource returns, so it is
            // closed here.
            file.close();
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.prepare();
        } catch (IOException e) {
            // mediaOK stays false, so the next play call tries to load again. Vibration still
            // runs.
            mediaPlayer = null;
            mediaOK = false;
            return false;
        }
        mediaOK = true;
        return true;
    }

    /**
     * Volumes run 0.0 to 1.0: the beep plays at 10%, the alert at 90%.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final float Alert_VOLUME = 0.9f;

    private static final long VIBRATE_DURATION = 1000L;

    public void playBeepSoundAndVibrate() {
        if(!mediaOK) {
            mediaOK = initBeepSound();
        }
        if(mediaOK) {
            mediaPlayer.start();
        }

        if(vibrateOk) {
            ((Vibrator) MilkingApplication.getInstance().getSystemService(
                    MilkingApplication.getInstance().VIBRATOR_SERVICE)).vibrate(VIBRATE_DURATION);
        }
    }

    private boolean initAlertSound() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);


        AssetFileDescriptor file = MilkingApplication.getInstance().getResources().openRawResourceFd(R.raw.alert);
        try {
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            mediaPlayer.setVolume(Alert_VOLUME, Alert_VOLUME);
            mediaPlayer.prepare();
        } catch (IOException e) {
            mediaPlayer = null;
            mediaOK = false;
            return false;
        }
        mediaOK = true;
        return true;
    }

    public void playAlertSoundAndVibrate() {
        if(!mediaOK) {
            mediaOK = initAlertSound();
        }
        if(mediaOK) {
            mediaPlayer.start();
        }

        if(vibrateOk) {
            ((Vibrator) MilkingApplication.getInstance().getSystemService(
                    MilkingApplication.getInstance().VIBRATOR_SERVICE)).vibrate(VIBRATE_DURATION*3);
        }
    }

    /**
     * Call only after a play method has loaded a sound. mediaPlayer is null before that and after
     * a failed load.
     */
    public void stop(){
        if(mediaPlayer.isPlaying()){
            mediaPlayer.stop();
            mediaOK = false;
        }
    }

}
