/*
 * Produces animation frames by linear interpolation between two ViewAttr values fixed at
 * construction.
 */
package com.alroren.milking.ui;

import android.animation.TypeEvaluator;

// Interpolates between the captured start and end rects; the passed values are ignored
class MedicineAnimEvaluator implements TypeEvaluator<AddMedicineRecordActivity.ViewAttr> {
	/**
	 * ViewAttr is an inner class of the activity, so this reference is needed to build each frame
	 * with activity.new.
	 */
	final AddMedicineRecordActivity activity;
	final AddMedicineRecordActivity.ViewAttr start;
	final AddMedicineRecordActivity.ViewAttr end;

	MedicineAnimEvaluator(AddMedicineRecordActivity activity,
			AddMedicineRecordActivity.ViewAttr start, AddMedicineRecordActivity.ViewAttr end) {
		this.activity = activity;
		this.start = start;
		this.end = end;
	}

	@Override
	public AddMedicineRecordActivity.ViewAttr evaluate(float fraction, AddMedicineRecordActivity.ViewAttr startValue,
			AddMedicineRecordActivity.ViewAttr endValue) {
		AddMedicineRecordActivity.ViewAttr rect = activity.new ViewAttr();
		// Fraction 0 gives start and fraction 1 gives end; with start.x 100, end.x 300 and
		// fraction 0.25, x is 150.
		rect.x = start.x + (end.x - start.x) * fraction;
		rect.y = start.y + (end.y - start.y) * fraction;
		// Written as a decrease, this is the same line: start.w 80, end.w 40 and fraction 0.5 give
		// 60.
		rect.w = start.w - (start.w - end.w) * fraction;
		return rect;
	}
}
