/*
 * Compares records by happenTime for the "/if/medicine/" section, so the list that
 * RecordListAdapter receives runs in ascending time order.
 */
package com.alroren.milking.ui;

import com.alroren.milking.model.Record;

import java.util.Comparator;

class MedicineRecordTimeComparator implements Comparator<Record> {


	final RecordListResponseHandler recordListHandler;

		
		MedicineRecordTimeComparator(RecordListResponseHandler recordListHandler) {
		this.recordListHandler = recordListHandler;
	}


	@Override
	public int compare(Record medicineRecord,
			Record _medicineRecord2) {
		// Ties return 0; there is no secondary key.
		return medicineRecord.happenTime.compareTo(_medicineRecord2.happenTime);
	}
}
