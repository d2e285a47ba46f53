/*
 * Hands the save tap to SetBabySexActivity.submit; this listener does nothing else.
 */
package com.alroren.milking.ui;

import android.view.View;

class SetBabySexSaveClickListener implements View.OnClickListener {

    final SetBabySexActivity activity;

    SetBabySexSaveClickListener(SetBabySexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.submit();
    }
}
