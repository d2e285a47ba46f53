/*
 * Holds a JiankangActivity reference, but its onClick performs no action when the attached view is
 * clicked.
 */
package com.alroren.milking.ui;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final JiankangActivity activity;

    EmptyClickListener(JiankangActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
