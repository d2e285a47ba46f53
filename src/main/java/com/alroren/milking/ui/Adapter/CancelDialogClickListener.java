/*
 * Closes the delete confirmation dialog without deleting anything. The adapter's context must be a
 * SuishoujiActivity, because the dialog is reached through that cast.
 */
package com.alroren.milking.ui.Adapter;

import android.view.View;

import com.alroren.milking.ui.SuishoujiActivity;

class CancelDialogClickListener implements View.OnClickListener {
    final SuishoujiAdapter adapter;

    CancelDialogClickListener(SuishoujiAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ((SuishoujiActivity)adapter.context).mDialog.dismiss();
    }
}
