/*
 * Gives the app two feedback cues from raw resources: a quiet beep with a 1 s vibration and a loud
 * alert with a 3 s vibration. The init methods set the shared flags that the play methods check,
 * and stop forces the next play to load its sound again.
 */
package com.alroren.milking.service;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;

import java.io.IOException;

/**
 * One player and one mediaOK flag serve both sounds. A play method loads its own sound when the
 * player holds none or holds the other one; otherwise it replays the loaded sound.
 */
public class MediaService{

    private MediaPlayer mediaPlayer;
    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    /**
     * mediaOK is true only while mediaPlayer holds a prepared sound. alertLoaded tells which one:
     * true for the alert and false for the beep.
     */
    private boolean mediaOK = false;
    private boolean alertLoaded = false;
    /**
     * No method here clears vibrateOk, so each play call vibrates.
     */
    private boolean vibrateOk = true;


    private boolean initBeepSound() {
        // Releasing the old player frees its native resources before a new one replaces it.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(beepListener);

        AssetFileDescriptor file = MilkingApplication.getInstance().getResources().openRawResourceFd(R.raw.shake);
        try {
            // The raw resource sits inside the APK, so it is read from its start offset for its
            // length. The descriptor is closed once the player has taken the data source.
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.prepare();
            alertLoaded = false;
        } catch (IOException e) {
            // On a load failure mediaOK is false, so the play method skips start and the next call
            // tries to load again.
            mediaPlayer = null;
            mediaOK = false;
            return false;
        }
        mediaOK = true;
        return true;
    }

    private static final float BEEP_VOLUME = 0.10f;
    private static final float Alert_VOLUME = 0.9f;

    private static final long VIBRATE_DURATION = 1000L;

    public void playBeepSoundAndVibrate() {
        if(!mediaOK || alertLoaded) {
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
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);


        AssetFileDescriptor file = MilkingApplication.getInstance().getResources().openRawResourceFd(R.raw.alert);
        try {
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            mediaPlayer.setVolume(Alert_VOLUME, Alert_VOLUME);
            mediaPlayer.prepare();
            alertLoaded = true;
        } catch (IOException e) {
            mediaPlayer = null;
            mediaOK = false;
            return false;
        }
        mediaOK = true;
        return true;
    }

    public void playAlertSoundAndVibrate() {
        if(!mediaOK || !alertLoaded) {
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

    public void stop(){
        // A stopped MediaPlayer must be prepared again before start, so mediaOK is cleared to make
        // the next play method reload its sound.
        if(mediaPlayer.isPlaying()){
            mediaPlayer.stop();
            mediaOK = false;
        }
    }

}
