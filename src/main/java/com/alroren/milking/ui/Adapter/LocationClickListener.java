/*
 * Handles a tap on an address row by passing that row's address string to the LocationActivity
 * that owns the adapter.
 */
package com.alroren.milking.ui.Adapter;

import android.view.View;

import com.alroren.milking.ui.LocationActivity;

class LocationClickListener implements View.OnClickListener{
	final LocationAdapter adapter;
	final int position;
	
	LocationClickListener(LocationAdapter locationAdapter,int position){
		this.adapter=locationAdapter;
		this.position=position;
	}
	@Override
	public void onClick(View v) {
		((LocationActivity)adapter.context).setAddr(adapter.getItem(position));
	}
	
}
