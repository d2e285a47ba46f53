/*
 * Binds a list of Suishouji notes into rows showing avatar, name, text, an optional place, time, a
 * picture grid and a dated status strip, and wires each row's share and delete buttons. getView
 * fills a recycled row through ViewHolder. The share button turns the note's picture URLs into one
 * long bitmap and hands it to share, which opens the share panel of the hosting ShareActivity. The
 * delete button goes through del, which asks for confirmation, posts the note id with the
 * logged-in user's credentials, and removes the note from data once the server result is accepted.
 */
package com.alroren.milking.ui.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Suishouji;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Base.ShareActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.view.ChildGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.media.UMImage;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SuishoujiListAdapter extends BaseAdapter {

    /**
     * Used for inflating rows and, cast to ShareActivity, for the confirm dialog, the loading
     * indicator and the share panel.
     */
    Context context;
    LayoutInflater inflater;
    /**
     * This is the caller's own list reference, so the removal in del also shrinks the caller's
     * list.
     */
    List<Suishouji> data;
    /**
     * Built once by initImageOptions and shared by every row's avatar load.
     */
    public DisplayImageOptions options;
    /**
     * Overwritten by each row that has pictures, so it only ever holds the last bound row's URL
     * list; each grid keeps its own list through its PhotoAdapter.
     */
    List<String> pics = new ArrayList<>();

    public SuishoujiListAdapter(Context c, List<Suishouji> data) {
        this.context = c;
        inflater = LayoutInflater.from(context);
        this.data = data;
        // Must run before the first getView, because every avatar load passes options.
        initImageOptions();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Suishouji getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes when an earlier note is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Only a freshly inflated row looks up its views; a recycled row reuses the ViewHolder
        // kept in its tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_suishouji_item, parent, false);
            vh.txt_status_date = (TextView) convertView.findViewById(R.id.txt_status_date);
            vh.name = (TextView) convertView.findViewById(R.id.name);
            vh.content = (TextView) convertView.findViewById(R.id.content);
            vh.place = (TextView) convertView.findViewById(R.id.place);
            vh.share = (TextView) convertView.findViewById(R.id.txt_share);
            vh.del = (TextView) convertView.findViewById(R.id.txt_del);
            vh.time = (TextView) convertView.findViewById(R.id.time);
            vh.icon = (ImageView) convertView.findViewById(R.id.icon);
            vh.gview = (ChildGridView) convertView.findViewById(R.id.gview);
            vh.ll_location = (LinearLayout) convertView.findViewById(R.id.ll_location);
            vh.ll_status = (LinearLayout) convertView.findViewById(R.id.status);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.name.setText(getItem(position).username);
        vh.content.setText(getItem(position).noteContent);
        // Both branches set visibility, so a recycled row never keeps the previous note's place
        // row; a null or empty place hides it.
        if (!TextUtils.isEmpty(getItem(position).place)) {
            vh.ll_location.setVisibility(View.VISIBLE);
            vh.place.setText(getItem(position).place);
        } else {
            vh.ll_location.setVisibility(View.GONE);
        }
        vh.time.setText(DateTimeUtils.format(getItem(position).createTime));

        ImageLoader.getInstance().displayImage(getItem(position).userimage, vh.icon, options);
        // Clearing the adapter first stops a recycled row from showing the previous note's
        // pictures when this note has none.
        vh.gview.setAdapter(null);
        if (!TextUtils.isEmpty(getItem(position).pictureUrl)) {
            // pictureUrl is comma separated, so "a.jpg,b.jpg" gives two grid cells; the emptiness
            // check above keeps split from producing one blank entry.
            pics = Arrays.asList(getItem(position).pictureUrl.split(","));
            PhotoAdapter adapter = new PhotoAdapter(context, pics);
            vh.gview.setAdapter(adapter);
        }
        // Only specialStatus 1 shows the strip, with createTime formatted as yyyy-MM-dd.
        if (getItem(position).specialStatus == 1) {
            vh.ll_status.setVisibility(View.VISIBLE);
            vh.txt_status_date.setText(DateTimeUtils.getDateTime(getItem(position).createTime, "yyyy-MM-dd"));
        } else {
            vh.ll_status.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind and capture this bind's position, so a recycled row
        // acts on the note it now shows.
        vh.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pictureUrl = getItem(position).pictureUrl;
                // Notes without pictures are shared as text only
                Bitmap longPic = TextUtils.isEmpty(pictureUrl) ? null : ScreenUtils.getLongPic(Arrays.asList(pictureUrl.split(",")));
                share(longPic, getItem(position).noteContent);
            }
        });
        vh.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read at tap time; del separately captures the Suishouji object for the
                // later removal.
                del(getItem(position).id, position);
            }
        });
        // Fonts are reapplied on every bind, recycled rows included.
        FontManager.changeFonts((ViewGroup) convertView);
        return convertView;
    }

    /**
     * Avatar options: one placeholder for loading, empty URI and failure, memory and disk caching,
     * RGB_565 decoding, and a rounded displayer whose 360 radius rounds the avatar.
     */
    public void initImageOptions() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.babyhead_normal)             //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.babyhead_normal)         //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.babyhead_normal)                //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)                                   //设置图片下载后是否缓存在内存中
                .cacheOnDisk(true)                                    //设置图片下载后是否缓存在sd卡中
                .considerExifParams(true)                              //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)  //设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)                 //设置图片的解码类型
                .displayer(new RoundedBitmapDisplayer(360))                     //设置图片圆角
                .build();
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView icon;
        ChildGridView gview;
        TextView txt_status_date;
        TextView name, content, place, time, share, del;
        LinearLayout ll_location, ll_status;
    }

    /**
     * Nothing is sent until the user confirms in the dialog. Context must be a ShareActivity
     * or the casts here throw ClassCastException.
     */
    private void del(final int id, final int position) {
        // The object is captured, not the position, because the position may point at a different
        // note by the time the response arrives.
        final Suishouji note = getItem(position);
        ((ShareActivity) context).showAlertDailog("确定要删除此条随手记么？", context.getResources().getString(R.string.cancel), "删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ShareActivity) context).mDialog.dismiss();
            }
        }, new View.OnClickListener() {
            // The dialog is closed and the loading indicator shown before the request is sent, so
            // onFinish has an indicator to dismiss.
            @Override
            public void onClick(View v) {
                ((ShareActivity) context).mDialog.dismiss();
                ((ShareActivity) context).showLoading("正在删除随手记...");
                // The body carries the login user's group id and token, user id and token, and the
                // note id, serialized to JSON and sent as a UTF-8 string entity.
                JSONObject param = new JSONObject();
                param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
                param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
                param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
                param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
                param.put("id", id);
                HttpUtil.post(context, "https://www.dairyapp.example/if/notes/del.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.d("Suishouji", "getCode : " + new String(responseBody));
                        // The body is decoded with the platform default charset and mapped onto
                        // HttpResult.
                        HttpResult res = JSON.parseObject(new String(responseBody), HttpResult.class);
                        // The note captured at the tap is removed only when
                        // HttpResultParse.parse accepts the result. Otherwise the list stays as it
                        // is.
                        if (HttpResultParse.parse(context, res)) {
                            data.remove(note);
                            notifyDataSetChanged();
                        }

                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Any network failure only shows the generic net_error toast; data is left
                        // unchanged.
                        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                                MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    }

                    // AsyncHttpResponseHandler calls onFinish after both success and failure, so
                    // the loading indicator closes either way.
                    @Override
                    public void onFinish() {
                        ((ShareActivity) context).dismissLoading(0);
                    }
                });

            }
        });

    }

    /**
     * A null bitmap opens a text-only panel with the note text; otherwise the bitmap is wrapped
     * once and shared by every per-platform content.
     */
    private void share(Bitmap bitmap, String content) {
        if (bitmap == null) {
            new ShareAction((ShareActivity) context).setDisplayList(((ShareActivity) context).displayList).withText(content).setListenerList(((ShareActivity) context).listenerList).open();
        } else {
            UMImage thumb = new UMImage(context, bitmap);
            ShareContent scWeixin = new ShareContent();
            scWeixin.mMedia = thumb;
            ShareContent scWeibo = new ShareContent();
            scWeibo.mMedia = thumb;
            // An empty note text falls back to "分享图片" ("share picture") on the entries that carry
            // text.
            scWeibo.mText = TextUtils.isEmpty(content) ? "分享图片" : content;
            ShareContent scQQ = new ShareContent();
            scQQ.mMedia = thumb;
            ShareContent scQZone = new ShareContent();
            scQZone.mMedia = thumb;
            scQZone.mText = TextUtils.isEmpty(content) ? "分享图片" : content;
            // Only this last entry is given a target URL.
            scQZone.mTargetUrl = "http://www.dairyapp.example";
            new ShareAction((ShareActivity) context).setDisplayList(((ShareActivity) context).displayList).setContentList(scWeixin, scWeixin, scWeibo, scQQ, scQZone).setListenerList(((ShareActivity) context).listenerList).open();
        }
    }
}
