/*
 * Plays a short raw sound resource and, when enabled, vibrates the device for one second. The
 * MediaPlayer is built lazily on the first call and then reused. Its completion listener rewinds
 * it to the start, so each later start plays the beep from the beginning.
 */
package com.alroren.milking.service;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;

import java.io.IOException;

public class BeepVibrator {

  /**
   * Created once per instance and attached to every player that prepareSound builds.
   */
  private final MediaPlayer.OnCompletionListener completionListener = new RewindOnCompletion(this);
  private MediaPlayer player;
  private boolean prepared = false;
  private boolean vibrateEnabled=true;

  /**
   * Loads the raw resource into the player at 10% volume on the music stream. On IOException it
   * drops the player and returns false, so the next call tries again.
   */
  private boolean prepareSound() {
    player = new MediaPlayer();
    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    player.setOnCompletionListener(completionListener);
    AssetFileDescriptor descriptor =
            MilkingApplication.getInstance().getResources().openRawResourceFd(R.raw.shake);
    try {
      player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
      descriptor.close();
      player.setVolume(0.1f, 0.1f);
      player.prepare();
    } catch (IOException ioe) {
      player = null;
      prepared = false;
      return false;
    }
    prepared = true;
    return true;
  }

  public void playBeepSoundAndVibrate() {
    if (!prepared) {
      prepared = prepareSound();
    }
    // Checked again after the lazy setup, so a failed preparation skips playback and still allows
    // the vibration.
    if (prepared) {
      player.start();
    }
    if (vibrateEnabled) {
      Vibrator vibrator = (Vibrator) MilkingApplication.getInstance().getSystemService(MilkingApplication.getInstance().VIBRATOR_SERVICE);
      // The duration is in milliseconds, so this vibrates for one second.
      vibrator.vibrate(1000);
    }
  }

}
