/*
 * Keeps activity.milkVolume equal to the number on the wheel's selected label.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class AddMilkingWheelListener implements OnWheelChangedListener {
	final AddMilkingRecordActivity activity;

	AddMilkingWheelListener(AddMilkingRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		// The current item is read, not newValue. "120ml" becomes 120, while any other text in a
		// label would make parseInt throw.
		activity.milkVolume = Integer
				.parseInt((activity.volumeOptions[wheel.getCurrentItem()]
						.replace("ml", "")));
	}
}
