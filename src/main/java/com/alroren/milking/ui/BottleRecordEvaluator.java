/*
 * Blends position and width linearly between two ViewAttr snapshots for a ValueAnimator, producing
 * the values AddBottleRecordAnimatorListener applies to the icon.
 */
package com.alroren.milking.ui;

import android.animation.TypeEvaluator;

class BottleRecordEvaluator implements TypeEvaluator<AddBottleRecordActivity.ViewAttr>{

    final AddBottleRecordActivity activity;
    final AddBottleRecordActivity.ViewAttr start;
    final AddBottleRecordActivity.ViewAttr end;

    BottleRecordEvaluator(AddBottleRecordActivity activity, AddBottleRecordActivity.ViewAttr start,
                          AddBottleRecordActivity.ViewAttr end) {
        this.activity = activity;
        this.start = start;
        this.end = end;
    }

    @Override
    public AddBottleRecordActivity.ViewAttr evaluate(float fraction, AddBottleRecordActivity.ViewAttr startValue, AddBottleRecordActivity.ViewAttr endValue) {
        // Interpolates between the constructor's start and end, not the startValue and endValue
        // arguments, and builds a new inner ViewAttr each frame, which needs the outer activity
        // instance.
        AddBottleRecordActivity.ViewAttr tp = activity.new ViewAttr();
        tp.x = start.x + ((end.x - start.x) * fraction);
        tp.y = start.y + ((end.y - start.y) * fraction);
        // The same linear blend written as a subtraction: start w 200, end w 80 and fraction 0.5
        // give 200 - 120 × 0.5 = 140.
        tp.w = start.w - (start.w - end.w) * fraction;

        return tp;
    }
}
