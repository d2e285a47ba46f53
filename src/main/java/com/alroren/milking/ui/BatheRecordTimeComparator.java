/*
 * Orders records by ascending happenTime, as that field's compareTo defines it;
 * RecordListResponseHandler uses it for the "/if/water/" section.
 */
package com.alroren.milking.ui;

import com.alroren.milking.model.Record;

import java.util.Comparator;

class BatheRecordTimeComparator implements Comparator<Record> {


	final RecordListResponseHandler recordListHandler;
		
		BatheRecordTimeComparator(RecordListResponseHandler recordListHandler){
			this.recordListHandler=recordListHandler;
		}
		
	
	@Override
	public int compare(Record batheRecord, Record _batheRecord2) {
		// The first record's happenTime must be non-null, or the call throws.
		return batheRecord.happenTime.compareTo(_batheRecord2.happenTime);}
	}
