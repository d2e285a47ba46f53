package com.alroren.milking.ui;

import android.animation.TypeEvaluator;

/**
 * Moves and resizes the icon linearly from from to to. startValue and endValue are ignored.
 */
class WCAnimEvaluator implements TypeEvaluator<AddWCRecordActivity.AnimBounds> {
    final AddWCRecordActivity activity;
    final AddWCRecordActivity.AnimBounds from;
    final AddWCRecordActivity.AnimBounds to;

    WCAnimEvaluator(AddWCRecordActivity activity, AddWCRecordActivity.AnimBounds from, AddWCRecordActivity.AnimBounds to) {
        this.activity = activity;
        this.from = from;
        this.to = to;
    }

    @Override
    public AddWCRecordActivity.AnimBounds evaluate(float fraction, AddWCRecordActivity.AnimBounds startValue,
            AddWCRecordActivity.AnimBounds endValue) {
        AddWCRecordActivity.AnimBounds result = this.activity.new AnimBounds();
        result.left = this.from.left + ((this.to.left - this.from.left) * fraction);
        result.top = this.from.top + ((this.to.top - this.from.top) * fraction);
        // Equals from.width + (to.width - from.width) * fraction. For example, 80→40 at 0.5 gives
        // 60.
        result.width = this.from.width - ((this.from.width - this.to.width) * fraction);
        return result;
    }
}
