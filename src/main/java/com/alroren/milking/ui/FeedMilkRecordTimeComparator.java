/*
 * Supplies the ascending happenTime order that RecordListResponseHandler uses to sort the
 * "/if/feedMilk/" section before passing it to RecordListAdapter.
 */
package com.alroren.milking.ui;

import com.alroren.milking.model.Record;

import java.util.Comparator;

class FeedMilkRecordTimeComparator implements Comparator<Record> {

	final RecordListResponseHandler recordListHandler;
	
	FeedMilkRecordTimeComparator(RecordListResponseHandler recordListHandler) {
		this.recordListHandler = recordListHandler;
	}

	@Override
	public int compare(Record feedMilkRecord, Record feedMilkRecord2) {
		// The receiver's happenTime must be non-null.
		return feedMilkRecord.happenTime
				.compareTo(feedMilkRecord2.happenTime);
	}
}
