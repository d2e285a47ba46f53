/*
 * Click handler that opens the ratio setting screen from the milk info activity, which stays open
 * beneath it.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

class RatioSetClick implements View.OnClickListener {

    final MilkinfoActivity activity;

    RatioSetClick(MilkinfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent =new Intent(activity,RatioSetActivity.class);
        activity.startActivity(intent);
    }
}
