/*
 * Opens or closes a GATT or GATT-server proxy chosen by the profile constants. getProfileProxy
 * builds the matching proxy with the listener. closeProfileProxy casts the proxy to the class for
 * that profile and closes it.
 */
package com.elberen.bt.gatt;

import android.bluetooth.BluetoothProfile;
import android.content.Context;

/**
 * Adapter (proxy) for GATT/GATT_SERVER profiles.
 */
public class BluetoothGattAdapter {

	public static final int GATT = 7;
	public static final int GATT_SERVER = 8;

	/**
	 * Close the connection to the profile service.
	 */
	public static void closeProfileProxy(int profile, BluetoothProfile proxy) {
		if (proxy == null) {
			return;
		}

		// A profile matching neither constant falls through, and nothing is closed.
		switch (profile) {
		case GATT:
			((BluetoothGatt) proxy).close();
			break;
		case GATT_SERVER:
			((BluetoothGattServer) proxy).close();
			break;
		}
	}

	/**
	 * Establish a connection to the profile service.
	 */
	public static boolean getProfileProxy(Context context, BluetoothProfile.ServiceListener listener, int profile) {
		if (context == null || listener == null) {
			return false;
		}
		if (profile == GATT) {
			// The new object is not kept. Returning true only means the profile code was
			// recognized.
			new BluetoothGatt(context, listener);
		}
		else if (profile == GATT_SERVER) {
			new BluetoothGattServer(context, listener);
		}
		else {
			return false;
		}
		return true;
	}
}
