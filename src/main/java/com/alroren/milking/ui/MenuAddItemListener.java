package com.alroren.milking.ui;

import android.view.View;
import android.widget.AdapterView;

/*
 *  外部使用类，Drag Menu Activity
 */
class MenuAddItemListener implements AdapterView.OnItemClickListener {
	final DragMenuActivity owner;

	MenuAddItemListener(DragMenuActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped item is read before removal, because remove shifts the later indices. It is
		// appended to the end of userMenus.
		owner.userMenus.add(owner.allMenus.get(position));
		owner.allMenus.remove(position);
		// Both adapters refresh because both lists changed.
		owner.userMenuAdapter.notifyDataSetChanged();
		owner.allMenuAdapter.notifyDataSetChanged();
	}
}
