/*
 * Closes BindDevListActivity when the view this listener is attached to is clicked.
 */
package com.alroren.milking.ui;

import android.view.View;

class CloseBindDevClickListener implements View.OnClickListener {
    final BindDevListActivity activity;

    CloseBindDevClickListener(BindDevListActivity binddevlistactivity) {
        activity = binddevlistactivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
