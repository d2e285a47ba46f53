/*
 * Requests a reset code on click, but only while the button shows the initial getcode label or the
 * retry label.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.R;

class ResetPwdGetCodeListener implements View.OnClickListener{

    final ResetPwdActivity activity;

    ResetPwdGetCodeListener(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // While counting down, the label reads like "12s" and matches neither string, so those
        // clicks are ignored.
        if (activity.getResources().getString(R.string.getcode)
                .equals(activity.btn_getcode.getText().toString())
                || activity.getResources().getString(R.string.getcode_again)
                        .equals(activity.btn_getcode.getText().toString())) {
            activity.getCode();
        }
    }
}
