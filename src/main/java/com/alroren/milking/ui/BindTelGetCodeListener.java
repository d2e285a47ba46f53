/*
 * Click handler that starts a code request only while the button shows one of its two request
 * labels.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.R;

class BindTelGetCodeListener implements View.OnClickListener {
    final BindTelActivity activity;

    BindTelGetCodeListener(BindTelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any other button text makes the click a no-op, so a tap can only request a code from
        // those two labels.
        if (activity.getResources().getString(R.string.getcode).equals(activity.btn_getcode.getText().toString())
                || activity.getResources().getString(R.string.getcode_again).equals(activity.btn_getcode.getText().toString())) {
            activity.getCode();
        }
    }
}
