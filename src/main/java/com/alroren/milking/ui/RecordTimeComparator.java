/*
 * Orders Record objects by the natural order of their time field, smallest first. A null time on
 * the first record throws NullPointerException.
 */
package com.alroren.milking.ui;

import com.alroren.milking.model.Record;

import java.util.Comparator;

class RecordTimeComparator implements Comparator<Record> {
	
		final HomePage page;
		
		RecordTimeComparator(HomePage page){
			this.page = page;
		}
		
		@Override
		public int compare(Record first, Record second) {
			return first.time.compareTo(second.time);
		}

	}
