/*
 * Opens BindTelActivity from SettingActivity on click. It passes no extras and waits for no
 * result.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.view.View;

class BindTelClickListener implements View.OnClickListener {

    final SettingActivity activity;

    BindTelClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, BindTelActivity.class);
        activity.startActivity(intent);
    }
}
