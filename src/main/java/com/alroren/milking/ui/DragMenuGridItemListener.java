package com.alroren.milking.ui;

import android.view.View;
import android.widget.AdapterView;

/*
 *  外部使用类，Drag Menu Activity
 */
class DragMenuGridItemListener implements AdapterView.OnItemClickListener {
	final DragMenuActivity owner;

	DragMenuGridItemListener(DragMenuActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped item is read before removal, because remove shifts the later indices. It is
		// appended to the end of selectedMenus.
		owner.selectedMenus.add(owner.allMenus.get(position));
		owner.allMenus.remove(position);
		// Both adapters refresh because both lists changed.
		owner.selectedAdapter.notifyDataSetChanged();
		owner.menuAdapter.notifyDataSetChanged();
	}
}
