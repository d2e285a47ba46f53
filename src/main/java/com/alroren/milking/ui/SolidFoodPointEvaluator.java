package com.alroren.milking.ui;

import android.animation.TypeEvaluator;

/**
 * Linearly interpolates the icon's origin and width. Fraction 0 gives the start bounds and 1 gives
 * the end bounds.
 */
class SolidFoodPointEvaluator implements TypeEvaluator<AddSolidFoodRecordActivity.AnimBounds> {
    final AddSolidFoodRecordActivity activity;
    final AddSolidFoodRecordActivity.AnimBounds startValue;
    final AddSolidFoodRecordActivity.AnimBounds endValue;

    SolidFoodPointEvaluator(AddSolidFoodRecordActivity addSolidFoodRecordActivity,
                            AddSolidFoodRecordActivity.AnimBounds startBounds,
                            AddSolidFoodRecordActivity.AnimBounds endBounds) {
        activity = addSolidFoodRecordActivity;
        startValue = startBounds;
        endValue = endBounds;
    }

    // Interpolates between the bounds captured at construction; the passed values are ignored
    @Override
    public AddSolidFoodRecordActivity.AnimBounds evaluate(float fraction,
                               AddSolidFoodRecordActivity.AnimBounds startBounds,
                               AddSolidFoodRecordActivity.AnimBounds endBounds) {
        // The inner class needs the enclosing activity. A new object each frame leaves earlier
        // frames unchanged.
        AddSolidFoodRecordActivity.AnimBounds bounds = activity.new AnimBounds();
        bounds.originX = startValue.originX + (endValue.originX - startValue.originX) * fraction;
        bounds.originY = startValue.originY + (endValue.originY - startValue.originY) * fraction;
        // Width 100 to 40 at fraction 0.25 gives 100 - 60 * 0.25 = 85.
        bounds.width = startValue.width - (startValue.width - endValue.width) * fraction;
        return bounds;
    }
}
