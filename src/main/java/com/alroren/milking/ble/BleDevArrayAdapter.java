package com.alroren.milking.ble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alroren.milking.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Backs the scanned device list. Entries stay unique by name, and the list is re-sorted
 * after every add.
 */
public class BleDevArrayAdapter extends BaseAdapter {
	Context context;
	List<IMDev> devices;


	public BleDevArrayAdapter(Context context) {
		this.context = context;

		devices = new ArrayList<IMDev>();
	}

	public void add(IMDev dev) {
		boolean repeat = false;

		// a device seen again is merged with its earlier entry
		for (IMDev known : devices) {
			// Matching uses name only, so an incoming device with a null name throws
			// here.
			if (dev.name.equals(known.name)) {
				// A repeat sighting stores the mean with the earlier value, so 8 then 4 gives 6.
				// The new object itself is dropped.
				known.rssi = (known.rssi + dev.rssi) / 2;
				repeat = true;
				break;
			}
		}

		if (!repeat) {
			devices.add(dev);
		}

		// The list is re-sorted on every call so the largest rssi comes first.
		Collections.sort(devices, new RssiComparator(this));

		notifyDataSetChanged();
	}

	/**
	 * Rows already on screen stay until notifyDataSetChanged runs, and add and clear both call it.
	 */
	public void clear() {
		devices.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public IMDev getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated against parent without attaching. The holder tag lets recycled
			// rows skip findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.devlist_item, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.text);
			holder.rssiView = (TextView) convertView.findViewById(R.id.rssi);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		holder.nameView.setText(getItem(position).name);
		holder.rssiView.setText("" + getItem(position).rssi);
		return convertView;
	}

	public class ViewHolder {
		TextView nameView, rssiView;
	}


}
