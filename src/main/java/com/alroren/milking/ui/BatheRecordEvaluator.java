/*
 * Computes in-between ViewAttr values for an Android property animation: each frame moves x, y and
 * w in a straight line from a fixed start state to a fixed end state by the animation fraction.
 */
package com.alroren.milking.ui;

import android.animation.TypeEvaluator;

class BatheRecordEvaluator implements TypeEvaluator<AddBatheRecordActivity.ViewAttr> {
    final AddBatheRecordActivity activity;
    final AddBatheRecordActivity.ViewAttr startValue;
    final AddBatheRecordActivity.ViewAttr endValue;
    
    BatheRecordEvaluator(AddBatheRecordActivity activity, AddBatheRecordActivity.ViewAttr startValue, AddBatheRecordActivity.ViewAttr endValue) {
        this.activity = activity;
        this.startValue = startValue;
        this.endValue = endValue;
    }
    
    /**
     * Reads the start and end held in the fields, so the start and end arguments the animator
     * passes in are not read.
     */
    @Override
    public AddBatheRecordActivity.ViewAttr evaluate(float fraction, AddBatheRecordActivity.ViewAttr startValue, AddBatheRecordActivity.ViewAttr endValue) {
        // Builds a new box for every frame. The activity.new form is needed because ViewAttr is
        // an inner class of AddBatheRecordActivity.
        AddBatheRecordActivity.ViewAttr result = activity.new ViewAttr();
        result.x = this.startValue.x + (this.endValue.x - this.startValue.x) * fraction;
        result.y = this.startValue.y + (this.endValue.y - this.startValue.y) * fraction;
        // The same linear blend, written from the start side: with w going from 200 to 100 at
        // fraction 0.5, 200 - 100 * 0.5 gives 150.
        result.w = this.startValue.w - (this.startValue.w - this.endValue.w) * fraction;
        return result;
    }
}
