/*
 * Shows the notes feed: author, avatar, text, optional place, a photo grid from comma-separated
 * URLs and an optional dated header. The share and delete buttons get listeners bound to the row's
 * position. Delete goes through showDeleteDialog, which opens the activity's confirmation dialog
 * wired to the cancel and confirm listeners. Share builds a bitmap and calls shareNote, which
 * opens the share panel with text only or with the image. The context must be a SuishoujiActivity
 * for both.
 */
package com.alroren.milking.ui.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroren.milking.R;
import com.alroren.milking.model.Suishouji;
import com.alroren.milking.ui.SuishoujiActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontUtils;
import com.alroren.milking.view.ChildGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SuishoujiAdapter extends BaseAdapter {
    /**
     * Also cast to SuishoujiActivity for dialogs, loading messages and sharing.
     */
    Context context;
    LayoutInflater inflater;
    /**
     * Held without copying; the delete flow passes positions into this list.
     */
    List<Suishouji> items;
    public SuishoujiAdapter(Context context, List<Suishouji> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // Options are built here, before any row is drawn, because getView passes them to every
        // avatar load.
        initImageOptions();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Suishouji getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder{
        TextView dateView;
        TextView nameView;
        TextView contentView;
        TextView placeView;
        TextView shareView;
        TextView deleteView;
        TextView timeView;
        ImageView iconView;
        ChildGridView gridView;
        LinearLayout locationLayout;
        LinearLayout statusLayout;
    }
    /**
     * Overwritten on each bind with the current note's URLs, so it only ever holds the last bound
     * row's list.
     */
    List<String> pictureUrls = new ArrayList<String>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_suishouji_item, parent, false);
            holder.dateView = (TextView) convertView.findViewById(R.id.txt_status_date);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            holder.placeView = (TextView) convertView.findViewById(R.id.place);
            holder.shareView = (TextView) convertView.findViewById(R.id.txt_share);
            holder.deleteView = (TextView) convertView.findViewById(R.id.txt_del);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.gridView = (ChildGridView) convertView.findViewById(R.id.gview);
            holder.locationLayout = (LinearLayout) convertView.findViewById(R.id.ll_location);
            holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(getItem(position).username);
        holder.contentView.setText(getItem(position).noteContent);
        // An empty or null place hides the whole location line.
        if(TextUtils.isEmpty(getItem(position).place)) {
            holder.locationLayout.setVisibility(View.GONE);
        } else {
            holder.locationLayout.setVisibility(View.VISIBLE);
            holder.placeView.setText(getItem(position).place);
        }
        holder.timeView.setText(DateTimeUtils.format(getItem(position).createTime));
        // The avatar loads with the cached, rounded options from initImageOptions.
        ImageLoader.getInstance().displayImage(getItem(position).userimage, holder.iconView, imageOptions);
        // Cleared first, so a recycled row for a note without photos does not keep the previous
        // note's grid.
        holder.gridView.setAdapter(null);
        if(!TextUtils.isEmpty(getItem(position).pictureUrl)) {
            // The URLs are comma-separated: "a.jpg,b.jpg" gives a grid of two photos.
            pictureUrls = Arrays.asList(getItem(position).pictureUrl.split(","));
            PhotoAdapter adapter = new PhotoAdapter(context, pictureUrls);
            holder.gridView.setAdapter(adapter);
        }
        // specialStatus 1 shows the header bar with the note's date; any other value hides it.
        if(getItem(position).specialStatus == 1) {
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.dateView.setText(DateTimeUtils.getDateTime(getItem(position).createTime, "yyyy-MM-dd"));
        } else {
            holder.statusLayout.setVisibility(View.GONE);
        }

        // Listeners are rebound on each bind, so a recycled row acts on its current position.
        holder.shareView.setOnClickListener(new SuishoujiShareClickListener(this, position));
        holder.deleteView.setOnClickListener(new SuishoujiDeleteClickListener(this, position));
        FontUtils.changeFonts((ViewGroup) convertView);
        return convertView;
    }

    /**
     * The cancel button only closes the dialog; the delete button hands the note id and row
     * position to DeleteConfirmClickListener.
     */
    void showDeleteDialog(int id, int position) {
        ((SuishoujiActivity)context).showAlertDailog("确定要删除此条随手记么？", "取消", "删除", new CancelDialogClickListener(this), new DeleteConfirmClickListener(this, id, position));
    }


    /**
     * A null bitmap leads to a plain-text share using the activity's display and listener lists;
     * otherwise each content object carries the same image.
     */
    void shareNote(Bitmap bitmap, String content) {
        if(bitmap == null) {
            new ShareAction((SuishoujiActivity)context).setDisplayList(((SuishoujiActivity)context).displayList).withText(content).setListenerList(((SuishoujiActivity)context).listenerList).open();
        } else {
            UMImage image = new UMImage(context, bitmap);
            ShareContent shareSina = new ShareContent();
            shareSina.mMedia = image;

            ShareContent shareWx = new ShareContent();
            shareWx.mMedia = image;
            // Two of the contents carry text and fall back to a default caption when the note is
            // empty; the others carry only the image.
            shareWx.mText = TextUtils.isEmpty(content) ? "分享图片" : content;

            ShareContent shareQQ = new ShareContent();
            shareQQ.mMedia = image;

            ShareContent shareQzone = new ShareContent();
            shareQzone.mMedia = image;
            shareQzone.mText = TextUtils.isEmpty(content) ? "分享图片" : content;
            // This is the only content that sets a target URL.
            shareQzone.mTargetUrl="http://www.app-server.example";

            // The first content is used for the first two platforms
            new ShareAction((SuishoujiActivity)context).setDisplayList(((SuishoujiActivity)context).displayList)
                    .setContentList(shareSina, shareSina, shareWx, shareQQ, shareQzone)
                    .setListenerList(((SuishoujiActivity)context).listenerList).open();
        }
    }

    /**
     * Null until initImageOptions runs; the constructor runs it.
     */
    public DisplayImageOptions imageOptions;

    public void initImageOptions() {
        // Built once per adapter and shared by every avatar load in getView.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.babyhead_normal) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.babyhead_normal)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.babyhead_normal)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置图片的缩放方式
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .displayer(new RoundedBitmapDisplayer(360))//是否设置为圆角，弧度为多少
                .build();//构建完成
    }
}
