/*
 * Sorts "/if/fever/" section records so that earlier happenTime values, by the field's compareTo,
 * come first in the adapter.
 */
package com.alroren.milking.ui;

import com.alroren.milking.model.Record;

import java.util.Comparator;

class FeverRecordTimeComparator implements Comparator<Record> {
	final RecordListResponseHandler recordListHandler;
	

		
		FeverRecordTimeComparator(RecordListResponseHandler recordListHandler) {
		this.recordListHandler = recordListHandler;
	}

	@Override
	public int compare(Record feverRecord, Record _feverRecord2) {
		// The sign of the result comes straight from happenTime.compareTo.
		return feverRecord.happenTime.compareTo(_feverRecord2.happenTime);}
	}
