/*
 * Fills a list with group activity log entries. Each row shows the entry time, the member's
 * avatar, the action and its details, plus an icon picked from the entry's dataType. The context
 * must be a GroupActivity, since its circleoptions and options display settings are read on every
 * bind for the ImageLoader calls.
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
import com.alroren.milking.model.GroupLog;
import com.alroren.milking.ui.GroupActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 查看用户分组历史记录适配器listview
 *
 */
public class GroupLogAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	List<GroupLog> logs;

	

	public GroupLogAdapter(Context context, List<GroupLog> logs) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.logs = logs;
	}

	@Override
	public int getCount() {
		return logs.size();
	}

	@Override
	public GroupLog getItem(int position) {
		return logs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, not log identifiers.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupLogItemHolder groupLogItemHolder;
		
		// Child views are looked up once per inflated row and kept in the row's tag for reuse.
		if(convertView==null){
			groupLogItemHolder=new GroupLogItemHolder();
			convertView= inflater.inflate(R.layout.layout_log_item, parent, false);
			groupLogItemHolder.timeText=(TextView)convertView.findViewById(R.id.txt_time);
			groupLogItemHolder.memberImage=(ImageView)convertView.findViewById(R.id.img_member);
			groupLogItemHolder.iconImage=(ImageView)convertView.findViewById(R.id.img_icon);
			groupLogItemHolder.logText=(TextView)convertView.findViewById(R.id.txt_log);
			groupLogItemHolder.actionText=(TextView)convertView.findViewById(R.id.txt_action);
			convertView.setTag(groupLogItemHolder);
		}else {
			groupLogItemHolder=(GroupLogItemHolder)convertView.getTag();
		}
		
		GroupLog groupLog = getItem(position);

		// createTime is shown as year-month-day followed by hours and minutes.
		groupLogItemHolder.timeText.setText(DateTimeUtils.getDateTime(groupLog.createTime,"yyyy-MM-dd HH:mm"));
        // The avatar loads asynchronously through the shared ImageLoader with the activity's
        // circleoptions; the cast throws ClassCastException if the adapter was built with any
        // other kind of context.
        ImageLoader.getInstance().displayImage(groupLog.userimage, groupLogItemHolder.memberImage, ((GroupActivity) context).circleoptions);
        groupLogItemHolder.actionText.setText(groupLog.action);
        groupLogItemHolder.logText.setText(groupLog.actionDetails);
        
        // Visibility is reset first because a recycled row may have been hidden by the fallback
        // branch below.
        groupLogItemHolder.iconImage.setVisibility(View.VISIBLE);
        
        // Each known dataType maps to a fixed drawable URI loaded with the activity's options. The
        // constant is written first in each equals call, so a null dataType falls through to the
        // hidden-icon branch instead of throwing.
        if("water".equals(groupLog.dataType)){
        	ImageLoader.getInstance().displayImage("drawable://2130903136", groupLogItemHolder.iconImage, ((GroupActivity) context).options);
        }else if("fever".equals(groupLog.dataType)){
        	ImageLoader.getInstance().displayImage("drawable://2130903179", groupLogItemHolder.iconImage, ((GroupActivity) context).options);
        }else if("sport".equals(groupLog.dataType)){
        	ImageLoader.getInstance().displayImage("drawable://2130903182", groupLogItemHolder.iconImage, ((GroupActivity) context).options);
        }else if("medicine".equals(groupLog.dataType)){
        	ImageLoader.getInstance().displayImage("drawable://2130903161", groupLogItemHolder.iconImage, ((GroupActivity) context).options);
        }else if("feedMilk".equals(groupLog.dataType)){
        	ImageLoader.getInstance().displayImage("drawable://2130903138", groupLogItemHolder.iconImage, ((GroupActivity) context).options);
        }else if("wc".equals(groupLog.dataType)){
        	ImageLoader.getInstance().displayImage("drawable://2130903144", groupLogItemHolder.iconImage, ((GroupActivity) context).options);
        }else if("feedMilking".equals(groupLog.dataType)){
        	ImageLoader.getInstance().displayImage("drawable://2130903166", groupLogItemHolder.iconImage, ((GroupActivity) context).options);
        }else if("feedBreast".equals(groupLog.dataType)){
        	ImageLoader.getInstance().displayImage("drawable://2130903168", groupLogItemHolder.iconImage, ((GroupActivity) context).options);
        }else if("sleep".equals(groupLog.dataType)){
        	ImageLoader.getInstance().displayImage("drawable://2130903177", groupLogItemHolder.iconImage, ((GroupActivity) context).options);
        }else if("feedFood".equals(groupLog.dataType)){
        	ImageLoader.getInstance().displayImage("drawable://2130903178", groupLogItemHolder.iconImage, ((GroupActivity) context).options);
        }else {
        	// For an unknown or null dataType the icon is hidden but its space is kept.
        	groupLogItemHolder.iconImage.setVisibility(View.INVISIBLE);
		}
        
        // Unlike AlarmAdapter, fonts are changed only within this row's views.
        FontUtils.changeFonts((ViewGroup)convertView);
		return convertView;
	}
	
	/**
	 * Holds one row's child views for reuse through the view tag.
	 */
	private class GroupLogItemHolder{
		TextView timeText;
		ImageView memberImage;
		ImageView iconImage;
		TextView logText;
		TextView actionText;
	}
}
