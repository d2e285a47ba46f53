/*
 * Lists vaccine reminders, each row showing the vaccine name and one line built from the injection
 * date, a reminder time label and how early the reminder fires. The delete icon calls
 * VaccineAlarmUtiles.delAlarmById with the vaccine id. This adapter's data is not touched there,
 * so the row stays until the list is reloaded and notified.
 */
package com.alroren.milking.ui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroren.milking.Common;
import com.alroren.milking.R;
import com.alroren.milking.model.VaccineWarn;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.VaccineAlarmUtiles;

import java.util.List;

public class VaccinWarnListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<VaccineWarn> data;

    public VaccinWarnListAdapter(Context c, List<VaccineWarn> data) {
        this.context = c;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public VaccineWarn getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_vaccin_warn_item, parent, false);
            vh.txt_vaccin_name = (TextView) convertView.findViewById(R.id.txt_vaccin_name);
            vh.txt_alarm_info = (TextView) convertView.findViewById(R.id.txt_alarm_info);
            vh.del = (ImageView) convertView.findViewById(R.id.del);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Captured as final so the delete listener, replaced on every bind, acts on this row's
        // reminder.
        final VaccineWarn vaccineWarn = getItem(position);
        vh.txt_vaccin_name.setText(vaccineWarn.vaccineName);
        StringBuilder sb = new StringBuilder("");
        sb.append(DateTimeUtils.getDateTime(vaccineWarn.injectTime, "yyyy-MM-dd"));
        // warnTime indexes Common.timeArray, so it must fall inside the array or getView throws
        // ArrayIndexOutOfBoundsException.
        sb.append(" " + Common.timeArray[vaccineWarn.warnTime]);
        // warnType 1, 2 and 3 append three days early, one day early and same day; warnType 2
        // gives "<date> <time label>提前一天提醒". Any other value appends nothing, leaving only date
        // and time.
        switch (vaccineWarn.warnType) {
            case 1:
                sb.append("提前三天提醒");
                break;
            case 2:
                sb.append("提前一天提醒");
                break;
            case 3:
                sb.append("当天提醒");
                break;
        }
        vh.txt_alarm_info.setText(sb);
        vh.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VaccineAlarmUtiles.delAlarmById(context, vaccineWarn.vaccineId);
            }
        });

        // Fonts are reapplied on every bind, recycled rows included.
        FontManager.changeFonts((ViewGroup) convertView);
        return convertView;
    }

    private class ViewHolder {
        TextView txt_vaccin_name, txt_alarm_info;
        ImageView del;
    }
}
