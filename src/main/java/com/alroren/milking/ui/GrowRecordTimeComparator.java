/*
 * Orders "/if/grow/" section records by happenTime alone, ascending, for
 * RecordListResponseHandler's sort.
 */
package com.alroren.milking.ui;

import com.alroren.milking.model.Record;

import java.util.Comparator;

class GrowRecordTimeComparator implements Comparator<Record> {


	final RecordListResponseHandler recordListHandler;
		
		GrowRecordTimeComparator(RecordListResponseHandler recordListHandler){
			this.recordListHandler=recordListHandler;
		}
	@Override
	public int compare(Record growRecord, Record _growRecord2) {
		// A null happenTime on the first record throws.
		return growRecord.happenTime.compareTo(_growRecord2.happenTime);}
	}
