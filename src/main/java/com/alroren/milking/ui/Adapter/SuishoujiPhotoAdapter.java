/*
 * Feeds a grid of local photo paths on the note-creation screen, where the entry "add" stands for
 * an add-photo button. Each cell is sized to a third of the screen width less a margin. Tapping
 * the add cell calls addPhoto on the host SuishoujiCreatActivity; tapping a photo builds a pager
 * Intent and passes it to previewPhoto. The caller's path list is kept as is, so changes made to
 * it show after notifyDataSetChanged.
 */
package com.alroren.milking.ui.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alroren.milking.R;
import com.alroren.milking.ui.SuishoujiCreatActivity;
import com.alroren.milking.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPagerActivity;

public class SuishoujiPhotoAdapter extends BaseAdapter {

    /**
     * The empty initial list is replaced by the constructor argument itself, not a copy.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    DisplayImageOptions photooptions;

    public SuishoujiPhotoAdapter(final Context c, ArrayList<String> paths) {
        this.context = c;
        inflater = LayoutInflater.from(context);
        this.photoPaths = paths;
        // Unlike the avatar options, a missing or failing path shows btn_close and no rounding is
        // applied.
        photooptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.babyhead_normal)             //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.btn_close)         //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.btn_close)                //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)                                   //设置图片下载后是否缓存在内存中
                .cacheOnDisk(true)                                    //设置图片下载后是否缓存在sd卡中
                .considerExifParams(true)                              //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)  //设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)                 //设置图片的解码类型
                .build();
    }

    @Override
    public int getCount() {
        return photoPaths.size();
    }

    @Override
    public String getItem(int position) {
        return photoPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_photo_item, parent, false);
            // The cell side is the screen width less what dip2px returns for 20, divided by three;
            // on a 1080 px screen where that returns 60, each cell is 1020 / 3 = 340 px square.
            int w = ScreenUtils.getScreenWidth(context);
            w = w - ScreenUtils.dip2px(context, 20);
            vh.img = (ImageView) convertView.findViewById(R.id.img);
            ViewGroup.LayoutParams lp = vh.img.getLayoutParams();
            lp.height = w / 3;
            lp.width = w / 3;
            vh.img.setLayoutParams(lp);
            // Sizing happens only on inflation; recycled cells keep their size.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // "add" is the placeholder entry for the add-photo button
        if ("add".equals(getItem(position))) {
            // The context is cast to SuishoujiCreatActivity without a check here, so the add cell
            // needs that host.
            ImageLoader.getInstance().displayImage("drawable://2130903095", vh.img, ((SuishoujiCreatActivity)context).options);
            vh.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SuishoujiCreatActivity) context).addPhoto();
                }
            });
        } else {
            ImageLoader.getInstance().displayImage("file:///" + getItem(position), vh.img, photooptions);
            vh.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhotoPagerActivity.class);
                    // current_item is the tapped grid position.
                    intent.putExtra("current_item", position);
                    // A copy is made so removing "add" leaves the adapter's list intact; remove
                    // drops only the first "add".
                    ArrayList<String> ls = new ArrayList<>();
                    ls.addAll(photoPaths);
                    ls.remove("add");
                    intent.putExtra("photos", ls);
                    // Preview runs only when hosted by SuishoujiCreatActivity; otherwise the tap
                    // does nothing.
                    if (context instanceof SuishoujiCreatActivity) {
                        ((SuishoujiCreatActivity) context).previewPhoto(intent);
                    }
                }
            });
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView img;
    }
}
