/*
 * Click handler that dismisses the dialog held in the given ActionSheetDialog's dialog field
 * whenever its view is clicked.
 */
package com.alroren.milking.view;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ActionSheetDialog dialog;

    CancelClickListener(ActionSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
    }
}
