/*
 * On click, deletes one alarm: removes it from the database, cancels its system alarm, drops it
 * from the adapter's list, redraws, and closes any swiped-open row.
 */
package com.alroren.milking.ui.Adapter;

import android.view.View;

import com.alroren.milking.db.DBManager;

class AlarmDeleteListener implements View.OnClickListener{
	final AlarmAdapter adapter;
	final int position;
	AlarmDeleteListener(AlarmAdapter alarmAdapter,int position){
		adapter=alarmAdapter;
		this.position=position;
	}
	@Override
	public void onClick(View v) {
		// The database delete and the cancel read the item before the list removal shifts later
		// positions down.
		new DBManager(adapter.context).deleteAlarm(adapter.getItem(position).id);
		adapter.cancelAlarm(adapter.getItem(position).type, adapter.getItem(position).id);
		adapter.alarms.remove(position);
		adapter.notifyDataSetChanged();
		adapter.swipeListView.closeOpenedItems();
	}
	
}
