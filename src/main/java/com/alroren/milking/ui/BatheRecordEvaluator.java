package com.alroren.milking.ui;

import android.animation.TypeEvaluator;

/**
 * Interpolates position and width linearly, for example x from 0 to 100 at fraction 0.5 gives 50.
 * It reads the boxes given to the constructor and ignores the ones passed to evaluate.
 */
class BatheRecordEvaluator implements TypeEvaluator<AddBatheRecordActivity.PositionBox> {
    final AddBatheRecordActivity activity;
    final AddBatheRecordActivity.PositionBox startValue;
    final AddBatheRecordActivity.PositionBox endValue;
    
    BatheRecordEvaluator(AddBatheRecordActivity activity, AddBatheRecordActivity.PositionBox startValue, AddBatheRecordActivity.PositionBox endValue) {
        this.activity = activity;
        this.startValue = startValue;
        this.endValue = endValue;
    }
    
    @Override
    public AddBatheRecordActivity.PositionBox evaluate(float fraction, AddBatheRecordActivity.PositionBox startValue, AddBatheRecordActivity.PositionBox endValue) {
        // Builds a new box for every frame. The activity.new form is needed because PositionBox is
        // an inner class of AddBatheRecordActivity.
        AddBatheRecordActivity.PositionBox result = activity.new PositionBox();
        result.x = this.startValue.x + (this.endValue.x - this.startValue.x) * fraction;
        result.y = this.startValue.y + (this.endValue.y - this.startValue.y) * fraction;
        result.width = this.startValue.width - (this.startValue.width - this.endValue.width) * fraction;
        return result;
    }
}
