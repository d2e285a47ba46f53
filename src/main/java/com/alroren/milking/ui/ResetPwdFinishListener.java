/*
 * Closes the password-reset screen when the bound view is clicked, with no other side effect.
 */
package com.alroren.milking.ui;

import android.view.View;

class ResetPwdFinishListener implements View.OnClickListener{
    final ResetPwdActivity activity;

    ResetPwdFinishListener(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
