/*
 * Click handler whose onClick is empty, so the view it is attached to responds to taps with no
 * effect.
 */
package com.alroren.milking.ui;

import android.view.View;

class ChengzhangEmptyClickListener implements View.OnClickListener {
    final ChengzhangActivity activity;

    ChengzhangEmptyClickListener(ChengzhangActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
