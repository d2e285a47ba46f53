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
		AddMedicineRecordActivity.RevealRect rect = (AddMedicineRecordActivity.RevealRect) animation
				.getAnimatedValue();

		activity.iconView.setX(rect.xPos);
		activity.iconView.setY(rect.yPos);
		// Scale is the animated width divided by the laid-out size. A rect width of 25 on a 50-px
		// icon gives 0.5. The Y scale also uses rect.width, divided by the height.
		activity.iconView
				.setScaleX(rect.width / activity.iconView.getWidth());
		activity.iconView.setScaleY(rect.width
				/ activity.iconView.getHeight());
	}
}
