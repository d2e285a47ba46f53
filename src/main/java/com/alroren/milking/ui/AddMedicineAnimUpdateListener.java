package com.alroren.milking.ui;

import android.animation.ValueAnimator;

class AddMedicineAnimUpdateListener implements
		ValueAnimator.AnimatorUpdateListener {
	final AddMedicineRecordActivity activity;

	AddMedicineAnimUpdateListener(AddMedicineRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		AddMedicineRecordActivity.ViewAttr rect = (AddMedicineRecordActivity.ViewAttr) animation
				.getAnimatedValue();

		activity.icon.setX(rect.x);
		activity.icon.setY(rect.y);
		// Scale is the animated width divided by the laid-out size. A rect width of 25 on a 50-px
		// icon gives 0.5. The Y scale also uses rect.w, divided by the height.
		activity.icon
				.setScaleX(rect.w / activity.icon.getWidth());
		activity.icon.setScaleY(rect.w
				/ activity.icon.getHeight());
	}
}
