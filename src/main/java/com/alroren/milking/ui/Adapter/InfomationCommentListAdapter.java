/*
 * Binds each Comment of a list held by reference to a layout_infomation_comment_item row. Each
 * row's child views are cached in a ViewHolder stored as the row's tag. Avatars load through the
 * shared ImageLoader, using one set of options built in the constructor. The like icon and count
 * come from the comment's isLike and likes fields. A tap on an unliked icon calls back into the
 * owning InfomationContentActivity with the comment id and row position; this adapter itself never
 * changes a comment.
 */
package com.alroren.milking.ui.Adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroren.milking.R;
import com.alroren.milking.model.Comment;
import com.alroren.milking.ui.InfomationContentActivity;
import com.alroren.milking.utils.DateTimeUtils;
import com.alroren.milking.utils.FontManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Date;
import java.util.List;

/**
 * Comments under an article. Tapping the like icon of a comment not yet liked sends the like
 * through the activity, which updates the row once the server accepts it.
 */
public class InfomationCommentListAdapter extends BaseAdapter {

    List<Comment> data;
    LayoutInflater inflater;
    InfomationContentActivity activity;
    DisplayImageOptions options;

    public InfomationCommentListAdapter(InfomationContentActivity activity, List<Comment> data) {
        this.activity = activity;
        this.data = data;
        inflater = LayoutInflater.from(activity);
        // Built once and reused by every row. babyhead_normal stands in while loading, for an
        // empty uri and on failure. Images are cached in memory and on disk, decoded as RGB_565
        // and drawn with corners rounded to a 360-pixel radius.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.babyhead_normal)
                .showImageForEmptyUri(R.mipmap.babyhead_normal)
                .showImageOnFail(R.mipmap.babyhead_normal)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();
    }

    @Override
    public int getCount() {
        // There is no null check here, so the list passed to the constructor must not be null.
        return data.size();
    }

    @Override
    public Comment getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row looks up its child views; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_infomation_comment_item, parent, false);
            holder.img_user = (ImageView) convertView.findViewById(R.id.img_user);
            holder.img_zan = (ImageView) convertView.findViewById(R.id.img_zan);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            holder.txt_zan = (TextView) convertView.findViewById(R.id.txt_zan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Comment comment = getItem(position);
        ImageLoader.getInstance().displayImage(comment.getUserimage(), holder.img_user, options);
        holder.txt_name.setText(comment.getUsername());
        // createTime is taken as epoch milliseconds.
        holder.txt_date.setText(DateTimeUtils.format(new Date(comment.getCreateTime())));
        holder.txt_content.setText(comment.getContent());
        // The empty-string prefix turns the numeric like count into text.
        holder.txt_zan.setText("" + comment.getLikes());
        // isLike 0 shows the plain icon; any other value shows the liked icon.
        holder.img_zan.setImageResource(comment.getIsLike() == 0
                ? R.mipmap.favorite_zan_icon : R.mipmap.favorite_zan_point);
        // A fresh listener is set on each bind, so a recycled row acts on the comment and position
        // it shows now, not the ones it was first built for.
        holder.img_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs at tap time, so a comment whose isLike is no longer 0 ignores
                // taps.
                if (comment.getIsLike() == 0) {
                    // Any type other than 0 likes a comment.
                    activity.zan(1, comment.getId(), position);
                }
            }
        });
        // Fonts are applied on every bind, recycled rows included.
        FontManager.changeFonts((ViewGroup) convertView);
        return convertView;
    }

    private class ViewHolder {
        ImageView img_user, img_zan;
        TextView txt_name, txt_date, txt_content, txt_zan;
    }
}
