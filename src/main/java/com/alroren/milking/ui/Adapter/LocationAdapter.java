/*
 * Lists address strings as tappable rows; tapping a row's text hands that address back to the
 * hosting LocationActivity through LocationClickListener.
 */
package com.alroren.milking.ui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alroren.milking.R;
import com.alroren.milking.utils.FontUtils;

import java.util.List;

public class LocationAdapter extends BaseAdapter{
	/**
	 * context is package-visible because LocationClickListener casts it to LocationActivity, so
	 * the adapter must be created with that activity.
	 */
	Context context;
	LayoutInflater inflater;
	List<String> addresses;
	
	public LocationAdapter(Context context, List<String> addresses) {
		super();
		this.context = context;
		inflater=LayoutInflater.from(context);
		this.addresses=addresses;
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public String getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocationItemHolder locationItemHolder;
		
		// Inflated rows keep their text view in a holder tag so recycled rows skip findViewById.
		if(convertView==null){
			locationItemHolder=new LocationItemHolder();
			convertView=inflater.inflate(R.layout.layout_location_item,parent,false);
			locationItemHolder.poiText=(TextView)convertView.findViewById(R.id.poi);
			convertView.setTag(locationItemHolder);
		}else {
			locationItemHolder=(LocationItemHolder) convertView.getTag();
		}
		
		locationItemHolder.poiText.setText(getItem(position));
		// The listener is set again on every bind so a recycled row's click stays tied to its
		// current position.
		locationItemHolder.poiText.setOnClickListener(new LocationClickListener(this,position));
		
		FontUtils.changeFonts((ViewGroup)convertView);
		return convertView;
	}
	
	private class LocationItemHolder{
		TextView poiText;
	}
}
