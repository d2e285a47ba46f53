/*
 * Starts a connection when a device row is tapped. The row's device is passed to the shared
 * bleConnection's connect, and its address is stored in both bleStarted and bleConnecting. A
 * DevConnectingEvent is then posted on the default EventBus, and a loading view with a connecting
 * message is shown.
 */
package com.alroren.milking.ble;

import android.view.View;
import android.widget.AdapterView;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.model.eventpojo.DevConnectingEvent;

import de.greenrobot.event.EventBus;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final DevListActivity activity;

    DeviceItemClickListener(DevListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MilkingApplication.getInstance().bleConnection.connect(
                activity.adapter.getItem(position).device);

        MilkingApplication.getInstance().bleConnection.bleStarted= activity.adapter.getItem(position).address;

        MilkingApplication.getInstance().bleConnection.bleConnecting = activity.adapter.getItem(position).address;
        EventBus.getDefault().post(new DevConnectingEvent());

        activity.showLoading("正在连接...");

    }
}
