/*
 * Keeps redmilkAmount in step with the amount wheel.
 */
package com.alroren.milking.ui;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;

class UpdateMilkingRecordWheelListener implements OnWheelChangedListener {

	final UpdateMilkingRecordActivity activity;
	UpdateMilkingRecordWheelListener(UpdateMilkingRecordActivity activity){
		this.activity = activity;
	}
	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		// Reads the wheel's current item rather than newValue and strips "ml", e.g. "120ml"
		// becomes 120; an entry that is not numeric after that throws NumberFormatException.
		activity.redmilkAmount = Integer.parseInt(activity.data[wheel.getCurrentItem()].replace("ml", ""));

	}

}
