/*
 * Shows a list of vaccination notes, one VaccinNote per row, and reuses inflated rows through a
 * ViewHolder kept in each row's tag. For each row, getView asks differentDateRange and isSameMonth
 * whether the row opens a new 28-day age group. If it does, the row shows a header that getYueLing
 * builds from the age in days and the first baby's birthday. Clicks on the injection button go
 * back to the hosting VaccinActivity, so the adapter must be created with that activity as its
 * context. Rows with a scheduled date also show a hint: late, today, or days remaining for notes
 * not yet given.
 */
package com.alroren.milking.ui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.VaccinNote;
import com.alroren.milking.ui.VaccinActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class VaccinnoteListAdapter extends BaseAdapter {

	/**
	 * Held by reference; header grouping compares each entry only with the entry just before it.
	 */
	List<VaccinNote> data;
	LayoutInflater inflater;
	Context context;

	public VaccinnoteListAdapter(Context context, List<VaccinNote> data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public VaccinNote getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Only a fresh row is inflated and searched for child views; a recycled row already
		// carries its holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_vaccinnote_item,
					parent, false);
			holder.icon_time = (ImageView) convertView
					.findViewById(R.id.icon_time);
			holder.img_zifei = (ImageView) convertView
					.findViewById(R.id.img_zifei);
			holder.img_vaccin = (ImageView) convertView
					.findViewById(R.id.img_vaccin);
			holder.img_vaccinhint = (ImageView) convertView
					.findViewById(R.id.img_vaccinhint);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.txt_vaccin = (TextView) convertView.findViewById(R.id.txt_vaccin);
			holder.txt_vaccinhint = (TextView) convertView.findViewById(R.id.txt_vaccinhint);
			holder.ll_vaccinhint = (LinearLayout) convertView.findViewById(R.id.ll_vaccinhint);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VaccinNote vaccinNote = getItem(position);
		// A header appears only on the first row of an age group.
		if (differentDateRange(position)) {
			holder.icon_time.setVisibility(View.VISIBLE);
			holder.icon_time.setImageResource(R.mipmap.icon_time_pink);
			holder.txt_time.setVisibility(View.VISIBLE);
			holder.txt_time
					.setText(getYueLing(vaccinNote.vaccineAge.intValue()));
		} else {
			// The icon stays INVISIBLE so the left column keeps its width, while the text
			// collapses with GONE.
			holder.icon_time.setVisibility(View.INVISIBLE);
			holder.txt_time.setVisibility(View.GONE);
		}
		holder.txt_vaccin.setText(vaccinNote.vaccineName);
		// Status 0 rows get the injection button, whose click passes the button's screen x and y
		// to VaccinActivity.inject; any other status gets the done button wired to uninject.
		if (vaccinNote.status.intValue() == 0) {
			holder.txt_vaccin.setTextColor(context.getResources().getColor(
					R.color.font_color_1));
			holder.img_vaccin.setImageResource(R.mipmap.btn_injection);
			holder.img_vaccin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getLocationOnScreen fills the array with the x and y of the button's
					// top-left corner in screen pixels.
					int[] location = new int[2] ;  
			        v.getLocationOnScreen(location) ;  
					int x=location[0];
					int y=location[1];
					((VaccinActivity) context).inject(position,x,y);
				}
			});
		} else {
			holder.txt_vaccin.setTextColor(context.getResources().getColor(
					R.color.font_color_2));
			// This runs after the header branch, so a done note's visible header shows the grey
			// clock in place of the pink one.
			holder.icon_time
					.setImageResource(R.mipmap.icon_time_grey);
			holder.img_vaccin.setImageResource(R.mipmap.btn_injection_got);
			holder.img_vaccin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((VaccinActivity) context).uninject(position);
				}
			});
		}
		// Type 1 shows the img_zifei badge; every other type hides it.
		if (1 == vaccinNote.type.intValue()) {
			holder.img_zifei.setVisibility(View.VISIBLE);
		} else {
			holder.img_zifei.setVisibility(View.GONE);
		}
		
		// The warning icon and hint colour are reset first, because a recycled row may still carry
		// an overdue state from another note.
		holder.img_vaccinhint.setVisibility(View.GONE);
		if(vaccinNote.injectTime!=null){
			holder.ll_vaccinhint.setVisibility(View.VISIBLE);
			holder.txt_vaccinhint.setTextColor(MilkingApplication.getInstance().getResources().getColor(R.color.font_color_2));
			// The hint starts as the date plus its weekday; for status 0 notes, a suffix below
			// adds lateness, today, or days remaining.
			StringBuilder sInjecTime=new StringBuilder(DateTimeUtils.getDateTime(vaccinNote.injectTime, "yyyy年MM月dd日")+"("+DateTimeUtils.getWeekOfDate(vaccinNote.injectTime)+")");
			if(vaccinNote.status.intValue()==0){
				// When compare_date returns 1 for now against injectTime and the two are on
				// different days, the note is late: the hint shows daysBetween(injectTime, now)
				// days of delay plus the warning icon. Same-day and future dates fall through to
				// the next two branches.
				if(1==DateTimeUtils.compare_date(new Date(), vaccinNote.injectTime)&&!DateTimeUtils.isSameDate(new Date(), vaccinNote.injectTime)){
					// On ParseException the day count is left out and the date alone is shown.
					try {
						sInjecTime.append(" 延迟"+DateTimeUtils.daysBetween(vaccinNote.injectTime, new Date())+"天");
					} catch (ParseException e) {
						e.printStackTrace();
					}
					holder.txt_vaccinhint.setTextColor(MilkingApplication.getInstance().getResources().getColor(R.color.font_color_a));
					holder.img_vaccinhint.setVisibility(View.VISIBLE);
					holder.ll_vaccinhint.setVisibility(View.VISIBLE);
				}else if(DateTimeUtils.isSameDate(new Date(), vaccinNote.injectTime)){
					sInjecTime.append(" 今天接种！");
					holder.txt_vaccinhint.setTextColor(MilkingApplication.getInstance().getResources().getColor(R.color.font_color_a));
				}else{
					try {
						sInjecTime.append(DateTimeUtils.daysBetween(new Date(), vaccinNote.injectTime)+"天后接种");
					} catch (ParseException e) {
						e.printStackTrace();
					}
					holder.txt_vaccinhint.setTextColor(MilkingApplication.getInstance().getResources().getColor(R.color.font_color_b));
				}
			}
			holder.txt_vaccinhint.setText(sInjecTime);
		}else{
			// Notes without injectTime keep the hint row's space but show nothing in it.
			holder.ll_vaccinhint.setVisibility(View.INVISIBLE);
		}
		// The app font is applied to the whole row on every bind, recycled rows included.
		FontManager.changeFonts((ViewGroup) convertView);
		return convertView;
	}

	// Ages are counted in 28-day months and 336-day years from the baby's birthday
	private String getYueLing(int days) {
		String s = "";
		// A negative age gives the error label and 0 gives the first-24-hours label; any other age
		// gives years, a one-based month number and the 28-day window.
		if(days<0){
			s="异常";
		}else if(days==0){
			s="出生24小时内";
		}else{
			StringBuilder sYueLing = new StringBuilder();
			int num_year = days / 336;
			// Example: days=100 gives num_year 0, num_month 100/28+1 = 4, and a window from
			// birthday+84 to birthday+112 days. days=350 gives 1 year, month (14/28)+1 = 1, and a
			// window starting at birthday+336.
			int num_month = ((days % 336) / 28) + 1;
			Date date_start = DateTimeUtils.getDateAdded(
					MilkingApplication.getInstance().getLoginUser().babyList.get(0).birthday, ((days / 28) * 28));
			Date date_end = DateTimeUtils.getDateAdded(date_start, 28);
			sYueLing.append((num_year <= 0 ? "" : num_year + "岁")
					+ (num_month <= 0 ? "" : num_month + "个月") + "("
					+ DateTimeUtils.getDateTime(date_start, "yyyy.MM.dd") + "~"
					+ DateTimeUtils.getDateTime(date_end, "yyyy.MM.dd") + ")");
			s=sYueLing.toString();
		}
		return s;
	}

	private boolean differentDateRange(int position) {
		// Row 0 always starts a group, and later rows with age 0 never do; any other row starts
		// one when its 28-day bucket differs from the row above. Example: ages 0,0,10,20,30 put
		// headers on rows 0, 2 and 4. Row 2 follows a zero age, row 3 shares bucket 0 with age 10,
		// and 30/28=1 differs from 20/28=0.
		boolean different = true;
		if (position != 0) {
			if(getItem(position).vaccineAge.intValue()==0){
				different=false;
			}else{
				if (isSameMonth(getItem(position).vaccineAge,
						getItem(position-1).vaccineAge)) {
					different = false;
				}
			}
		}
		return different;
	}

	private boolean isSameMonth(int days, int otherdays) {
		// A zero age on either side counts as a different month, so the first nonzero row after
		// age-0 rows always opens a group.
		if (days == 0 || otherdays == 0) {
			return false;
		} else {
			return (days / 28) == (otherdays / 28);
		}
	}

	/**
	 * Caches a row's child views so findViewById runs only once per inflated view.
	 */
	private class ViewHolder {
		ImageView icon_time,img_zifei, img_vaccin, img_vaccinhint;
		TextView txt_time, txt_vaccin, txt_vaccinhint;
		LinearLayout ll_vaccinhint;
	}

}
