/*
 * Reacts to a tap on a device row in BindDevListActivity by asking for confirmation before that
 * device is unbound.
 */
package com.alroren.milking.ui;

import android.view.View;
import android.widget.AdapterView;

import com.alroren.milking.model.Machine;

class BindDevItemClickListener implements AdapterView.OnItemClickListener {
    final BindDevListActivity activity;

    BindDevItemClickListener(BindDevListActivity binddevlistactivity) {
        activity = binddevlistactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Machine machine = activity.devAdapter.getItem(position);
        // The prompt embeds the tapped device's serial. Confirm goes to UnbindDevConfirmListener
        // with that Machine, and cancel goes to UnbindDevCancelListener. Both listeners hold this
        // listener so they can reach the activity.
        activity.showAlertDailog((new StringBuilder("\u786E\u5B9A\u8981\u89E3\u7ED1acme_feeder ")).append(machine.sn).append("?").toString(), "\u786E\u5B9A", "\u53D6\u6D88", new UnbindDevConfirmListener(this, machine), new UnbindDevCancelListener(this));
    }
}
