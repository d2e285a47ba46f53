/*
 * Animation evaluator for AddSleepRecordActivity that moves and resizes a WindowRect by linear
 * interpolation between two rectangles fixed when the evaluator is built.
 */
package com.alroren.milking.ui;

import android.animation.TypeEvaluator;

class SleepRecordPointEvaluator implements TypeEvaluator<AddSleepRecordActivity.WindowRect> {
    final AddSleepRecordActivity activity;
    final AddSleepRecordActivity.WindowRect startValue;
    final AddSleepRecordActivity.WindowRect endValue;

    SleepRecordPointEvaluator(AddSleepRecordActivity addSleepRecordActivity,
                              AddSleepRecordActivity.WindowRect windowRect,
                              AddSleepRecordActivity.WindowRect windowRect1) {
        activity = addSleepRecordActivity;
        startValue = windowRect;
        endValue = windowRect1;
    }

    // Interpolates between the bounds captured at construction; the passed values are ignored
    @Override
    public AddSleepRecordActivity.WindowRect evaluate(float fraction,
                               AddSleepRecordActivity.WindowRect windowRect,
                               AddSleepRecordActivity.WindowRect windowRect1) {
        // WindowRect is an inner class of the activity, so each frame's rectangle is created
        // through the activity instance, and every call returns a fresh object.
        AddSleepRecordActivity.WindowRect rect = activity.new WindowRect();
        rect.left = startValue.left + (endValue.left - startValue.left) * fraction;
        rect.top = startValue.top + (endValue.top - startValue.top) * fraction;
        // For example, a start width of 200 and an end width of 100 at fraction 0.5 give 200 - 100
        // * 0.5 = 150, and left moving from 0 to 100 at fraction 0.25 gives 25.
        rect.width = startValue.width - (startValue.width - endValue.width) * fraction;
        return rect;
    }
}
