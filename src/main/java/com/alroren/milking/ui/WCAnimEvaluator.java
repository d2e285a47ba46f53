/*
 * Interpolates the WC icon's x, y and width for a ValueAnimator. Each frame gets a fresh ViewAttr
 * built from the from and to values captured at construction, not from the animator's start and
 * end values.
 */
package com.alroren.milking.ui;

import android.animation.TypeEvaluator;

class WCAnimEvaluator implements TypeEvaluator<AddWCRecordActivity.ViewAttr> {
    final AddWCRecordActivity activity;
    final AddWCRecordActivity.ViewAttr from;
    final AddWCRecordActivity.ViewAttr to;

    WCAnimEvaluator(AddWCRecordActivity activity, AddWCRecordActivity.ViewAttr from, AddWCRecordActivity.ViewAttr to) {
        this.activity = activity;
        this.from = from;
        this.to = to;
    }

    @Override
    public AddWCRecordActivity.ViewAttr evaluate(float fraction, AddWCRecordActivity.ViewAttr startValue,
            AddWCRecordActivity.ViewAttr endValue) {
        AddWCRecordActivity.ViewAttr result = this.activity.new ViewAttr();
        // For example, x going from 0 to 200 at 0.75 gives 150, and a fraction above 1 from an
        // overshooting interpolator moves past to.
        result.x = this.from.x + ((this.to.x - this.from.x) * fraction);
        result.y = this.from.y + ((this.to.y - this.from.y) * fraction);
        // Equals from.w + (to.w - from.w) * fraction. For example, 80→40 at 0.5 gives
        // 60.
        result.w = this.from.w - ((this.from.w - this.to.w) * fraction);
        return result;
    }
}
