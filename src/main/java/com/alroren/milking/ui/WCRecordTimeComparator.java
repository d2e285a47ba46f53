/*
 * Ascending happenTime comparator for records from the "/if/wc/" section.
 */
package com.alroren.milking.ui;

import com.alroren.milking.model.Record;

import java.util.Comparator;

class WCRecordTimeComparator implements Comparator<Record> {


	final RecordListResponseHandler recordListHandler;

		
		WCRecordTimeComparator(RecordListResponseHandler recordListHandler) {
		this.recordListHandler = recordListHandler;
	}


	@Override
	public int compare(Record wcRecord, Record _wcRecord2) {
		// Returns whatever happenTime.compareTo returns, so only its sign matters to the sort.
		return wcRecord.happenTime.compareTo(_wcRecord2.happenTime);}
	}
