/*
 * Click handler for a HomeShareActivity control that shows an alert with a single confirm button,
 * which ShareDismissDialogListener closes.
 */
package com.alroren.milking.ui.Base;

import android.view.View;

class ShareDevelopingClickListener implements View.OnClickListener {
    final HomeShareActivity activity;

    ShareDevelopingClickListener(HomeShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAlertDailog("研发中...", "", "确定", new ShareDismissDialogListener(this));
    }
}
