/*
 * Interpolates a view's position and width between two fixed ViewBounds for a ValueAnimator. It
 * returns a new ViewBounds for each animation fraction.
 */
package com.alroren.milking.ui;

import android.animation.TypeEvaluator;

class MilkingPointEvaluator implements TypeEvaluator<AddMilkingRecordActivity.ViewBounds> {
    final AddMilkingRecordActivity activity;
    final AddMilkingRecordActivity.ViewBounds start;
    final AddMilkingRecordActivity.ViewBounds end;

    MilkingPointEvaluator(AddMilkingRecordActivity addMilkingRecordActivity, AddMilkingRecordActivity.ViewBounds viewBounds, AddMilkingRecordActivity.ViewBounds viewBounds1) {
        this.activity = addMilkingRecordActivity;
        this.start = viewBounds;
        this.end = viewBounds1;
    }

    /**
     * The animator's own start and end arguments are ignored in favour of the constructor's
     * bounds. Each call builds a fresh object through the activity, because ViewBounds is an inner
     * class.
     */
    @Override
    public AddMilkingRecordActivity.ViewBounds evaluate(float v, AddMilkingRecordActivity.ViewBounds viewbounds, AddMilkingRecordActivity.ViewBounds viewbounds1) {
        AddMilkingRecordActivity.ViewBounds newbounds = activity.new ViewBounds();
        newbounds.x = start.x + (end.x - start.x) * v;
        newbounds.y = start.y + (end.y - start.y) * v;
        // Same linear blend as x and y, written from the other side. For example, width 200 to 100
        // at v = 0.5 gives 200 - 100 * 0.5 = 150.
        newbounds.width = start.width - (start.width - end.width) * v;

        return newbounds;
    }
}
