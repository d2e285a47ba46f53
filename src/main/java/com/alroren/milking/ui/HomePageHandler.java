/*
 * Runs HomePage UI work sent as messages, chosen by msg.what. Case 0 slides out three views
 * together, 1 and 4 load records for the Date in msg.obj, 2 refreshes charge info, and 3 pulses a
 * view.
 */
package com.alroren.milking.ui;

import android.animation.AnimatorSet;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Date;

/*
 *  外部使用类，Home Page Activity
 */
class HomePageHandler extends Handler {
	final HomePage owner;

	HomePageHandler(HomePage dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				AnimatorSet set = new AnimatorSet();
				// play with two with calls starts all three slide-out animators at the same time.
				set.play(owner.slideOutAnimator(owner.menuLayout))
						.with(owner.slideOutAnimator(owner.timelineLayout))
						.with(owner.slideOutAnimator(owner.settingsIcon));
				set.start();
				break;
			case 1:
				owner.loadRecordsByDate((Date) msg.obj);
				break;
			case 2:
				owner.refreshChargeInfo();
				break;
			case 3:
				if (msg.obj != null)
					owner.pulseView((View) msg.obj);
				break;
			case 4:
				// Case 4 moves the wheel to arg1 and shows that date's label. todayIcon is hidden
				// only when the last dayLabels entry is selected.
				owner.dateWheel.setCurrentItem(msg.arg1);
				owner.dateToolbarText
						.setText(owner.makeDates[owner.dateWheel.getCurrentItem()]);
				if (owner.dateWheel.getCurrentItem() == owner.dayLabels.length - 1) {
					owner.todayIcon.setVisibility(View.INVISIBLE);
				} else {
					owner.todayIcon.setVisibility(View.VISIBLE);
				}
				owner.loadRecordsByDate((Date) msg.obj);
			default:
				break;
		}
	}

}
