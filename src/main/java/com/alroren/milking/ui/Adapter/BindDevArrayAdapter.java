/*
 * Keeps a de-duplicated list of discovered machines for a ListView, showing each by its serial
 * number. add skips a machine whose sn equals one already held, while clear and remove empty or
 * shrink the list. Each of these three calls ends with notifyDataSetChanged so the list redraws.
 */
package com.alroren.milking.ui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alroren.milking.R;
import com.alroren.milking.model.Machine;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表适配器
 *
 */
public class BindDevArrayAdapter extends BaseAdapter {

    /**
     * The list starts empty and is created in the constructor; callers fill it through add.
     */
    Context context;
    List<Machine> machines;

    public BindDevArrayAdapter(Context context) {
        super();
        this.context = context;
        machines = new ArrayList<Machine>();
    }

    public void add(Machine machine) {
        boolean machineFound = false;

        // Linear scan comparing sn values; e.g. adding two different Machine objects with the same
        // sn keeps only the first.
        for (Machine known : machines) {
            if (machine.sn.equals(known.sn)) {
                machineFound = true;
                break;
            }
        }

        if (!machineFound)
            machines.add(machine);

        // Runs even when the machine was a duplicate and nothing changed.
        notifyDataSetChanged();
    }

    /**
     * Removes every machine and refreshes the list.
     */
    public void clear() {
        machines.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return machines.size();
    }

    @Override
    public Machine getItem(int position) {
        return machines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, not machine identifiers.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DevItemHolder devItemHolder;

        // Inflated rows keep their text views in a DevItemHolder tag so recycled rows skip the
        // lookups.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.devlist_item, parent, false);
            devItemHolder = new DevItemHolder();
            devItemHolder.nameText = (TextView) convertView
                    .findViewById(R.id.text);
            devItemHolder.rssiText = (TextView) convertView
                    .findViewById(R.id.rssi);
            convertView.setTag(devItemHolder);
        } else
            devItemHolder = (DevItemHolder) convertView.getTag();

        devItemHolder.nameText.setText(getItem(position).sn);
        // The signal strength view is hidden on every row; only the sn is shown.
        devItemHolder.rssiText.setVisibility(View.GONE);


        return convertView;
    }

    /**
     * List.remove matches with equals on Machine, not by sn as add does.
     */
    public void remove(Machine machine) {
        machines.remove(machine);
        notifyDataSetChanged();
    }

    public class DevItemHolder {
        TextView nameText;
        TextView rssiText;
    }
}
