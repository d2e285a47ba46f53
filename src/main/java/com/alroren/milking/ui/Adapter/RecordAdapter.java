/*
 * Fills a swipe list with baby-care records of many types and deletes them on request. getView
 * picks the type label and amount text from each record's concrete class and binds the delete icon
 * to a RecordDeleteClickListener. That listener calls deleteRecord, which picks the server
 * endpoint from the same class and posts the request. RecordDeleteResponseHandler then removes the
 * record from the shared list, refreshes the rows and closes any swiped-open row. The list passed
 * in is held, not copied, so that removal changes the caller's list too.
 */
package com.alroren.milking.ui.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.common.HttpHelper;
import com.alroren.milking.model.BatheRecord;
import com.alroren.milking.model.FeedBreastRecord;
import com.alroren.milking.model.FeedFoodRecord;
import com.alroren.milking.model.FeedMilkRecord;
import com.alroren.milking.model.FeverRecord;
import com.alroren.milking.model.GrowRecord;
import com.alroren.milking.model.MedicineRecord;
import com.alroren.milking.model.Record;
import com.alroren.milking.model.SleepRecord;
import com.alroren.milking.model.WCRecord;
import com.alroren.milking.model.WalkRecord;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import cz.msebera.android.httpclient.entity.StringEntity;

