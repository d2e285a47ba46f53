/*
 * Fills an article list in which each row shows a cover image, a category badge, the publish day
 * and month, a read count and the title. Tapping the cover opens InfomationContentActivity for
 * that article. getView reuses rows through a ViewHolder, rebinds each row from the Infomation at
 * its position, and replays a slide-in animation on the badge at every bind.
 */
package com.alroren.milking.ui.Adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroren.milking.R;
import com.alroren.milking.model.Infomation;
import com.alroren.milking.ui.InfomationContentActivity;
import com.alroren.milking.utils.FontManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InfomationListAdapter extends BaseAdapter {

    //1-奶粉 2-明星 3-育儿 4-健康
    List<Infomation> data;
    LayoutInflater inflater;
    Context context;
    public DisplayImageOptions options;
    /**
     * The pattern dd/MMM with Locale.UK gives a two-digit day, a slash and an English three-letter
     * month abbreviation, whatever the device language.
     */
    SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd/MMM", Locale.UK);
    List<String> pics=new ArrayList<String>();

    public InfomationListAdapter(Context context, List<Infomation> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        initImageOptions();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Infomation getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow slots in the list rather than articles.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and their views cached in the tag; recycled rows reuse that
        // holder.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.layout_infomation_item,parent,false);
            holder.img_bg=(ImageView)convertView.findViewById(R.id.img_bg);
            holder.img_type=(ImageView)convertView.findViewById(R.id.img_type);
            holder.txt_title=(TextView)convertView.findViewById(R.id.txt_title);
            holder.txt_date=(TextView)convertView.findViewById(R.id.txt_date);
            holder.txt_read=(TextView)convertView.findViewById(R.id.txt_read);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // Final so the click listener below reads this position's article; the listener is set on
        // every bind, so a recycled row opens the article it currently shows.
        final Infomation infomation=getItem(position);
        ImageLoader.getInstance().displayImage(infomation.getCover(),holder.img_bg,options);
        switch (infomation.getType()){
            case 1:
                holder.img_type.setImageResource(R.mipmap.naifen_label);
                break;
            case 2:
                holder.img_type.setImageResource(R.mipmap.mingxin_label);
                break;
            case 3:
                holder.img_type.setImageResource(R.mipmap.yuer_label);
                break;
            case 4:
                holder.img_type.setImageResource(R.mipmap.jiankang_label);
                break;
        }
        // Runs on every getView call, including when a row scrolls back into view: the badge
        // starts 200 pixels left of its place and slides back over 1500 ms.
        ObjectAnimator.ofFloat(holder.img_type,"translationX",-200.0f,0.0f).setDuration(1500).start();

        // SimpleDateFormat.format needs publishTime to be a Date or a Number of epoch
        // milliseconds.
        holder.txt_date.setText(simpleDateFormat.format(infomation.getPublishTime()));
        holder.txt_read.setText("阅读: "+infomation.getReadQuantity());
        // A double quote and a line break go before the title, so the quote mark sits on its own
        // line.
        holder.txt_title.setText("\""+"\n"+infomation.getTitle());

        holder.img_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content screen receives the in-app URL as url and the public URL as
                // shareUrl, plus the title, summary, cover image, id and type of the tapped
                // article.
                Intent intent=new Intent(context,InfomationContentActivity.class);
                intent.putExtra("url",infomation.getAppUrl());
                intent.putExtra("shareUrl",infomation.getPublishUrl());
                intent.putExtra("title",infomation.getTitle());
                intent.putExtra("summary",infomation.getSummary());
                intent.putExtra("img",infomation.getCover());
                intent.putExtra("id",infomation.getId());
                intent.putExtra("type",infomation.getType());
                context.startActivity(intent);
            }
        });
        FontManager.changeFonts((ViewGroup)convertView);
        return convertView;
    }

    /**
     * Covers show bg_loading while loading and for an empty or failed URI, are cached in memory
     * and on disk, and decode as RGB_565 at two bytes per pixel.
     */
    public void initImageOptions(){
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bg_loading)
                .showImageForEmptyUri(R.mipmap.bg_loading)
                .showImageOnFail(R.mipmap.bg_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private class ViewHolder{
        ImageView img_bg;
        ImageView img_type;
        TextView txt_title;
        TextView txt_date;
        TextView txt_read;
    }
}
