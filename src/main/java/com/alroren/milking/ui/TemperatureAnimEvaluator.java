/*
 * Interpolates the temperature icon's position and size for a ValueAnimator, producing a new
 * ViewAttr for each frame from the from and to values fixed at construction.
 */
package com.alroren.milking.ui;

import android.animation.TypeEvaluator;

class TemperatureAnimEvaluator implements TypeEvaluator<AddTemperatureRecordActivity.ViewAttr> {
    final AddTemperatureRecordActivity activity;
    final AddTemperatureRecordActivity.ViewAttr from;
    final AddTemperatureRecordActivity.ViewAttr to;

    TemperatureAnimEvaluator(AddTemperatureRecordActivity activity, AddTemperatureRecordActivity.ViewAttr from,
            AddTemperatureRecordActivity.ViewAttr to) {
        this.activity = activity;
        this.from = from;
        this.to = to;
    }

    @Override
    public AddTemperatureRecordActivity.ViewAttr evaluate(float fraction, AddTemperatureRecordActivity.ViewAttr startValue,
            AddTemperatureRecordActivity.ViewAttr endValue) {
        AddTemperatureRecordActivity.ViewAttr result = this.activity.new ViewAttr();
        // startValue and endValue are ignored, so fraction 0 yields from and 1 yields to; for
        // example, x going from 100 to 300 at 0.25 gives 150.
        result.x = this.from.x + ((this.to.x - this.from.x) * fraction);
        result.y = this.from.y + ((this.to.y - this.from.y) * fraction);
        result.w = this.from.w - ((this.from.w - this.to.w) * fraction);
        return result;
    }
}
