/*
 * Dismisses the unbind confirmation dialog on BindDevListActivity, reached through the item
 * listener that built it, without unbinding anything.
 */
package com.alroren.milking.ui;

import android.view.View;

class UnbindDevCancelListener implements View.OnClickListener {
    final BindDevItemClickListener owner;

    UnbindDevCancelListener(BindDevItemClickListener binddevitemclicklistener) {
        owner = binddevitemclicklistener;
    }

    @Override
    public void onClick(View view) {
        owner.activity.mDialog.dismiss();
    }
}
