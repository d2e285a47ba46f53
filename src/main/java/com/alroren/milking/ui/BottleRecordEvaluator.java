package com.alroren.milking.ui;

import android.animation.TypeEvaluator;

/**
 * Interpolates between the start and end rectangles given at construction. The evaluator's own
 * startValue and endValue arguments are ignored.
 */
class BottleRecordEvaluator implements TypeEvaluator<AddBottleRecordActivity.WindowRect>{

    final AddBottleRecordActivity activity;
    final AddBottleRecordActivity.WindowRect start;
    final AddBottleRecordActivity.WindowRect end;

    BottleRecordEvaluator(AddBottleRecordActivity activity, AddBottleRecordActivity.WindowRect start,
                          AddBottleRecordActivity.WindowRect end) {
        this.activity = activity;
        this.start = start;
        this.end = end;
    }

    @Override
    public AddBottleRecordActivity.WindowRect evaluate(float fraction, AddBottleRecordActivity.WindowRect startValue, AddBottleRecordActivity.WindowRect endValue) {
        // A new rectangle is made for each frame.
        AddBottleRecordActivity.WindowRect tp = activity.new WindowRect();
        // Example: x going from 0 to 100 at fraction 0.25 gives 25.
        tp.x = start.x + ((end.x - start.x) * fraction);
        tp.y = start.y + ((end.y - start.y) * fraction);
        tp.width = start.width - (start.width - end.width) * fraction;

        return tp;
    }
}
