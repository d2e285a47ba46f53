/*
 * Requests a verification code on click, but only while the button shows its initial or retry
 * label.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.R;
import com.umeng.analytics.MobclickAgent;

class RegistGetCodeListener implements View.OnClickListener{
    final RegistActivity activity;

    RegistGetCodeListener(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // An analytics failure is printed and swallowed, so it cannot block the request.
        try {
            MobclickAgent.onEvent(activity, "register_getCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // During the countdown the label reads like "42s" and matches neither string, so repeated
        // clicks send no new request.
        if (activity.getResources().getString(R.string.getcode1)
                .equals(activity.btn_getcode.getText().toString())
                || activity.getResources().getString(R.string.getcode_again)
                        .equals(activity.btn_getcode.getText().toString())) {
            activity.getCode();
        }
    }
}
