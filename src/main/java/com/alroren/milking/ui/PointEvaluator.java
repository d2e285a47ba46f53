/*
 * Interpolates position and width between two fixed ViewAttr bounds for a ValueAnimator, producing
 * a fresh ViewAttr on every frame.
 */
package com.alroren.milking.ui;

import android.animation.TypeEvaluator;

class PointEvaluator implements TypeEvaluator<UpdateMilkingRecordActivity.ViewAttr> {
	final UpdateMilkingRecordActivity activity;
final UpdateMilkingRecordActivity.ViewAttr start;
final UpdateMilkingRecordActivity.ViewAttr end;
 
	PointEvaluator(UpdateMilkingRecordActivity activity, UpdateMilkingRecordActivity.ViewAttr start, UpdateMilkingRecordActivity.ViewAttr end) {
	this.activity = activity;
	this.start = start;
	this.end = end;
	}


    // Interpolates between the bounds given to the constructor; the passed values are ignored
    @Override
    public UpdateMilkingRecordActivity.ViewAttr evaluate(float fraction, UpdateMilkingRecordActivity.ViewAttr startValue,
            UpdateMilkingRecordActivity.ViewAttr endValue) {
        // A new inner instance is built on each call, so frames never share state; building it
        // needs the enclosing activity.
        UpdateMilkingRecordActivity.ViewAttr viewBounds = activity.new ViewAttr();
        // Linear blend, e.g. start.x 0, end.x 100 and fraction 0.25 give 25.
        viewBounds.x = start.x + (end.x - start.x) * fraction;
        viewBounds.y = start.y + (end.y - start.y) * fraction;
        // The same linear blend written the other way: start.w 200, end.w 100 and fraction 0.5
        // give 200 - 100*0.5 = 150.
        viewBounds.w = start.w - (start.w - end.w) * fraction;
        return viewBounds;
    }
}
