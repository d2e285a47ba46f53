package com.alroren.milking.ui;

import android.animation.TypeEvaluator;

// Interpolates between the captured start and end rects; the passed values are ignored
class MedicineAnimEvaluator implements TypeEvaluator<AddMedicineRecordActivity.RevealRect> {
	final AddMedicineRecordActivity activity;
	final AddMedicineRecordActivity.RevealRect start;
	final AddMedicineRecordActivity.RevealRect end;

	MedicineAnimEvaluator(AddMedicineRecordActivity activity,
			AddMedicineRecordActivity.RevealRect start, AddMedicineRecordActivity.RevealRect end) {
		this.activity = activity;
		this.start = start;
		this.end = end;
	}

	@Override
	public AddMedicineRecordActivity.RevealRect evaluate(float fraction, AddMedicineRecordActivity.RevealRect startValue,
			AddMedicineRecordActivity.RevealRect endValue) {
		// A new rect is built every frame, so the update listener never receives a shared
		// instance.
		AddMedicineRecordActivity.RevealRect rect = activity.new RevealRect();
		rect.xPos = start.xPos + (end.xPos - start.xPos) * fraction;
		rect.yPos = start.yPos + (end.yPos - start.yPos) * fraction;
		// This is the same linear blend as x and y, written as a shrink: start 100, end 40 and
		// fraction 0.5 give 70.
		rect.width = start.width - (start.width - end.width) * fraction;
		return rect;
	}
}
