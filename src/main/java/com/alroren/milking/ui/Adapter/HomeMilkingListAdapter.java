/*
 * Lists devices for the home screen with the user's own (binded) devices first and the rest
 * ordered by descending signal strength. The list is sorted in place in the constructor and again
 * on every notifyDataSetChanged, so a caller that changes it must notify to restore the order.
 * Each row shows the device alias, or the raw name with a prefix removed, and either an ownership
 * tag or the RSSI value.
 */
package com.alroren.milking.ui.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alroren.milking.R;
import com.alroren.milking.ble.IMDev;
import com.alroren.milking.utils.FontManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeMilkingListAdapter extends BaseAdapter {
    Context ctx;
    /**
     * The caller's list, sorted in place rather than copied, so the caller sees the new order as
     * well.
     */
    List<IMDev> datas;

    public HomeMilkingListAdapter(Context ctx, List<IMDev> datas) {
        this.ctx = ctx;
        this.datas = datas;

        // Bound devices come before unbound ones; two bound devices compare equal and keep their
        // relative order because Collections.sort is stable; two unbound devices go by higher rssi
        // first, e.g. -40 sorts before -70.
        Collections.sort(this.datas, new Comparator<IMDev>() {
            @Override
            public int compare(IMDev arg0, IMDev arg1) {

                if(!arg0.binded) {//我的排在最前面
                    if(arg1.binded) {
                        return 1;
                    }
                    else {
                        if(arg0.rssi > arg1.rssi)
                            return -1;
                        else if(arg0.rssi < arg1.rssi)
                            return 1;
                        else
                            return 0;
                    }
                }
                return arg1.binded ? 0 : -1;
            }
        });
    }

    @Override
    public void notifyDataSetChanged() {
        // Reapplies the constructor's ordering before the rows refresh, so positions always match
        // the sorted order.
        Collections.sort(this.datas, new Comparator<IMDev>() {
            @Override
            public int compare(IMDev arg0, IMDev arg1) {

                if(!arg0.binded) {//我的排在最前面
                    if(arg1.binded) {
                        return 1;
                    }
                    else {
                        if(arg0.rssi > arg1.rssi)
                            return -1;
                        else if(arg0.rssi < arg1.rssi)
                            return 1;
                        else
                            return 0;
                    }
                }
                return arg1.binded ? 0 : -1;
            }
        });
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public IMDev getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clear() {
        // Empties the shared list without notifying; the rows disappear only after
        // notifyDataSetChanged is called.
        datas.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if(convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.layout_home_milkings_item, parent , false);
            FontManager.changeFonts((RelativeLayout) convertView);
            holder = new ViewHolder();
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_tag = (TextView) convertView.findViewById(R.id.txt_tag);

            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        if(getItem(position).binded) {
            holder.txt_name.setTextColor(ctx.getResources().getColor(R.color.font_color_a));
            holder.txt_tag.setText("（我的）");
        }
        else {
            holder.txt_name.setTextColor(ctx.getResources().getColor(R.color.font_color_1));
            // Unbound rows show the raw signal value as text, e.g. -65.
            holder.txt_tag.setText(getItem(position).rssi + "");
        }

        // An empty or null alias falls back to the device name with every occurrence of the prefix
        // text removed.
        if(!TextUtils.isEmpty(getItem(position).machineAlias))
            holder.txt_name.setText("婴萌冲奶机：" + getItem(position).machineAlias);
        else
            holder.txt_name.setText("婴萌冲奶机："+getItem(position).name.replace("Tv221u-",""));
        return convertView;
    }

    public class ViewHolder {
        TextView txt_name;
        TextView txt_tag;
    }
}
