/*
 * Gives RecordListResponseHandler an ascending happenTime order for the "/if/feedBreast/" section;
 * equal times compare as 0 and keep their order under Collections.sort.
 */
package com.alroren.milking.ui;

import com.alroren.milking.model.Record;

import java.util.Comparator;

class FeedBreastRecordTimeComparator implements Comparator<Record> {
	final RecordListResponseHandler recordListHandler;
	
		
		FeedBreastRecordTimeComparator(RecordListResponseHandler recordListHandler){
			this.recordListHandler=recordListHandler;
		}
		
	
	@Override
	public int compare(Record feedBreastRecord, Record _feedBreastRecord2) {
		return feedBreastRecord.happenTime.compareTo(_feedBreastRecord2.happenTime);}
	}
