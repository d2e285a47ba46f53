/*
 * Click handler that hands every tap straight to the held activity's submit method and adds no
 * checks of its own.
 */
package com.alroren.milking.ui;

import android.view.View;

class BindTelSubmitListener implements View.OnClickListener {
    final BindTelActivity activity;

    BindTelSubmitListener(BindTelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
