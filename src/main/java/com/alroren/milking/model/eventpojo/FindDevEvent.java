/*
 * Event wrapping one IMDev instance, kept by reference in the field dev.
 */
package com.alroren.milking.model.eventpojo;

import com.alroren.milking.ble.IMDev;

public class FindDevEvent {
	public IMDev dev;

	public FindDevEvent(IMDev dev) {
		this.dev = dev;
	}
}
