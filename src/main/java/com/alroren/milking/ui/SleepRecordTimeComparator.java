/*
 * Gives the "/if/sleep/" section an ascending happenTime order when RecordListResponseHandler
 * sorts it.
 */
package com.alroren.milking.ui;

import com.alroren.milking.model.Record;

import java.util.Comparator;

class SleepRecordTimeComparator implements Comparator<Record> {
	
	final RecordListResponseHandler recordListHandler;
	
		
		SleepRecordTimeComparator(RecordListResponseHandler recordListHandler){
			this.recordListHandler=recordListHandler;
		}
		
	
	@Override
	public int compare(Record sleepRecord, Record _sleepRecord2) {
		// The first record's happenTime must not be null, or compareTo cannot be called on it.
		return sleepRecord.happenTime.compareTo(_sleepRecord2.happenTime);}
	}
