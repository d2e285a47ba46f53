/*
 * Backs a pinned-section list of care records in which date header rows (view type 1) are the ones
 * reported as pinned and record rows (view type 0) follow them. Each record row shows a time, an
 * icon chosen by its Code and a description; in delete mode a delete icon appears, tapping it
 * slides the row 80dp left to expose a delete button, and tapping the shifted row slides it back.
 * The slide state lives in each record's opened flag, so recycled views restore it and leaving
 * delete mode clears it. The delete button posts a JSON request chosen by the record's Code with
 * the logged-in user's credentials; on an accepted response the record leaves the list and
 * DataListActivity checks for emptiness.
 */
package com.alroren.milking.ui.Adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.RecordDataForList;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.DataListActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.view.PinnedSectionListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.Date;
import java.util.List;

public class DataPinnedAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private Context context;

    /**
     * Headers and records share one list; each entry's ViewType says which it is and must be 0 or
     * 1, the range getViewTypeCount promises the ListView.
     */
    private List<RecordDataForList> datas;//All Data Include Date Title
    /**
     * Read on every bind, so a change made through setDelStatus shows only once the rows are
     * redrawn, e.g. after notifyDataSetChanged.
     */
    private boolean isDel = false;

    public DataPinnedAdapter(Context context, List<RecordDataForList> items) {
        this.context = context;
        this.datas = items;
    }

    /**
     * 设置是否删除状态
     * @param isDel
     */
    public void setDelStatus(boolean isDel) {
        this.isDel = isDel;
    }

    /**
     * 获取是否删除状态
     * @return
     */
    public boolean getDelStatus() {
        return isDel;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public int getItemViewType(int position) {
        return datas.get(position).ViewType;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public RecordDataForList getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a record is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Captured as final so the click listeners created in this bind act on this record, even
        // after the holder is reused for another row.
        final RecordDataForList item = getItem(position);

        switch (getItemViewType(position)) {
            case 0:
                DataViewHolder dataviewHolder;
                if(convertView == null) {
                    dataviewHolder = new DataViewHolder();
                    // Inflated without a parent, so layout params declared on the layout's root
                    // are not applied against the list.
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_datalist_item, null);
                    // Fonts are applied once, when the row view is created; recycled views already
                    // carry them.
                    FontManager.changeFonts((FrameLayout) convertView);
                    dataviewHolder.txt_del = (TextView) convertView.findViewById(R.id.txt_del);
                    dataviewHolder.ll_shade = (LinearLayout) convertView.findViewById(R.id.ll_shade);
                    dataviewHolder.img_del = (ImageView) convertView.findViewById(R.id.img_del);
                    dataviewHolder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
                    dataviewHolder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
                    dataviewHolder.txt_desc = (TextView) convertView.findViewById(R.id.txt_desc);
                    convertView.setTag(dataviewHolder);
                }
                else
                    dataviewHolder = (DataViewHolder) convertView.getTag();
                dataviewHolder.txt_time.setText(DateTimeUtils.getDateTime(item.date, "HH:mm"));

                // A Code with no case here sets no icon, so the recycled view keeps the icon it
                // last showed.
                switch(item.Code) {
                    case "np":
                        dataviewHolder.img_icon.setImageResource(R.mipmap.icon_bottle);
                        break;
                    case "mr":
                        dataviewHolder.img_icon.setImageResource(R.mipmap.icon_mommy);
                        break;
                    case "fs":
                        dataviewHolder.img_icon.setImageResource(R.mipmap.icon_solid_food);
                        break;
                    case "hnb":
                        dataviewHolder.img_icon.setImageResource(R.mipmap.icon_diaper);
                        break;
                    case "sjj":
                        dataviewHolder.img_icon.setImageResource(R.mipmap.icon_sleep);
                        break;
                    case "yjcn":
                        dataviewHolder.img_icon.setImageResource(R.mipmap.icon_milking);
                        break;
                    case "xzz":
                        dataviewHolder.img_icon.setImageResource(R.mipmap.icon_bathe);
                        break;
                    case "ltw":
                        dataviewHolder.img_icon.setImageResource(R.mipmap.icon_temperature);
                        break;
                    case "cyy":
                        dataviewHolder.img_icon.setImageResource(R.mipmap.icon_medicine);
                        break;
                    case "lw":
                        dataviewHolder.img_icon.setImageResource(R.mipmap.icon_walk);
                        break;
                    case "wt":
                        dataviewHolder.img_icon.setImageResource(R.mipmap.icon_weight);
                        break;
                    case "high":
                        dataviewHolder.img_icon.setImageResource(R.mipmap.icon_height);
                        break;
                    case "head":
                        dataviewHolder.img_icon.setImageResource(R.mipmap.icon_head);
                        break;
                    case "ym":
                        dataviewHolder.img_icon.setImageResource(R.mipmap.ico_vaccine);
                        break;
                }

                dataviewHolder.txt_desc.setText(item.desc);

                // Final copies so the anonymous listeners below can reach the views of this bind.
                final LinearLayout ll_shade_final = dataviewHolder.ll_shade;
                final TextView txt_del_final = dataviewHolder.txt_del;

                if(isDel) {//显示或者消失删除
                    dataviewHolder.img_del.setVisibility(View.VISIBLE);
                }
                else {
                    dataviewHolder.img_del.setVisibility(View.GONE);
                    // Leaving delete mode also closes any row slid open earlier, so re-entering
                    // delete mode shows every row closed.
                    item.opened = false;
                }


                // Restores the slide without animation: an open row sits 80dp to the left with the
                // delete button and shade enabled, a closed row sits at 0 with both disabled so it
                // ignores taps on them.
                if (item.opened) {//根据“opened”，设置item是展开还是收起的状态
                    ll_shade_final.setTranslationX(-ScreenUtils.dip2px(context, 80));
                    dataviewHolder.txt_del.setEnabled(true);
                    dataviewHolder.ll_shade.setEnabled(true);
                } else {
                    ll_shade_final.setTranslationX(0);
                    dataviewHolder.txt_del.setEnabled(false);
                    dataviewHolder.ll_shade.setEnabled(false);
                }

                dataviewHolder.img_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//删除图标：展开wrap_content
                        // Animates from 0 to -80dp over 200ms and marks the record open so a later
                        // rebind keeps it open.
                        ObjectAnimator
                                .ofFloat(ll_shade_final, "translationX", 0.0F, -ScreenUtils.dip2px(context, 80))
                                .setDuration(200)
                                .start();
                        item.opened = true;
                        txt_del_final.setEnabled(true);
                        ll_shade_final.setEnabled(true);
                    }
                });

                // Reverses the slide and disables the delete button again, so a closed row cannot
                // be deleted by a tap on the hidden button.
                dataviewHolder.ll_shade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//被展开时，点击收起wrap_content

                        ObjectAnimator
                                .ofFloat(ll_shade_final, "translationX",-ScreenUtils.dip2px(context, 80),0.0F)
                                .setDuration(200)
                                .start();
                        txt_del_final.setEnabled(false);
                        ll_shade_final.setEnabled(false);
                        item.opened = false;
                    }
                });

                dataviewHolder.txt_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the one from this bind; delRecord reads whatever item is at
                        // that index when the button is pressed.
                        delRecord(position);
                    }
                });

                break;
            case 1:
                SectionViewHolder sectionviewHolder;
                if(convertView == null) {
                    sectionviewHolder = new SectionViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_datalist_title, null);
                    FontManager.changeFonts((LinearLayout) convertView);
                    sectionviewHolder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
                    convertView.setTag(sectionviewHolder);
                }
                else
                    sectionviewHolder = (SectionViewHolder) convertView.getTag();

                // Joins the yyyy-MM-dd date, a space and the weekday from DateTimeUtils, adding
                // the today suffix only when item.date falls on the current date.
                sectionviewHolder.txt_date.setText(DateTimeUtils.getDateTime(item.date,"yyyy-MM-dd") + " "
                        + DateTimeUtils.getWeekOfDate(item.date)
                        + (DateTimeUtils.isSameDate(item.date, new Date())?"(今天)":""));

                break;
        }

        return convertView;
    }

    /**
     * Sends the delete request for the record at position and skips header rows. The Code picks
     * endpoint and payload: np and yjcn share one endpoint and differ only in fromType 0 or 1, fs
     * and xzz send only happenTime, wt, high and head share a grow endpoint sending growTime with
     * all three measurements, and mr, hnb, sjj and lw send data and happenTime. Codes that have an
     * icon but no case here, such as ltw, cyy and ym, leave url empty, so nothing is sent and the
     * row stays.
     */
    private void delRecord(final int position) {
        if(getItemViewType(position) != 1) {
            String url = "";
            JSONObject param = new JSONObject();

            switch (getItem(position).Code) {
                case "np":
                    url = "https://api.babycare.example/if/feedMilk/del.htm?";
                    param.put("fromType", 0);
                    param.put("data", getItem(position).dataForDel);
                    param.put("happenTime", getItem(position).date);
                    break;
                case "mr":
                    url = "https://api.babycare.example/if/feedBreast/del.htm?";
                    param.put("data", getItem(position).dataForDel);
                    param.put("happenTime", getItem(position).date);
                    break;
                case "fs":
                    url = "https://api.babycare.example/if/feedFood/del.htm?";
                    param.put("happenTime", getItem(position).date);
                    break;
                case "hnb":
                    url = "https://api.babycare.example/if/wc/del.htm?";
                    param.put("data", getItem(position).dataForDel);
                    param.put("happenTime", getItem(position).date);
                    break;
                case "sjj":
                    url = "https://api.babycare.example/if/sleep/del.htm?";
                    param.put("data", getItem(position).dataForDel);
                    param.put("happenTime", getItem(position).date);
                    break;
                case "yjcn":
                    url = "https://api.babycare.example/if/feedMilk/del.htm?";
                    param.put("fromType", 1);
                    param.put("data", getItem(position).dataForDel);
                    param.put("happenTime", getItem(position).date);
                    break;
                case "xzz":
                    url = "https://api.babycare.example/if/water/del.htm?";
                    param.put("happenTime", getItem(position).date);
                    break;
                case "lw":
                    url = "https://api.babycare.example/if/sport/del.htm?";
                    param.put("data", getItem(position).dataForDel);
                    param.put("happenTime", getItem(position).date);
                    break;
                case "wt":
                case "high":
                case "head":
                    url = "https://api.babycare.example/if/grow/del.htm?";
                    param.put("growTime", getItem(position).date);
                    param.put("weight", getItem(position).weight);
                    param.put("height", getItem(position).height);
                    param.put("head", getItem(position).head);
                    break;
            }

            // The fields every endpoint shares are added only when a Code matched; babyId comes
            // from the first baby of the logged-in user, so that user must have at least one baby.
            if(!TextUtils.isEmpty(url)) {
                param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
                param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
                param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
                param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);

                param.put("babyId", MilkingApplication.getInstance().getLoginUser().babyList.get(0).id);

                param.put("id", getItem(position).id);
                // The record is taken now, not when the response arrives, because position may
                // refer to another row by then.
                final RecordDataForList record = getItem(position);

                HttpUtil.post(context, url, new StringEntity(JSON.toJSONString(param)
                        , "utf-8"), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        Log.d("RecordListAdapter", "getCode : " + new String(bytes));
                        HttpResult httpResult = JSON.parseObject(new String(bytes), HttpResult.class);

                        // Only a result that HttpResultParse.parse accepts removes the row;
                        // otherwise the list is left as it is.
                        if (HttpResultParse.parse(context, httpResult)) {
                            // remove(Object) finds the captured record by equality rather than by
                            // index, so rows added or removed while the request ran do not change
                            // which entry goes, and if the record is already gone nothing is
                            // removed.
                            try {
                                // The record was captured before the request and is removed by
                                // reference, so a list that shrank meanwhile loses the right row.
                                datas.remove(record);
                            }catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            // After the refresh the owning DataListActivity checks whether the
                            // list is empty; the cast requires the constructor's context to be
                            // that activity.
                            notifyDataSetChanged();
                            ((DataListActivity)context).checkEmpty();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // A network failure only shows a toast; the record stays in the list and
                        // its delete button can be pressed again.
                        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                                MilkingApplication.getInstance().getResources().getString(R.string.net_error),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        }

    }

    public class SectionViewHolder {
        TextView txt_date;
    }

    /**
     * Lookups for a record row, stored as the row's tag so a rebind skips findViewById.
     */
    public class DataViewHolder {
        TextView txt_del;
        LinearLayout ll_shade;

        ImageView img_del;
        TextView txt_time;
        ImageView img_icon;
        TextView txt_desc;
    }

}
