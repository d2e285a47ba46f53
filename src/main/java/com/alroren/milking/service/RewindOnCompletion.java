package com.alroren.milking.service;

import android.media.MediaPlayer;

/**
 * When the beep has finished playing, rewind to queue up another one.
 */
 class RewindOnCompletion implements MediaPlayer.OnCompletionListener {

    final BeepVibrator owner;

    RewindOnCompletion(BeepVibrator owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Rewinding lets the same prepared player start again on the next beep.
        player.seekTo(0);
    }
}
