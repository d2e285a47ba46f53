/*
 * Orders records from the "/if/sport/" section, parsed as WalkRecord, by ascending happenTime.
 */
package com.alroren.milking.ui;

import com.alroren.milking.model.Record;

import java.util.Comparator;

class WalkRecordTimeComparator implements Comparator<Record> {
	final RecordListResponseHandler recordListHandler;
	
		
		WalkRecordTimeComparator(RecordListResponseHandler recordListHandler){
			this.recordListHandler=recordListHandler;
		}
	
	@Override
	public int compare(Record walkRecord, Record _walkRecord2) {
		// Fails if the first record's happenTime is null.
		return walkRecord.happenTime.compareTo(_walkRecord2.happenTime);}
	}
