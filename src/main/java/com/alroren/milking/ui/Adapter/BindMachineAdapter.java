/*
 * Feeds a ListView from a list of Machine objects held by reference. getView fills a new or
 * recycled devlist_item row, then colours it by whether its position equals selectedPosition.
 * Calling selected stores a new position and redraws the list, so at most one row carries the
 * highlight colour at a time.
 */
package com.alroren.milking.ui.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alroren.milking.R;
import com.alroren.milking.model.Machine;

import java.util.List;

/**
 * The user's bound machines (alias, else serial number, over the serial number), for choosing the
 * one to recharge; the chosen row is highlighted.
 */
public class BindMachineAdapter extends BaseAdapter {

    Context context;
    List<Machine> machines;
    /**
     * -1 matches no row, so nothing is highlighted until selected is called.
     */
    int selectedPosition = -1;

    public BindMachineAdapter(Context context, List<Machine> machines) {
        this.context = context;
        this.machines = machines;
    }

    public void selected(int position) {
        selectedPosition = position;
        // Without this redraw the old highlight would stay until the list next rebinds its rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return machines == null ? 0 : machines.size();
    }

    @Override
    public Machine getItem(int position) {
        return machines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.devlist_item, parent, false);
        }
        Machine machine = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.text);
        // The row layout's rssi view is reused here to show the serial number.
        TextView sn = (TextView) convertView.findViewById(R.id.rssi);
        // An empty or null alias falls back to the serial number, so such a row shows sn in both
        // views.
        name.setText(TextUtils.isEmpty(machine.machineAlias) ? machine.sn : machine.machineAlias);
        sn.setText(machine.sn);
        // This is set on every bind, not only on inflate, because a recycled row may still carry
        // the colour of the selected row.
        convertView.setBackgroundColor(context.getResources().getColor(
                position == selectedPosition ? R.color.bg_color_20 : R.color.bg_color_10));
        return convertView;
    }
}
