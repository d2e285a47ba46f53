/*
 * Finishes the add-head activity when tapped, so nothing entered is submitted.
 */
package com.alroren.milking.ui;

import android.view.View;

class HeadCloseListener implements View.OnClickListener {
    final AddHeadActivity activity;
    HeadCloseListener(AddHeadActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
