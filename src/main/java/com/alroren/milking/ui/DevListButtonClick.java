/*
 * Click handler that opens the device list screen from the milking screen, with no extras;
 * DevListClick and DevListLinkClick do exactly the same.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

import com.alroren.milking.ble.DevListActivity;

class DevListButtonClick implements View.OnClickListener {

    final MilkingActivity activity;

    DevListButtonClick(MilkingActivity activity) {
        this.activity =activity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(activity, DevListActivity.class);
        activity.startActivity(intent);
    }
}
