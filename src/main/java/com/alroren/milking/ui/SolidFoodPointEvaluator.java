/*
 * Animation evaluator for AddSolidFoodRecordActivity that interpolates a ViewAttr's position and
 * width linearly between start and end bounds fixed when the evaluator is built.
 */
package com.alroren.milking.ui;

import android.animation.TypeEvaluator;

class SolidFoodPointEvaluator implements TypeEvaluator<AddSolidFoodRecordActivity.ViewAttr> {
    final AddSolidFoodRecordActivity activity;
    final AddSolidFoodRecordActivity.ViewAttr startValue;
    final AddSolidFoodRecordActivity.ViewAttr endValue;

    SolidFoodPointEvaluator(AddSolidFoodRecordActivity addSolidFoodRecordActivity,
                            AddSolidFoodRecordActivity.ViewAttr startBounds,
                            AddSolidFoodRecordActivity.ViewAttr endBounds) {
        activity = addSolidFoodRecordActivity;
        startValue = startBounds;
        endValue = endBounds;
    }

    // Interpolates between the bounds captured at construction; the passed values are ignored
    @Override
    public AddSolidFoodRecordActivity.ViewAttr evaluate(float fraction,
                               AddSolidFoodRecordActivity.ViewAttr startBounds,
                               AddSolidFoodRecordActivity.ViewAttr endBounds) {
        // ViewAttr is an inner class of the activity, hence the activity.new form, and every call
        // returns a new object.
        AddSolidFoodRecordActivity.ViewAttr bounds = activity.new ViewAttr();
        bounds.x = startValue.x + (endValue.x - startValue.x) * fraction;
        bounds.y = startValue.y + (endValue.y - startValue.y) * fraction;
        // For example, x moving from 10 to 110 at fraction 0.3 gives 40, and w shrinking from 80
        // to 40 at fraction 0.25 gives 80 - 40 * 0.25 = 70.
        bounds.w = startValue.w - (startValue.w - endValue.w) * fraction;
        return bounds;
    }
}
