/*
 * Click handler for a HomeBleActivity control that shows an alert with a single confirm button,
 * which BleDismissDialogListener closes.
 */
package com.alroren.milking.ui.Base;

import android.view.View;

class BleDevelopingClickListener implements View.OnClickListener {
    final HomeBleActivity activity;

    BleDevelopingClickListener(HomeBleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAlertDailog("研发中...", "", "确定", new BleDismissDialogListener(this));
    }
}
