package com.alroren.milking.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/*
 *  外部使用类，Drag Menu Activity
 */
class DragMenuDragItemListener implements AdapterView.OnItemClickListener {
	final DragMenuActivity owner;

	DragMenuDragItemListener(DragMenuActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// selectedMenus must keep at least three items. A removal at three or fewer is refused with a
		// toast.
		if (owner.selectedMenus.size() <= 3) {
			Toast.makeText(owner, "至少保留3个按钮", Toast.LENGTH_LONG).show();
		} else {
			// The item is read with get before remove so the right one returns to the end of
			// allMenus.
			owner.allMenus.add(owner.selectedMenus.get(position));
			owner.selectedMenus.remove(position);
			owner.selectedAdapter.notifyDataSetChanged();
			owner.menuAdapter.notifyDataSetChanged();
		}
	}
}
