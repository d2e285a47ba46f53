/*
 * Shows the saved alarms as swipeable list rows and lets each row delete its alarm. getView fills
 * a recycled row from the Alarm at its position: an icon and label picked by the alarm type 1 to
 * 10, a repeat marker driven by again, and the time formatted as HH:mm. The row's delete button
 * removes the alarm from the database, cancels its pending AlarmManager entry, drops it from the
 * shared list, refreshes the rows and closes any swiped-open row in the SwipeListView.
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
import com.alroren.milking.db.DBManager;
import com.alroren.milking.model.Alarm;
import com.alroren.milking.ui.AlarmAlertActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;

import java.util.Date;
import java.util.List;

/**
 * data is the caller's list held by reference; the delete handler removes from it, so the caller's
 * list shrinks too.
 */
public class AlarmListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<Alarm> data;
    /**
     * Kept so a delete can close the swiped-open row after the rows are refreshed.
     */
    SwipeListView listView;

    public AlarmListAdapter(Context context, List<Alarm> data, SwipeListView listView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.listView = listView;

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Alarm getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an alarm's id here changes when an earlier alarm is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // stored as its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_alarm_item, parent, false);

            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.again = (TextView) convertView.findViewById(R.id.again);

            holder.icon = (ImageView) convertView.findViewById(R.id.icon);

            holder.del = (Button) convertView.findViewById(R.id.del);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A type outside 1 to 10 matches no case, so neither icon nor label is set and the
        // recycled view keeps what it showed before.
        switch (getItem(position).type) {
            case 1:
                holder.icon.setImageResource(R.mipmap.icon_mommy);
                holder.name.setText("母乳");
                break;
            case 2:
                holder.icon.setImageResource(R.mipmap.icon_bottle);
                holder.name.setText("奶瓶");
                break;
            case 3:
                holder.icon.setImageResource(R.mipmap.icon_solid_food);
                holder.name.setText("辅食");
                break;
            case 4:
                holder.icon.setImageResource(R.mipmap.icon_diaper);
                holder.name.setText("换尿布");
                break;
            case 5:
                holder.icon.setImageResource(R.mipmap.icon_sleep);
                holder.name.setText("睡觉");
                break;
            case 6:
                holder.icon.setImageResource(R.mipmap.icon_milking);
                holder.name.setText("一键冲奶");
                break;
            case 7:
                holder.icon.setImageResource(R.mipmap.icon_bathe);
                holder.name.setText("洗澡");
                break;
            case 8:
                holder.icon.setImageResource(R.mipmap.icon_temperature);
                holder.name.setText("量体温");
                break;
            case 9:
                holder.icon.setImageResource(R.mipmap.icon_medicine);
                holder.name.setText("吃药");
                break;
            case 10:
                holder.icon.setImageResource(R.mipmap.icon_walk);
                holder.name.setText("遛弯");
                break;
        }

        if (getItem(position).again) {
            holder.again.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space in the layout.
            holder.again.setVisibility(View.INVISIBLE);
        }

        // time holds epoch milliseconds, wrapped in a Date and shown as 24-hour time, e.g. five
        // past seven in the evening shows as 19:05.
        holder.time.setText(DateTimeUtils.getDateTime(new Date(getItem(position).time), "HH:mm"));

        // A new listener is set on each bind so a recycled button acts on the position it was last
        // bound to.
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBManager dbManager = new DBManager(context);

                dbManager.deleteAlarm(getItem(position).id);

                // Must run before data.remove, because it reads the type and id from the item
                // still at position.
                cancelAlarm(getItem(position).type, getItem(position).id);

                data.remove(position);

                // The list has already shrunk by one, so the rows are rebuilt from the new
                // positions.
                notifyDataSetChanged();

                listView.closeOpenedItems();

            }
        });

        // Passes the whole parent, not only this row, and does so on every bind.
        FontManager.changeFonts(parent);

        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView time;
        ImageView icon;

        Button del;

        TextView again;

    }

    /**
     * Cancels an alarm by rebuilding a matching PendingIntent: AlarmManager.cancel matches by the
     * Intent's target component and the request code, here the alarm id, while extras such as msg
     * are not part of that match, so the label chosen below does not change which alarm is
     * cancelled.
     */
    private void  cancelAlarm(int alarmType, int alamrId) {
        Intent intent = new Intent(context.getApplicationContext(), AlarmAlertActivity.class);

        switch (alarmType) {
            case 1:
                intent.putExtra("msg", "母乳");
                break;
            case 2:
                intent.putExtra("msg", "奶瓶");
                break;
            case 3:
                intent.putExtra("msg", "辅食");
                break;
            case 4:
                intent.putExtra("msg", "换尿布");
                break;
            case 5:
                intent.putExtra("msg", "睡觉");
                break;
            case 6:
                intent.putExtra("msg", "一键冲奶");
                break;
            case 7:
                intent.putExtra("msg", "洗澡");
                break;
            case 8:
                intent.putExtra("msg", "量体温");
                break;
            case 9:
                intent.putExtra("msg", "睡觉");
                break;
            case 10:
                intent.putExtra("msg", "遛弯");
                break;
        }

        // With flags 0 this returns the existing PendingIntent for the same request code and
        // Intent, or creates an equal one; either way cancel treats it as the same entry.
        PendingIntent pi = PendingIntent.getActivity(context.getApplicationContext(), alamrId, intent, 0);

        // 获取AlarmManager系统服务
        Context tempContext = context;
        AlarmManager am = (AlarmManager)tempContext.getSystemService(Context.ALARM_SERVICE);

        am.cancel(pi);
    }


}
