/*
 * Feeds a photo grid from a list of path strings, drawing each one as a square tile a third of the
 * usable screen width. An entry equal to "add" is a placeholder tile that shows a fixed drawable
 * and starts adding a photo. Every other entry is loaded from local storage and opens a preview
 * when tapped. The list passed to the constructor is stored rather than copied, so the caller's
 * changes show after notifyDataSetChanged.
 */
package com.alroren.milking.ui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alroren.milking.R;
import com.alroren.milking.ui.SuishoujiCreatActivity;
import com.alroren.milking.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<String> paths = new ArrayList<>();

    public PhotoGridAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.paths = imagePaths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public String getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_photo_item, parent, false);

            int screenWidth = ScreenUtils.getScreenWidth(context);
            // Each tile's side is a third of the screen width minus 20dp; for example, a 1080px
            // width with 20dp converting to 60px leaves 1020, so each tile is 340px square.
            int width = screenWidth - ScreenUtils.dip2px(context, 20.0F);
            holder.image = (ImageView) convertView.findViewById(R.id.img);
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            params.height = width / 3;
            params.width = width / 3;
            holder.image.setLayoutParams(params);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if ("add".equals(getItem(position))) {
            ImageLoader.getInstance().displayImage("drawable://2130903072", holder.image, ((SuishoujiCreatActivity) context).options);
            // Listeners are set on every bind because a recycled view may now show a different
            // entry or position.
            holder.image.setOnClickListener(new AddPhotoClickListener(this));
        } else {
            ImageLoader.getInstance().displayImage("file:///" + getItem(position), holder.image, ((SuishoujiCreatActivity) context).options);
            holder.image.setOnClickListener(new PreviewPhotoClickListener(this, position));
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView image;
    }
}
