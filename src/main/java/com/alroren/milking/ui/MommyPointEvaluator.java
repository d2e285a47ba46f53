package com.alroren.milking.ui;

import android.animation.TypeEvaluator;

/**
 * Same interpolation as the milking icon, over WindowBounds. It uses the constructor's start and
 * end, not the animator's arguments.
 */
class MommyPointEvaluator implements TypeEvaluator<AddMommyRecordActivity.WindowBounds> {
    final AddMommyRecordActivity activity;
    final AddMommyRecordActivity.WindowBounds startBounds;
    final AddMommyRecordActivity.WindowBounds endBounds;

    MommyPointEvaluator(AddMommyRecordActivity addMommyRecordActivity, AddMommyRecordActivity.WindowBounds windowbounds, AddMommyRecordActivity.WindowBounds windowbounds1) {
        this.activity = addMommyRecordActivity;
        this.startBounds = windowbounds;
        this.endBounds = windowbounds1;
    }

    @Override
    public AddMommyRecordActivity.WindowBounds evaluate(float v, AddMommyRecordActivity.WindowBounds windowbounds, AddMommyRecordActivity.WindowBounds windowbounds1) {
        AddMommyRecordActivity.WindowBounds newbounds = activity.new WindowBounds();
        // At v = 0.5, posX from 10 to 30 gives 20, and width from 100 to 60 gives 80.
        newbounds.posX = startBounds.posX + (endBounds.posX - startBounds.posX) * v;
        newbounds.posY = startBounds.posY + (endBounds.posY - startBounds.posY) * v;
        newbounds.width = startBounds.width - (startBounds.width - endBounds.width) * v;
        return newbounds;
    }
}
