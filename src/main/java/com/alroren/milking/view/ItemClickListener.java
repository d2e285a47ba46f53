/*
 * Click handler for one sheet row: it reports its fixed position to the given
 * OnSheetItemClickListener, then dismisses the sheet's dialog.
 */
package com.alroren.milking.view;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final int position;
    final ActionSheetDialog dialog;
    final ActionSheetDialog.OnSheetItemClickListener listener;

    ItemClickListener(ActionSheetDialog dialog, ActionSheetDialog.OnSheetItemClickListener listener,
                      int position) {
        this.dialog = dialog;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The callback runs first; if it throws, the dismiss below is never reached.
        listener.onClick(position);
        dialog.dialog.dismiss();
    }
}
