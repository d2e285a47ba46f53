package com.alroren.milking.ui;

import android.animation.TypeEvaluator;

/**
 * Interpolates the icon point from from to to. startValue and endValue are ignored.
 */
class WalkAnimEvaluator implements TypeEvaluator<AddWalkRecordActivity.AnimPoint> {
    final AddWalkRecordActivity activity;
    final AddWalkRecordActivity.AnimPoint from;
    final AddWalkRecordActivity.AnimPoint to;

    WalkAnimEvaluator(AddWalkRecordActivity activity, AddWalkRecordActivity.AnimPoint from, AddWalkRecordActivity.AnimPoint to) {
        this.activity = activity;
        this.from = from;
        this.to = to;
    }

    @Override
    public AddWalkRecordActivity.AnimPoint evaluate(float fraction, AddWalkRecordActivity.AnimPoint startValue,
            AddWalkRecordActivity.AnimPoint endValue) {
        AddWalkRecordActivity.AnimPoint result = this.activity.new AnimPoint();
        result.left = this.from.left + ((this.to.left - this.from.left) * fraction);
        result.top = this.from.top + ((this.to.top - this.from.top) * fraction);
        // For example, width 100→50 at fraction 0.4 gives 100 - 50 * 0.4 = 80. left and top move
        // the same way.
        result.width = this.from.width - ((this.from.width - this.to.width) * fraction);
        return result;
    }
}
