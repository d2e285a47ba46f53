/*
 * Handles keys for the bind dialog. Pressing Back closes the activity's bindDialog and disconnects
 * the application-wide BLE service.
 */
package com.alroren.milking.ui.Base;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.alroren.milking.MilkingApplication;

class BackDismissDisconnectListener implements DialogInterface.OnKeyListener {

    final MilkingBaseActivity activity;

    BackDismissDisconnectListener(MilkingBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the dialog's own cancel handling does not also run.
        // Other keys return false and pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.bindDialog.dismiss();
            MilkingApplication.getInstance().bleService.disconnect();
            return true;
        }
        return false;
    }

}
