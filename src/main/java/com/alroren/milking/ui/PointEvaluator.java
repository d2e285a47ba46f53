package com.alroren.milking.ui;

import android.animation.TypeEvaluator;

/**
 * Evaluates positions between the two bounds fixed at construction.
 */
class PointEvaluator implements TypeEvaluator<UpdateMilkingRecordActivity.ViewBounds> {
	final UpdateMilkingRecordActivity activity;
final UpdateMilkingRecordActivity.ViewBounds start;
final UpdateMilkingRecordActivity.ViewBounds end;
 
	PointEvaluator(UpdateMilkingRecordActivity activity, UpdateMilkingRecordActivity.ViewBounds start, UpdateMilkingRecordActivity.ViewBounds end) {
	this.activity = activity;
	this.start = start;
	this.end = end;
	}


    // Interpolates between the bounds given to the constructor; the passed values are ignored
    @Override
    public UpdateMilkingRecordActivity.ViewBounds evaluate(float fraction, UpdateMilkingRecordActivity.ViewBounds startValue,
            UpdateMilkingRecordActivity.ViewBounds endValue) {
        // A new instance is made on every frame, so no returned value is changed later.
        UpdateMilkingRecordActivity.ViewBounds viewBounds = activity.new ViewBounds();
        viewBounds.x = start.x + (end.x - start.x) * fraction;
        viewBounds.y = start.y + (end.y - start.y) * fraction;
        // Width moves from start to end. With 200 and 100, a fraction of 0.5 gives 150.
        viewBounds.width = start.width - (start.width - end.width) * fraction;
        return viewBounds;
    }
}
