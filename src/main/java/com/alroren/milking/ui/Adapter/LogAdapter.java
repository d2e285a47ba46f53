/*
 * Renders a group's activity log, with each row showing when an entry was created, the member's
 * avatar, the action, its details and an icon chosen from the entry's dataType. The adapter must
 * be created with a GroupActivity as its context, since it reads that activity's circleoptions and
 * options image settings on every bind. Rows are recycled through a ViewHolder, and the icon's
 * visibility is reset on each bind.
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
import com.alroren.milking.utils.FontManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LogAdapter extends BaseAdapter {
	
	List<GroupLog> data;
	LayoutInflater inflater;
	Context context;
	
	public LogAdapter(Context context, List<GroupLog> data) {
		this.context = context;
		inflater=LayoutInflater.from(this.context);
		this.data=data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public GroupLog getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, not log entry ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows are inflated; recycled rows bring their ViewHolder in the tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.layout_log_item, parent, false);
			holder.txt_time=(TextView)convertView.findViewById(R.id.txt_time);
			holder.img_member=(ImageView)convertView.findViewById(R.id.img_member);
			holder.img_icon=(ImageView)convertView.findViewById(R.id.img_icon);
			holder.txt_log=(TextView)convertView.findViewById(R.id.txt_log);
			holder.txt_action=(TextView)convertView.findViewById(R.id.txt_action);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		GroupLog log=getItem(position);
		// createTime goes through DateTimeUtils.getDateTime with a minute-precision pattern:
		// four-digit year, month and day, then 24-hour hours and minutes.
		holder.txt_time.setText(DateTimeUtils.getDateTime(log.createTime, "yyyy-MM-dd HH:mm"));
		// The avatar uses the activity's circleoptions and the type icons below use its options;
		// casting context to GroupActivity throws ClassCastException for any other context.
		ImageLoader.getInstance().displayImage(log.userimage,holder.img_member,((GroupActivity)context).circleoptions);
		holder.txt_action.setText(log.action);
		holder.txt_log.setText(log.actionDetails);
		// Reset to visible on every bind because an earlier entry of unknown type may have hidden
		// the icon in this recycled row.
		holder.img_icon.setVisibility(View.VISIBLE);
		// icons are loaded by their compiled resource ids
		if("water".equals(log.dataType)){
			// Each check calls equals on the literal, so a null dataType matches nothing and falls
			// through to hiding the icon; ten known types each map to one drawable.
			ImageLoader.getInstance().displayImage("drawable://2130903212", holder.img_icon,((GroupActivity)context).options);
		}else if("fever".equals(log.dataType)){
			ImageLoader.getInstance().displayImage("drawable://2130903327", holder.img_icon,((GroupActivity)context).options);
		}else if("sport".equals(log.dataType)){
			ImageLoader.getInstance().displayImage("drawable://2130903339", holder.img_icon,((GroupActivity)context).options);
		}else if("medicine".equals(log.dataType)){
			ImageLoader.getInstance().displayImage("drawable://2130903288", holder.img_icon,((GroupActivity)context).options);
		}else if("feedMilk".equals(log.dataType)){
			ImageLoader.getInstance().displayImage("drawable://2130903215", holder.img_icon,((GroupActivity)context).options);
		}else if("wc".equals(log.dataType)){
			ImageLoader.getInstance().displayImage("drawable://2130903234", holder.img_icon,((GroupActivity)context).options);
		}else if("feedMilking".equals(log.dataType)){
			ImageLoader.getInstance().displayImage("drawable://2130903294", holder.img_icon,((GroupActivity)context).options);
		}else if("feedBreast".equals(log.dataType)){
			ImageLoader.getInstance().displayImage("drawable://2130903296", holder.img_icon,((GroupActivity)context).options);
		}else if("sleep".equals(log.dataType)){
			ImageLoader.getInstance().displayImage("drawable://2130903324", holder.img_icon,((GroupActivity)context).options);
		}else if("feedFood".equals(log.dataType)){
			ImageLoader.getInstance().displayImage("drawable://2130903325", holder.img_icon,((GroupActivity)context).options);
		}else{
			// INVISIBLE keeps the icon's space in the layout, so rows of unknown type line up with
			// the others, where GONE would remove that space.
			holder.img_icon.setVisibility(View.INVISIBLE);
		}
		FontManager.changeFonts((ViewGroup)convertView);
		return convertView;
	}

	private class ViewHolder{
		ImageView img_member;
		ImageView img_icon;
		TextView txt_time;
		TextView txt_log;
		TextView txt_action;
	}
}
