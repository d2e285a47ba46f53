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
 * Backs the scanned device list. Entries stay unique by deviceName, and the list is re-sorted
 * after every add.
 */
public class BleDevArrayAdapter extends BaseAdapter {
	Context context;
	List<BleDeviceInfo> devices;


	public BleDevArrayAdapter(Context context) {
		this.context = context;

		devices = new ArrayList<BleDeviceInfo>();
	}

	public void add(BleDeviceInfo dev) {
		boolean repeat = false;

		// a device seen again is merged with its earlier entry
		for (BleDeviceInfo _dev : devices) {
			// Matching uses deviceName only, so an incoming device with a null deviceName throws
			// here.
			if (dev.deviceName.equals(_dev.deviceName)) {
				// A repeat sighting stores the mean with the earlier value, so 8 then 4 gives 6.
				// The new object itself is dropped.
				_dev.deviceType = (_dev.deviceType + dev.deviceType) / 2;
				repeat = true;
				break;
			}
		}

		if (!repeat) {
			devices.add(dev);
		}

		// The list is re-sorted on every call so the largest deviceType comes first.
		Collections.sort(devices, new RssiComparator(this));

		notifyDataSetChanged();
	}

	/**
	 * Rows already on screen stay until notifyDataSetChanged runs, and only add calls it.
	 */
	public void clear() {
		devices.clear();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public BleDeviceInfo getItem(int position) {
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


		holder.nameView.setText(getItem(position).deviceName);
		holder.rssiView.setText("" + getItem(position).deviceType);
		return convertView;
	}

	public class ViewHolder {
		TextView nameView, rssiView;
	}


}
