package com.alroren.milking.ui;

import android.view.View;

/**
 * Submits the password reset on click.
 */
class ResetPwdSubmitListener implements View.OnClickListener {
    final ResetPwdActivity activity;

    ResetPwdSubmitListener(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.submit();
    }
}
