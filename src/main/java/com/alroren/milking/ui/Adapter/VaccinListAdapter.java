/*
 * Binds each Vaccin in a list held by reference to a layout_vaccin_item row. Child views are
 * reused through a ViewHolder kept in the row's tag, and the shared font is applied to each bound
 * row.
 */
package com.alroren.milking.ui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alroren.milking.R;
import com.alroren.milking.model.Parcelbale.Vaccin;
import com.alroren.milking.utils.FontManager;

import java.util.List;

/**
 * The vaccines the server offers: name, the illness it prevents, and the self-paid mark.
 */
public class VaccinListAdapter extends BaseAdapter {

	List<Vaccin> data;
	LayoutInflater inflater;

	public VaccinListAdapter(Context context, List<Vaccin> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list passed to the constructor must not be null.
		return data.size();
	}

	@Override
	public Vaccin getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_vaccin_item, parent, false);
			holder.txt_vaccin = (TextView) convertView.findViewById(R.id.txt_vaccin);
			holder.txt_defend = (TextView) convertView.findViewById(R.id.txt_defend);
			holder.txt_zifei = (TextView) convertView.findViewById(R.id.txt_zifei);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Vaccin vaccin = getItem(position);
		holder.txt_vaccin.setText(vaccin.vaccineName);
		holder.txt_defend.setText(vaccin.defendIll);
		// type is boxed: null or any value other than 1 hides the self-paid mark, and GONE removes
		// its space entirely. This is set on every bind because a recycled row may still show the
		// mark from another vaccine.
		holder.txt_zifei.setVisibility(vaccin.type != null && vaccin.type.intValue() == 1 ? View.VISIBLE : View.GONE);
		FontManager.changeFonts((ViewGroup) convertView);
		return convertView;
	}

	class ViewHolder {
		TextView txt_vaccin;
		TextView txt_defend;
		TextView txt_zifei;
	}
}
