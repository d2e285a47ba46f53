/*
 * Event carrying one int count of records, stored in records_count.
 */
package com.alroren.milking.model.eventpojo;

public class LocalRecordUpdateEvent {
	public int records_count;

	public LocalRecordUpdateEvent(int records_count) {

		this.records_count = records_count;

	}
}
