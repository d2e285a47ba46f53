/*
 * Click handler that closes its screen by finishing the ChengzhangActivity it holds, with no other
 * cleanup.
 */
package com.alroren.milking.ui;

import android.view.View;

class ChengzhangCloseListener implements View.OnClickListener {
    final ChengzhangActivity activity;

    ChengzhangCloseListener(ChengzhangActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
