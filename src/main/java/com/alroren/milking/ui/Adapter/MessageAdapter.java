/*
 * Binds Message entries to layout_message_item rows through a ViewHolder kept in each row's tag.
 * add appends a later page to that same shared list and redraws, so the caller's list grows too.
 * Null fields are tolerated: a null time shows blank and a null status counts as read.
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
import com.alroren.milking.model.Message;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;

import java.util.List;

/**
 * Rows of the message centre: title, time and a dot while the message is unread (status 0). The
 * list is kept by reference.
 */
public class MessageAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<Message> data;

    public MessageAdapter(Context context, List<Message> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Appends a further page and shows it.
     */
    public void add(List<Message> messages) {
        // Appends in place; an empty page changes nothing but still triggers a redraw.
        data.addAll(messages);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There is no null check here, so the list passed to the constructor must not be null.
        return data.size();
    }

    @Override
    public Message getItem(int position) {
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
            convertView = inflater.inflate(R.layout.layout_message_item, parent, false);
            holder.img_unread = (ImageView) convertView.findViewById(R.id.img_unread);
            holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Message msg = getItem(position);
        holder.txt_title.setText(msg.mesTitle);
        // A null creatTime gives an empty time instead of a formatting call.
        holder.txt_time.setText(msg.creatTime == null ? "" : DateTimeUtils.getDateTime(msg.creatTime, "yyyy-MM-dd HH:mm"));
        // status is a boxed number, and the null check comes first so a missing status is treated
        // as read rather than unboxed. INVISIBLE, unlike GONE, keeps the dot's space in the
        // layout.
        holder.img_unread.setVisibility(msg.status != null && msg.status == 0 ? View.VISIBLE : View.INVISIBLE);
        FontManager.changeFonts((ViewGroup) convertView);
        return convertView;
    }

    private class ViewHolder {
        ImageView img_unread;
        TextView txt_title, txt_time;
    }
}
