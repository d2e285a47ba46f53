/*
 * Closes the registration screen when the bound view is clicked, with no other side effect.
 */
package com.alroren.milking.ui;

import android.view.View;

class RegistFinishListener implements View.OnClickListener{

    final RegistActivity activity;

    RegistFinishListener(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
