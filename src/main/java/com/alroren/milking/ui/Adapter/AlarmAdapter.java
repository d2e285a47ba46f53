/*
 * Binds stored alarms to rows of a swipe list. Each row shows an icon and label chosen by the
 * alarm's numeric type, its time as hours and minutes, and a marker when again is set. Each row's
 * delete button gets an AlarmDeleteListener bound to the row position. That listener calls back
 * into cancelAlarm and removes entries from the alarms list passed in, so this adapter changes
 * that list in place.
 */
package com.alroren.milking.ui.Adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.alroren.milking.R;
import com.alroren.milking.model.Alarm;
import com.alroren.milking.ui.AlarmAlertActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontUtils;

import java.util.Date;
import java.util.List;

public class AlarmAdapter extends BaseAdapter{
	/**
	 * Context, list and swipe view are package-visible so AlarmDeleteListener can reach them.
	 */
	Context context;
	LayoutInflater inflater;
	List<Alarm> alarms;
	SwipeListView swipeListView;
	
	
	public AlarmAdapter(Context context,List<Alarm> alarms,SwipeListView swipeListView){
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.alarms=alarms;
		this.swipeListView=swipeListView;
	}
	
	/**
	 * 根据类型和闹钟id取消闹铃
	 * @param type
	 * @param alarmId
	 */
	final void cancelAlarm(int type,int alarmId){
		AlarmManager alarmManager=null;
		// Rebuilds a PendingIntent aimed at AlarmAlertActivity with alarmId as the request code.
		// Android matches PendingIntents by request code and intent target and ignores extras, so
		// the "msg" extra set below does not change which alarm gets cancelled.
		Intent alarmIntentCancel=new Intent(context.getApplicationContext(),AlarmAlertActivity.class);
		// Types 1 to 10 get a label; any other type leaves the intent without a "msg" extra.
		switch (type) {
		case 1:
			alarmIntentCancel.putExtra("msg", "母乳");
			break;
		case 2:
			alarmIntentCancel.putExtra("msg", "奶瓶");
			break;
		case 3:
			alarmIntentCancel.putExtra("msg", "辅食");
			break;
		case 4:
			alarmIntentCancel.putExtra("msg", "换尿布");
			break;
		case 5:
			alarmIntentCancel.putExtra("msg", "睡觉");
			break;
		case 6:
			alarmIntentCancel.putExtra("msg", "一键冲奶");
			break;
		case 7:
			alarmIntentCancel.putExtra("msg", "洗澡");
			break;
		case 8:
			alarmIntentCancel.putExtra("msg", "量体温");
			break;
		case 9:
			alarmIntentCancel.putExtra("msg", "睡觉");
			break;
		case 10:
			alarmIntentCancel.putExtra("msg", "遛弯");
			break;
		default:
			break;
		}
		// With flag 0 this returns a matching existing PendingIntent or creates a new one; if none
		// was scheduled, the cancel below has nothing to remove.
		PendingIntent pendingIntentCancel = PendingIntent.getActivity(context.getApplicationContext(), alarmId, alarmIntentCancel, 0);

		alarmManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntentCancel);
	}
	@Override
	public int getCount() {
		return alarms.size();
	}
	@Override
	public Alarm getItem(int position) {
		return alarms.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids shift after an alarm is removed.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlarmItemHolder alarmItemHolder;
		// Inflated rows keep their child views in an AlarmItemHolder tag, so findViewById runs
		// once per inflated row, not on every bind.
		if(convertView==null){
			alarmItemHolder=new AlarmItemHolder();
			convertView=inflater.inflate(R.layout.layout_alarm_item, parent,false);
			alarmItemHolder.nameText=(TextView)convertView.findViewById(R.id.name);
			alarmItemHolder.timeText=(TextView)convertView.findViewById(R.id.time);
			alarmItemHolder.againText=(TextView)convertView.findViewById(R.id.again);
			alarmItemHolder.icon=(ImageView)convertView.findViewById(R.id.icon);
			alarmItemHolder.deleteButton=(Button)convertView.findViewById(R.id.del);
			convertView.setTag(alarmItemHolder);
		}else {
			alarmItemHolder=(AlarmItemHolder) convertView.getTag();
		}
		
		
		// Types 1 to 10 pick the icon and label; an unknown type leaves whatever a recycled row
		// showed before.
		switch (getItem(position).type) {
		case 1:
			alarmItemHolder.icon.setImageResource(R.mipmap.icon_mommy);
			alarmItemHolder.nameText.setText("母乳");
			break;
		case 2:
			alarmItemHolder.icon.setImageResource(R.mipmap.icon_bottle);
			alarmItemHolder.nameText.setText("奶瓶");
			break;
		case 3:
			alarmItemHolder.icon.setImageResource(R.mipmap.icon_solid_food);
			alarmItemHolder.nameText.setText("辅食");
			break;
		case 4:
			alarmItemHolder.icon.setImageResource(R.mipmap.icon_diaper);
			alarmItemHolder.nameText.setText("换尿布");
			break;
		case 5:
			alarmItemHolder.icon.setImageResource(R.mipmap.icon_sleep);
			alarmItemHolder.nameText.setText("睡觉");
			break;
		case 6:
			alarmItemHolder.icon.setImageResource(R.mipmap.icon_milking);
			alarmItemHolder.nameText.setText("一键冲奶");
			break;
		case 7:
			alarmItemHolder.icon.setImageResource(R.mipmap.icon_bathe);
			alarmItemHolder.nameText.setText("洗澡");
			break;
		case 8:
			alarmItemHolder.icon.setImageResource(R.mipmap.icon_temperature);
			alarmItemHolder.nameText.setText("量体温");
			break;
		case 9:
			alarmItemHolder.icon.setImageResource(R.mipmap.icon_medicine);
			alarmItemHolder.nameText.setText("吃药");
			break;
		case 10:
			alarmItemHolder.icon.setImageResource(R.mipmap.icon_walk);
			alarmItemHolder.nameText.setText("遛弯");
			break;
		default:
			break;
		}		
		// INVISIBLE rather than GONE keeps the marker's space reserved, so the row layout does not
		// shift between alarms.
		if(getItem(position).again){
			alarmItemHolder.againText.setVisibility(View.VISIBLE);
		}else {
			alarmItemHolder.againText.setVisibility(View.INVISIBLE);
		}
		// time is epoch milliseconds wrapped in a Date and shown in local time as "HH:mm", e.g.
		// "07:30".
		alarmItemHolder.timeText.setText(DateTimeUtils.getDateTime(new Date(getItem(position).time),"HH:mm"));
		
		// A new listener is set on every bind so a recycled delete button carries the current
		// position.
		alarmItemHolder.deleteButton.setOnClickListener(new AlarmDeleteListener(this, position));
		// Fonts are reapplied across the whole parent list on every row bind, not only on this
		// row.
		FontUtils.changeFonts(parent);
		return convertView;
	}
	
	/**
	 * Caches one row's child views; stored as the row view's tag.
	 */
	private class AlarmItemHolder{
		ImageView icon;
		TextView nameText;
		TextView timeText;
		TextView againText;
		Button deleteButton;
	}
}
