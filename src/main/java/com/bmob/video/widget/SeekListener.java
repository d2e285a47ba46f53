package com.bmob.video.widget;

import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;

import com.bmob.utils.BmobLog;
import com.bmob.utils.TimeUtils;

final class SeekListener implements SeekBar.OnSeekBarChangeListener{

	private BmobMediaController controller;
	private boolean wasPlaying;

	SeekListener(BmobMediaController controller){
		this.controller=controller;
		wasPlaying=false;
	}
	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
		// Only user drags seek, so progress set by code never moves playback.
		if(! fromuser){
			return;
		}
		// The bar runs 0..1000, so progress is a per-mille of duration: duration 240000 at
		// progress 250 gives 60000.
		final long newPosition = (controller.duration * progress) / 1000L;
		String str = TimeUtils.formatTime(newPosition);
		if(controller.canSeek){
			controller.player.seekTo(newPosition);
		}
		if (controller.currentTimeText != null)
			controller.currentTimeText.setText(str);
		if(controller.secondaryTimeText != null){
            controller.secondaryTimeText.setText(str);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
		BmobLog.smile("onStartTrackingTouch:progress = " + bar.getProgress());
		controller.dragCount ++;
		controller.isDragging = true;
		// By removing these pending progress messages
		// we make sure
		// that a) we won't update the progress while
		// the user adjusts
		// the seekbar
		// and b) once the user is done dragging the
		// thumb
		// we will post one of these messages to the
		// queue again and
		// this ensures that there will be exactly one
		// message queued up.
		// 给长点
		controller.show(3600000);
		wasPlaying = !controller.player.isPlaying();
		controller.mHandler.removeMessages(2);
		// Live seeking while dragging: mute and keep playback running
		if (controller.canSeek) {
			// Muted here and unmuted only in onStopTrackingTouch, so the two calls must stay
			// paired.
			controller.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			if (wasPlaying) {
				controller.player.start();
			}
		}
		if (controller.currentTimeText != null) {
			controller.currentTimeText.setText("");
			controller.currentTimeText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		final long newposition = (controller.duration * bar.getProgress()) / 1000L;
		BmobLog.smile("拖拽结束后的时间点= " + newposition);
		// Without live seeking, the single seek happens at release from the final progress.
		if (! controller.canSeek) {
			controller.player.seekTo(newposition);
		}else {
			if (wasPlaying){
				controller.player.pause();
			}
		}
		if (controller.currentTimeText != null) {
			controller.currentTimeText.setText("");
			controller.currentTimeText.setVisibility(View.GONE);
		}
		controller.show(5000);
		// Ensure that progress is properly updated in the future,
		// the call to show() does not guarantee this because it is a
		// no-op if we are already showing.
		controller.mHandler.removeMessages(2);
		controller.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		controller.isDragging = false;
		// Queue exactly one message 2 after clearing any left pending; isDragging is already false
		// when it runs.
		controller.mHandler.sendEmptyMessageDelayed(2,
				1000L);
	}
}
