/*
 * Click handler that closes its screen by finishing the BindTelActivity it holds, doing nothing
 * else.
 */
package com.alroren.milking.ui;

import android.view.View;

class BindTelCloseListener implements View.OnClickListener {
    final BindTelActivity activity;

    BindTelCloseListener(BindTelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
