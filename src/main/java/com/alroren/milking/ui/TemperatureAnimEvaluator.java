package com.alroren.milking.ui;

import android.animation.TypeEvaluator;

/**
 * Interpolates icon bounds between the from and to values fixed at construction.
 */
class TemperatureAnimEvaluator implements TypeEvaluator<AddTemperatureRecordActivity.AnimBounds> {
    final AddTemperatureRecordActivity activity;
    final AddTemperatureRecordActivity.AnimBounds from;
    final AddTemperatureRecordActivity.AnimBounds to;

    TemperatureAnimEvaluator(AddTemperatureRecordActivity activity, AddTemperatureRecordActivity.AnimBounds from,
            AddTemperatureRecordActivity.AnimBounds to) {
        this.activity = activity;
        this.from = from;
        this.to = to;
    }

    @Override
    public AddTemperatureRecordActivity.AnimBounds evaluate(float fraction, AddTemperatureRecordActivity.AnimBounds startValue,
            AddTemperatureRecordActivity.AnimBounds endValue) {
        // startValue and endValue are ignored. For example, left 0→100 at fraction 0.25 gives 25,
        // and width 200→100 at 0.5 gives 150.
        AddTemperatureRecordActivity.AnimBounds result = this.activity.new AnimBounds();
        result.left = this.from.left + ((this.to.left - this.from.left) * fraction);
        result.top = this.from.top + ((this.to.top - this.from.top) * fraction);
        result.width = this.from.width - ((this.from.width - this.to.width) * fraction);
        return result;
    }
}
