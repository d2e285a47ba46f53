/*
 * Carries out a confirmed unbind. It asks BindDevListActivity to unbind the chosen Machine,
 * disconnects the application's bleService when that service holds the same serial, and closes the
 * dialog.
 */
package com.alroren.milking.ui;

import android.view.View;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.model.Machine;

class UnbindDevConfirmListener implements View.OnClickListener {
    final BindDevItemClickListener listener;
    final Machine machine;

    UnbindDevConfirmListener(BindDevItemClickListener binddevitemclicklistener, Machine item) {
        listener = binddevitemclicklistener;
        machine = item;
    }

    @Override
    public void onClick(View view) {
        // The serial check below calls equals on machine.sn, so the Machine needs a non-null
        // serial.
        listener.activity.unbind(machine);
        // drop the live connection if it belongs to the unbound device
        if (machine.sn.equals(MilkingApplication.getInstance().bleService.sn))
            MilkingApplication.getInstance().bleService.disconnect();
        listener.activity.mDialog.dismiss();
    }
}
