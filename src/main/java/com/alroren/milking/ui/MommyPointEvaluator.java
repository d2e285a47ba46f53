/*
 * Produces the in-between ViewAttr positions and width for an animator. The resulting values are
 * the kind MommyAnimatorUpdateListener applies to the icon.
 */
package com.alroren.milking.ui;

import android.animation.TypeEvaluator;

/**
 * Same interpolation as the milking icon, over ViewAttr. It uses the constructor's start and
 * end, not the animator's arguments.
 */
class MommyPointEvaluator implements TypeEvaluator<AddMommyRecordActivity.ViewAttr> {
    final AddMommyRecordActivity activity;
    final AddMommyRecordActivity.ViewAttr startBounds;
    final AddMommyRecordActivity.ViewAttr endBounds;

    MommyPointEvaluator(AddMommyRecordActivity addMommyRecordActivity, AddMommyRecordActivity.ViewAttr windowbounds, AddMommyRecordActivity.ViewAttr windowbounds1) {
        this.activity = addMommyRecordActivity;
        this.startBounds = windowbounds;
        this.endBounds = windowbounds1;
    }

    /**
     * A fresh ViewAttr is made on every frame through the activity, since ViewAttr is an inner
     * class. At v = 0 it equals the start values, and at v = 1 the end values.
     */
    @Override
    public AddMommyRecordActivity.ViewAttr evaluate(float v, AddMommyRecordActivity.ViewAttr windowbounds, AddMommyRecordActivity.ViewAttr windowbounds1) {
        AddMommyRecordActivity.ViewAttr newbounds = activity.new ViewAttr();
        newbounds.x = startBounds.x + (endBounds.x - startBounds.x) * v;
        newbounds.y = startBounds.y + (endBounds.y - startBounds.y) * v;
        // Width moves linearly: w from 80 to 40 at v = 0.25 gives 80 - 40 * 0.25 = 70.
        newbounds.w = startBounds.w - (startBounds.w - endBounds.w) * v;
        return newbounds;
    }
}
