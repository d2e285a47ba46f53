/*
 * Compares two records only by happenTime, giving ascending order for the "/if/feedFood/" list,
 * with no other field to break ties.
 */
package com.alroren.milking.ui;

import com.alroren.milking.model.Record;

import java.util.Comparator;

class FeedFoodRecordTimeComparator implements Comparator<Record> {

	final RecordListResponseHandler recordListHandler;
		
		FeedFoodRecordTimeComparator(RecordListResponseHandler recordListHandler){
			this.recordListHandler=recordListHandler;
		}
	

	@Override
	public int compare(Record feedFoodRecord, Record _feedFoodRecord2) {
		// Throws if the first record's happenTime is null.
		return feedFoodRecord.happenTime.compareTo(_feedFoodRecord2.happenTime);}
	}
