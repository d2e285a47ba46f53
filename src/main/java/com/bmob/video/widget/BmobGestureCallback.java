/*
 * Turns swipe and tap gestures into brightness, volume and visibility changes on the shared
 * BmobMediaController. onSwipeStart records the starting brightness and music-stream volume in the
 * controller's fields. The brightness and volume swipes then add their percent to those saved
 * values, so a swipe must start before they run.
 */
package com.bmob.video.widget;

import ad.SwipeGestureDetector;
import android.media.AudioManager;
import android.view.View;

final class BmobGestureCallback implements SwipeGestureDetector.SwipeGestureCallback{
	private BmobMediaController controller;

	BmobGestureCallback(final BmobMediaController controller) {
		this.controller = controller;
	}

	@Override
	public void onBrightnessSwipe(float percent) {
		controller.setScreenBrightness(controller.startBrightness + percent);
		// Reads the brightness back from the window after setting it, so the controller is given
		// the value the window actually holds.
		final float updatedScreenBrightness = controller.activity.getWindow().getAttributes().screenBrightness;
		controller.updateScreenBrightness(updatedScreenBrightness);

	}

	@Override
	public void onSeekSwipe(float percent) {
		long curPosition = controller.player.getCurrentPosition();
		long duration = controller.player.getDuration();

	}

	@Override
	public void onVolumeSwipe(float percent) {
		// The product is cast to int before the start volume is added, e.g. maxVolume 15, percent
		// 0.2 and startVolume 5 give 3 + 5 = 8.
		final int newVolume = (int) (controller.maxVolume * percent)
				+ controller.startVolume;
		controller.setVolume(newVolume);

	}

	@Override
	public void onSwipeStart() {
		controller.startBrightness = controller.activity.getWindow().getAttributes().screenBrightness;
		controller.startVolume = controller.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// A window brightness of zero or below, such as the -1 that means follow the system
		// setting, is replaced by 0.5 so swipes start from mid brightness.
		if(controller.startBrightness <= 0.00f) {
			controller.startBrightness = 0.50f;
		}
		// Runs after the default check, so only values between 0 and 0.01 are raised, e.g. 0.005
		// becomes 0.01.
		if(controller.startBrightness < 0.01f) {
			controller.startBrightness = 0.01f;
		}
		if (controller.startVolume < 0) {
			controller.startVolume = 0;
		}
	}

	@Override
	public void onSwipeEnd() {
		controller.brightnessOverlay.setVisibility(View.GONE);
	}

	@Override
	public void onSingleTap() {
		if (controller.isShowing) {
			controller.hide();
		}else {
			controller.show();
		}
		// The loading view is removed only once buffering reports 100 percent or more.
		if (controller.player.getBufferPercentage() >= 100) {
			controller.player.removeLoadingView();
		}
	}

	@Override
	public void onDoubleTap() {
		controller.resetGestureState();

	}
}
