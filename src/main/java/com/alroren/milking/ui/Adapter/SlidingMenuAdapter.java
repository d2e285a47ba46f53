/*
 * Builds a fixed navigation menu from two parallel arrays of icon and title resources, one row per
 * entry. Each row's title gets a NavigationClickListener built from this adapter and the row
 * position. The SlidingMenu passed in is kept in a package-visible field.
 */
package com.alroren.milking.ui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroren.milking.R;
import com.alroren.milking.utils.FontUtils;
import com.alroren.milking.view.SlidingMenu;

public class SlidingMenuAdapter extends BaseAdapter{
	
	Context context;
	LayoutInflater inflater;
	/**
	 * iconIds and titleIds must keep the same length and order. getCount uses titleIds.length and
	 * getView indexes both arrays by position, so a shorter iconIds throws
	 * ArrayIndexOutOfBoundsException.
	 */
	int iconIds[] = { R.mipmap.icon_home, R.mipmap.icon_data,
			R.mipmap.icon_record, R.mipmap.icon_group, R.mipmap.icon_consult };
	int titleIds[] = { R.string.menu_home, R.string.menu_data,
			R.string.menu_record, R.string.menu_group, R.string.menu_consult };
	
	SlidingMenu slidingMenu;
	
	public SlidingMenuAdapter(Context context,SlidingMenu slidingMenu){
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.slidingMenu=slidingMenu;
	}
	
    @Override
    public int getCount() {
        return titleIds.length;
    }

    /**
     * getItem and getItemId return null and 0 for every row; rows are identified by position
     * alone.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SlidingMenuItemHolder slidingMenuItemHolder;
        if(convertView==null){
        	slidingMenuItemHolder=new SlidingMenuItemHolder();
        	convertView = inflater.inflate(R.layout.layout_menu_item, parent,false);  
    
        	slidingMenuItemHolder.nameText=(TextView)convertView.findViewById(R.id.menu_name);
        	slidingMenuItemHolder.icon=(ImageView)convertView.findViewById(R.id.icon);
        	convertView.setTag(slidingMenuItemHolder);
        }else {
        	slidingMenuItemHolder=(SlidingMenuItemHolder)convertView.getTag();
        }
        
        slidingMenuItemHolder.icon.setImageResource(iconIds[position]);
        // setText with an int looks up that string resource rather than showing the number.
        slidingMenuItemHolder.nameText.setText(titleIds[position]);
        slidingMenuItemHolder.nameText.setOnClickListener(new NavigationClickListener(this, position));
        
        FontUtils.changeFonts((ViewGroup)convertView);
        return convertView;
    }
    
    private class SlidingMenuItemHolder{
    	ImageView icon;
    	TextView nameText;
    }
}
