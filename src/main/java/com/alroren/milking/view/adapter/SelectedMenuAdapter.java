package com.alroren.milking.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alroren.milking.model.Menu;
import com.alroren.milking.ui.Adapter.MenuAdapter;

import java.util.List;

/**
 * The menus the user has chosen, in the DragGridView. A drag moves an item inside the list the
 * activity holds, so the saved order is the order shown; the dragged cell stays hidden meanwhile.
 */
public class SelectedMenuAdapter extends MenuAdapter implements DragGridAdapter {
	private int hidePosition = -1;

	public SelectedMenuAdapter(Context context, List<Menu> menus) {
		super(context, menus);
		badge = "-";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setVisibility(position == hidePosition ? View.INVISIBLE : View.VISIBLE);
		return view;
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		menus.add(newPosition, menus.remove(oldPosition));
	}

	@Override
	public void setHideItem(int hidePosition) {
		this.hidePosition = hidePosition;
		notifyDataSetChanged();
	}
}