public class RecordAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and as the context for HTTP posts and response checks.
     */
    Context context;
    LayoutInflater inflater;
    /**
     * Removals after a successful delete act on this list directly.
     */
    List<? extends Record> records;
    /**
     * Kept so that swiped-open rows can be closed after a delete.
     */
    SwipeListView listView;

    public RecordAdapter(Context context, List<? extends Record> records, SwipeListView listView) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.records = records;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Record getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when a record is removed.
        return position;
    }

    /**
     * Holds the row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder{
        TextView dateView;
        TextView typeView;
        TextView amountView;
        TextView titleView;
        ImageView deleteView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated. attachToRoot
        // false leaves adding the row to the ListView.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_record_item, parent, false);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            holder.titleView = (TextView) convertView.findViewById(R.id.suishouji);
            holder.typeView = (TextView) convertView.findViewById(R.id.type);
            holder.amountView = (TextView) convertView.findViewById(R.id.amount);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The type checks are separate ifs, not else-ifs, so each matching class writes typeView
        // and amountView in turn.
        if(getItem(position) instanceof FeedBreastRecord) {
            holder.typeView.setText("母乳");
            FeedBreastRecord record = (FeedBreastRecord) getItem(position);
            // A zero amount means the feed was timed rather than measured. momTime counts seconds,
            // so 125 shows as 2分5秒.
            if(record.feedAmount == 0) {
                holder.amountView.setText(record.momTime / 60 + "分" + record.momTime % 60 + "秒");
            } else {
                holder.amountView.setText(record.feedAmount + "ml");
            }
        }
        if(getItem(position) instanceof FeedMilkRecord) {
            // Only fromType 0 and 1 get a label; the amount shown is always redmilkAmount in ml.
            if(((FeedMilkRecord) getItem(position)).fromType == 0) {
                holder.typeView.setText("奶瓶");
            } else if(((FeedMilkRecord) getItem(position)).fromType == 1){
                holder.typeView.setText("一键冲奶");
            }
            holder.amountView.setText(((FeedMilkRecord) getItem(position)).redmilkAmount + "ml");
        }
        if(getItem(position) instanceof FeedFoodRecord) {
            holder.typeView.setText("辅食");
            holder.amountView.setText(((FeedFoodRecord) getItem(position)).foodName + " " + ((FeedFoodRecord) getItem(position)).feedAmount);
        }
        if(getItem(position) instanceof FeverRecord) {
            holder.typeView.setText("量体温");
            holder.amountView.setText(((FeverRecord) getItem(position)).fever + "℃");
        }
        if(getItem(position) instanceof MedicineRecord) {
            holder.typeView.setText("吃药");
            holder.amountView.setText(((MedicineRecord) getItem(position)).medicineName + " " + ((MedicineRecord) getItem(position)).amount);
        }
        if(getItem(position) instanceof SleepRecord) {
            holder.typeView.setText("睡觉");
            // Shows the start and end clock times, for example 21:30 - 06:15; the date row carries
            // the day.
            holder.amountView.setText(DateTimeUtils.getDateTime(((SleepRecord) getItem(position)).happenTime,"HH:mm") + " - " + DateTimeUtils.getDateTime(((SleepRecord) getItem(position)).endTime,"HH:mm"));
        }
        if(getItem(position) instanceof WalkRecord) {
            holder.typeView.setText("遛弯");
            holder.amountView.setText(DateTimeUtils.getDateTime(((WalkRecord) getItem(position)).happenTime,"HH:mm") + " - " + DateTimeUtils.getDateTime(((WalkRecord) getItem(position)).endTime,"HH:mm"));
        }
        if(getItem(position) instanceof WCRecord) {
            holder.typeView.setText("换尿布");
            String wc;
            // Types 0 to 3 map to the diaper contents; any other value falls back to the same text
            // as 0.
            switch (((WCRecord) getItem(position)).type) {
                case 0:
                    wc = "嘘嘘";
                    break;
                case 1:
                    wc = "便便";
                    break;
                case 2:
                    wc = "嘘嘘+便便";
                    break;
                case 3:
                    wc = "无";
                    break;
                default:
                    wc = "嘘嘘";
                    break;
            }
            // Status 0 shows as normal and every other value as abnormal.
            holder.amountView.setText(wc + " " + (((WCRecord) getItem(position)).status == 0 ? "正常" : "异常"));
        }
        if(getItem(position) instanceof BatheRecord) {
            holder.typeView.setText("洗澡");
            // Bath records have no amount, so the text is cleared rather than left over from a
            // recycled row.
            holder.amountView.setText("");
        }
        if(getItem(position) instanceof GrowRecord) {
            GrowRecord record = (GrowRecord) getItem(position);
            // A grow record is shown by its first non-zero measure: weight, then height, else
            // head. With weight 0 and height 65.5 the row reads 添加身高 and 65.5cm.
            if(record.weight != 0f) {
                holder.typeView.setText("添加体重");
                holder.amountView.setText(record.weight + "kg");
            } else  if(record.height != 0f){
                holder.typeView.setText("添加身高");
                holder.amountView.setText(record.height + "cm");
            } else {
                holder.typeView.setText("添加头围");
                holder.amountView.setText(record.head + "cm");
            }
        }
        // Every row shows its happenTime to the minute, whatever the record type.
        holder.dateView.setText(DateTimeUtils.getDateTime(getItem(position).happenTime, "yyyy-MM-dd HH:mm"));
        // A new listener is bound on each call, so the recycled icon acts on the position shown
        // now.
        holder.deleteView.setOnClickListener(new RecordDeleteClickListener(this, position));
        // Called after all text is set, so the whole row gets the font change.
        FontUtils.changeFonts((ViewGroup) convertView);
        return convertView;
    }

    // Sends a delete request for the record; it is removed from the list once the server confirms
    final void deleteRecord(int position) {
        // The url stays empty when no class matches, and that skips the request entirely.
        String url = "";
        JSONObject paramsObject = new JSONObject();
        if(getItem(position) instanceof FeedBreastRecord) {
            url = "https://www.app-server.example/if/feedBreast/del.htm?";
        }
        if(getItem(position) instanceof FeedMilkRecord) {
            // Milk records also send their fromType along with the id.
            paramsObject.put("fromType", ((FeedMilkRecord) getItem(position)).fromType);
            url = "https://www.app-server.example/if/feedMilk/del.htm?";
        }
        if(getItem(position) instanceof FeedFoodRecord) {
            url = "https://www.app-server.example/if/feedFood/del.htm?";
        }
        if(getItem(position) instanceof FeverRecord) {
            url = "https://www.app-server.example/if/fever/del.htm?";
        }
        if(getItem(position) instanceof MedicineRecord) {
            url = "https://www.app-server.example/if/medicine/del.htm?";
        }
        if(getItem(position) instanceof SleepRecord) {
            url = "https://www.app-server.example/if/sleep/del.htm?";
        }
        if(getItem(position) instanceof WalkRecord) {
            url = "https://www.app-server.example/if/sport/del.htm?";
        }
        if(getItem(position) instanceof WCRecord) {
            url = "https://www.app-server.example/if/wc/del.htm?";
        }
        if(getItem(position) instanceof BatheRecord) {
            url = "https://www.app-server.example/if/water/del.htm?";
        }
        if(getItem(position) instanceof GrowRecord) {
            url = "https://www.app-server.example/if/grow/del.htm?";
            // Grow records also send their time and all three measures along with the id.
            paramsObject.put("growTime", ((GrowRecord) getItem(position)).happenTime);
            paramsObject.put("weight", ((GrowRecord) getItem(position)).weight);
            paramsObject.put("height", ((GrowRecord) getItem(position)).height);
            paramsObject.put("head", ((GrowRecord) getItem(position)).head);
        }
        // Only record types that set a url lead to a request; the credentials and ids are added
        // just for those.
        if(!TextUtils.isEmpty(url)) {
            paramsObject.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
            paramsObject.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
            paramsObject.put("userId", MilkingApplication.getInstance().getLoginUser().id);
            paramsObject.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
            // The baby id comes from the first entry of the user's baby list, so that list must
            // not be empty.
            paramsObject.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
            paramsObject.put("id",getItem(position).id);

            try {
                // The body is the JSON string encoded as UTF-8. An unsupported charset is printed
                // and nothing is posted.
                StringEntity entity = new StringEntity(JSON.toJSONString(paramsObject), "utf-8");
                // The handler keeps the record at this position, so removal targets that record
                // when the reply arrives.
                HttpHelper.post(context, url, entity, new RecordDeleteResponseHandler(this, position));
            } catch (java.nio.charset.UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }
    }
}
