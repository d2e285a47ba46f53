/*
 * Backs a SwipeListView of logged records of several Record subtypes. For each record it shows a
 * date, a type label and an amount summary, chosen by checking the record's runtime class, plus a
 * delete button. A delete posts a JSON body to an endpoint chosen by the same class checks; the
 * body holds record fields and the logged-in user's group, user, token and first baby id. When
 * HttpResultParse accepts the response, the record is removed from the list, the adapter is
 * notified and any swiped-open row is closed; a network failure shows a toast.
 */
package com.alroren.milking.ui.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.BatheRecord;
import com.alroren.milking.model.FeedBreastRecord;
import com.alroren.milking.model.FeedFoodRecord;
import com.alroren.milking.model.FeedMilkRecord;
import com.alroren.milking.model.FeverRecord;
import com.alroren.milking.model.GrowRecord;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.MedicineRecord;
import com.alroren.milking.model.Record;
import com.alroren.milking.model.SleepRecord;
import com.alroren.milking.model.WCRecord;
import com.alroren.milking.model.WalkRecord;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

public class RecordListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Holds the caller's own list by reference, so a removal in delRecord changes that list
     * directly.
     */
    List<? extends Record> data;
    SwipeListView listView;

    public RecordListAdapter(Context context, List<? extends Record> data, SwipeListView listView){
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
    public Record getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the row position.
        return position;
    }

    private class  ViewHolder{
        TextView date, suishouji, type, amount;
        ImageView del;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_record_item, parent, false);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.suishouji = (TextView) convertView.findViewById(R.id.suishouji);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.amount = (TextView) convertView.findViewById(R.id.amount);
            holder.del = (ImageView) convertView.findViewById(R.id.del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each subtype is checked by an independent if, and each matching branch sets both the
        // type and the amount text.
        if(getItem(position) instanceof FeedBreastRecord){
            holder.type.setText("母乳");
            FeedBreastRecord feedBreastRecord = ((FeedBreastRecord)getItem(position));
            // When feedAmount is 0, momTime is split by 60 into two parts labelled as minutes and
            // seconds, for example 125 gives 2 and 5. Otherwise the amount is shown in ml.
            holder.amount.setText((feedBreastRecord.feedAmount == 0 ? feedBreastRecord.momTime / 60 + "分" + feedBreastRecord.momTime % 60 + "秒" : feedBreastRecord.feedAmount + "ml"));
        }
        if(getItem(position) instanceof FeedMilkRecord){
            // fromType 0 and 1 select two different labels; any other value sets no type text in
            // this branch.
            if(((FeedMilkRecord)getItem(position)).fromType == 0) {
                holder.type.setText("奶瓶");
            }else if(((FeedMilkRecord)getItem(position)).fromType == 1){
                holder.type.setText("一键冲奶");
            }
            holder.amount.setText(((FeedMilkRecord)getItem(position)).redmilkAmount + "ml");
        }
        if(getItem(position) instanceof FeedFoodRecord){
            holder.type.setText("辅食");
            holder.amount.setText(((FeedFoodRecord)getItem(position)).foodName + " " + ((FeedFoodRecord)getItem(position)).feedAmount);
        }
        if(getItem(position) instanceof FeverRecord){
            holder.type.setText("量体温");
            holder.amount.setText(((FeverRecord)getItem(position)).fever + "℃");
        }
        if(getItem(position) instanceof MedicineRecord){
            holder.type.setText("吃药");
            holder.amount.setText(((MedicineRecord)getItem(position)).medicineName + " " + ((MedicineRecord)getItem(position)).amount);
        }
        if(getItem(position) instanceof SleepRecord){
            holder.type.setText("睡觉");
            // Sleep and walk records show a start to end range, formatted as HH:mm from happenTime
            // and endTime.
            holder.amount.setText(DateTimeUtils.getDateTime(((SleepRecord)getItem(position)).happenTime, "HH:mm") + " - " + DateTimeUtils.getDateTime(((SleepRecord)getItem(position)).endTime, "HH:mm"));
        }
        if(getItem(position) instanceof WalkRecord){
            holder.type.setText("遛弯");
            holder.amount.setText(DateTimeUtils.getDateTime(((WalkRecord)getItem(position)).happenTime, "HH:mm") + " - " + DateTimeUtils.getDateTime(((WalkRecord)getItem(position)).endTime, "HH:mm"));

        }
        if(getItem(position) instanceof WCRecord){
            holder.type.setText("换尿布");
            // The label starts at the code-0 text, so a type code outside 0 to 3 shows that text.
            // A status of 0 picks one label, and any other status picks the other.
            String type = "嘘嘘";
            switch (((WCRecord)getItem(position)).type){
                case 0:
                    type = "嘘嘘";
                    break;
                case 1:
                    type = "便便";
                    break;
                case 2:
                    type = "嘘嘘+便便";
                    break;
                case 3:
                    type = "无";
                    break;
            }
            holder.amount.setText(type + " " + (((WCRecord)getItem(position)).status == 0 ? "正常" : "异常"));
        }
        if(getItem(position) instanceof BatheRecord){
            holder.type.setText("洗澡");
            holder.amount.setText("");
        }
        if(getItem(position) instanceof GrowRecord){
            GrowRecord record = (GrowRecord)getItem(position);
            // Only one measurement is shown, checked in order weight, then height, then head. A
            // record with non-zero weight and height shows only the weight, and a record with all
            // three at zero shows a head of 0cm.
            if(record.weight != 0){
                holder.type.setText("添加体重");
                holder.amount.setText(record.weight + "kg");
            }else if(record.height != 0){
                holder.type.setText("添加身高");
                holder.amount.setText(record.height + "cm");
            }else {
                holder.type.setText("添加头围");
                holder.amount.setText(record.head + "cm");
            }
        }

        // Every record's date comes from the shared happenTime field, whatever its subtype.
        holder.date.setText(DateTimeUtils.getDateTime(getItem(position).happenTime, "yyyy-MM-dd HH:mm"));

        // Captures the position at bind time. delRecord uses it to pick the record and build the
        // request.
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delRecord(position);
            }
        });

        FontManager.changeFonts((ViewGroup) convertView);

        return convertView;
    }

    /**
     * The url stays empty when no subtype matches, and in that case the request is never sent.
     */
    private void delRecord(final int position){
        String url = "";
        JSONObject param = new JSONObject();
        if(getItem(position) instanceof FeedBreastRecord){
            url = "https://www.server.example/if/feedBreast/del.htm?";
        }
        if(getItem(position) instanceof FeedMilkRecord){
            url = "https://www.server.example/if/feedMilk/del.htm?";
            // Milk records also send fromType. Grow records send the time and all three
            // measurements alongside the id.
            param.put("fromType", ((FeedMilkRecord) getItem(position)).fromType);

        }
        if(getItem(position) instanceof FeedFoodRecord){
            url = "https://www.server.example/if/feedFood/del.htm?";
        }
        if(getItem(position) instanceof FeverRecord){
            url = "https://www.server.example/if/fever/del.htm?";
        }
        if(getItem(position) instanceof MedicineRecord){
            url = "https://www.server.example/if/medicine/del.htm?";
        }
        if(getItem(position) instanceof SleepRecord){
            url = "https://www.server.example/if/sleep/del.htm?";
        }
        if(getItem(position) instanceof WalkRecord){
            url = "https://www.server.example/if/sport/del.htm?";
        }
        if(getItem(position) instanceof WCRecord){
            url = "https://www.server.example/if/wc/del.htm?";
        }
        if(getItem(position) instanceof BatheRecord){
            url = "https://www.server.example/if/water/del.htm?";
        }
        if(getItem(position) instanceof GrowRecord){
            url = "https://www.server.example/if/grow/del.htm?";
            param.put("growTime", ((GrowRecord)getItem(position)).happenTime);
            param.put("weight", ((GrowRecord)getItem(position)).weight);
            param.put("height", ((GrowRecord)getItem(position)).height);
            param.put("head", ((GrowRecord)getItem(position)).head);
        }

        if(!TextUtils.isEmpty(url)) {
            // The credential fields are added for every subtype. babyId is taken from the first
            // entry of the user's babyList.
            param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
            param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
            param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
            param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
            param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);
            param.put("id", getItem(position).id);
            // The record is captured before the async request, so the callback removes this exact
            // object even if positions shift meanwhile.
            final Record record = getItem(position);
            // The JSON body is sent as a UTF-8 string entity. The response is handled later in one
            // of the two callbacks below.
            HttpUtil.post(context, url, new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // Logs the raw response body before it is parsed.
                    Log.d("RecordListAdapter", "getCode : " + new String(bytes));
                    HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                    // The list changes only when HttpResultParse.parse returns true for the parsed
                    // result.
                    if (HttpResultParse.parse(context, result)) {
                        try{
                            // The list may have changed while the request was in flight, so the
                            // deleted record itself is removed; if it is already gone, the list
                            // is left as is.
                            data.remove(record);
                        }catch (IndexOutOfBoundsException e){
                            e.printStackTrace();
                        }
                        // The notify redraws the rows without the removed record. closeOpenedItems
                        // then closes any row still swiped open.
                        notifyDataSetChanged();
                        listView.closeOpenedItems();
                    }
                }
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // On failure the list is left unchanged. The toast uses the application
                    // context and the net_error string resource.
                    Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
