/*
 * Keeps activity.height equal to the number on the wheel's selected label.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class AddHeightWheelListener implements OnWheelChangedListener {
	final AddHeightActivity activity;

	AddHeightWheelListener(AddHeightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		// The wheel's current item is read rather than newValue. "75cm" becomes 75, and a label
		// with any other text would make parseInt throw.
		activity.height = Integer
				.parseInt((activity.data[wheel.getCurrentItem()]
						.replace("cm", "")));
	}
}
