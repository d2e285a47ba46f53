/*
 * Interpolates the walk icon's position and size, returning a new ViewAttr each frame from the
 * from and to values fixed when the evaluator is built.
 */
package com.alroren.milking.ui;

import android.animation.TypeEvaluator;

class WalkAnimEvaluator implements TypeEvaluator<AddWalkRecordActivity.ViewAttr> {
    final AddWalkRecordActivity activity;
    final AddWalkRecordActivity.ViewAttr from;
    final AddWalkRecordActivity.ViewAttr to;

    WalkAnimEvaluator(AddWalkRecordActivity activity, AddWalkRecordActivity.ViewAttr from, AddWalkRecordActivity.ViewAttr to) {
        this.activity = activity;
        this.from = from;
        this.to = to;
    }

    @Override
    public AddWalkRecordActivity.ViewAttr evaluate(float fraction, AddWalkRecordActivity.ViewAttr startValue,
            AddWalkRecordActivity.ViewAttr endValue) {
        AddWalkRecordActivity.ViewAttr result = this.activity.new ViewAttr();
        result.x = this.from.x + ((this.to.x - this.from.x) * fraction);
        result.y = this.from.y + ((this.to.y - this.from.y) * fraction);
        // Subtracting from from.w gives the same result as linear interpolation: w going from 120
        // to 60 at 0.25 gives 105.
        result.w = this.from.w - ((this.from.w - this.to.w) * fraction);
        return result;
    }
}
