/*
 * Shows a user's saved articles as list rows and lets each row share, like, collect or uncollect
 * its article. getView binds a Favorite into a recycled row and attaches click listeners. The like
 * and collect listeners call zan, save or saveCancel, which post a JSON body with the logged-in
 * user's id and token. When HttpResultParse.parse accepts the result, they change the same
 * Favorite object in the data list and call notifyDataSetChanged, so getView redraws the row from
 * that object. The row's like and collect icons are therefore driven by the isLikes and
 * isCollection flags held in the model.
 */
package com.alroren.milking.ui.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.Favorite;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.InfomationFavoritesActivity;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.media.UMImage;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.text.SimpleDateFormat;
import java.util.List;

public class InfomationFavoriteAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself, not a copy, so the network callbacks below change Favorite
     * objects the caller also sees.
     */
    List<Favorite> data;
    LayoutInflater inflater;
    Context context;
    /**
     * Built once in the constructor by initImageOptions and reused for every row: options_cover
     * for the article cover, options_user for the author avatar.
     */
    public DisplayImageOptions options_cover;
    public DisplayImageOptions options_user;
    /**
     * Formats publishTime as numeric year-month-day for txt_date; one instance serves every row.
     */
    SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
    final String TAG="FavoriteAdapter";

    public InfomationFavoriteAdapter(Context context, List<Favorite> data) {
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
    public Favorite getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the list, not a particular
        // Favorite.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and has its child views looked up; a recycled row brings its
        // ViewHolder in the tag, so every field bound below is rewritten on each call.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.layout_infomation_favorite_item,parent,false);
            holder.img_user=(ImageView)convertView.findViewById(R.id.img_user);
            holder.img_cover=(ImageView)convertView.findViewById(R.id.img_cover);
            holder.img_type=(ImageView)convertView.findViewById(R.id.img_type);
            holder.img_share=(ImageView)convertView.findViewById(R.id.img_share);
            holder.img_zan=(ImageView)convertView.findViewById(R.id.img_zan);
            holder.img_save=(ImageView)convertView.findViewById(R.id.img_save);
            holder.txt_date=(TextView)convertView.findViewById(R.id.txt_date);
            holder.txt_read=(TextView)convertView.findViewById(R.id.txt_read);
            holder.txt_title=(TextView)convertView.findViewById(R.id.txt_title);
            holder.txt_name=(TextView)convertView.findViewById(R.id.txt_name);
            holder.txt_summary=(TextView)convertView.findViewById(R.id.txt_summary);
            holder.txt_zan=(TextView)convertView.findViewById(R.id.txt_zan);
            holder.txt_save=(TextView)convertView.findViewById(R.id.txt_save);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // Final so the click listeners below capture this position's Favorite; the listeners are
        // replaced on every bind, so a recycled row acts on the item it currently shows.
        final Favorite favorite=getItem(position);
        ImageLoader.getInstance().displayImage(favorite.getAuthorImage(),holder.img_user,options_user);
        ImageLoader.getInstance().displayImage(favorite.getThumbnail(),holder.img_cover,options_cover);
        // Type codes 1 to 4 each select one category badge image.
        switch (favorite.getType()){
            case 1:
                holder.img_type.setImageResource(R.mipmap.favorite_naifen);
                break;
            case 2:
                holder.img_type.setImageResource(R.mipmap.favorite_mingxing);
                break;
            case 3:
                holder.img_type.setImageResource(R.mipmap.favorite_yuer);
                break;
            case 4:
                holder.img_type.setImageResource(R.mipmap.favorite_jiankang);
                break;
        }
        // The value is handed straight to SimpleDateFormat.format, so publishTime must be a Date
        // or a Number of epoch milliseconds.
        holder.txt_date.setText(simpleDateFormat.format(favorite.getPublishTime()));
        holder.txt_read.setText("阅读: "+favorite.getReadQuantity());
        // A double quote character and a line break go before the title, so the quote mark sits on
        // its own line above the title text.
        holder.txt_title.setText("\""+"\n"+favorite.getTitle());
        holder.txt_summary.setText(favorite.getSummary());
        holder.txt_name.setText("作者："+favorite.getAuthor());
        // Concatenating with the empty string turns the like count into text; an int passed
        // straight to setText would be read as a string resource id.
        holder.txt_zan.setText(""+favorite.getLikes());
        // isLikes 0 means not yet liked and any other value shows the liked icon; both branches
        // set the icon so a recycled row never keeps the previous item's state.
        if(favorite.getIsLikes()==0){
            holder.img_zan.setImageResource(R.mipmap.favorite_zan_icon);
        }else{
            holder.img_zan.setImageResource(R.mipmap.favorite_zan_point);
        }
        // Same rule for isCollection: 0 shows the uncollected icon, anything else the collected
        // one.
        if(favorite.getIsCollection()==0){
            holder.img_save.setImageResource(R.mipmap.save_mingxin);
        }else{
            holder.img_save.setImageResource(R.mipmap.favorite_collect_icon);
        }
        holder.img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter to be built with an InfomationFavoritesActivity as
                // its context; any other context throws ClassCastException on a share tap.
                InfomationFavoritesActivity activity=(InfomationFavoritesActivity)context;
                activity.showCustomShareDialog(favorite.getTitle(),
                        favorite.getSummary(),
                        new UMImage(context,favorite.getThumbnail()),
                        favorite.getPublishUrl());
            }
        });
        holder.img_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking only goes one way here: a tap on an already liked item does nothing, and
                // no request undoes a like.
                if(favorite.getIsLikes()==0){
                    zan(favorite);
                }
            }
        });
        holder.img_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collecting toggles, with the current isCollection flag choosing between the
                // collect and the uncollect request.
                if(favorite.getIsCollection()==0){
                    save(favorite);
                }else{
                    saveCancel(favorite);
                }
            }
        });
        FontManager.changeFonts((ViewGroup)convertView);
        return convertView;
    }

    /**
     * Both option sets show a placeholder while loading and for an empty or failed URI, cache in
     * memory and on disk, and decode as RGB_565 at two bytes per pixel instead of four.
     */
    public void initImageOptions(){
        options_cover = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bg_loading)
                .showImageForEmptyUri(R.mipmap.bg_loading)
                .showImageOnFail(R.mipmap.bg_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();

        // The avatar gets corner radius 360 against 20 for the cover: for a square avatar up to
        // 720 pixels wide the radius reaches half the side, so the corners meet as a circle.
        options_user = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.witer_icon)
                .showImageForEmptyUri(R.mipmap.witer_icon)
                .showImageOnFail(R.mipmap.witer_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row, not on every bind.
     */
    private class ViewHolder{
        ImageView img_user;
        ImageView img_cover;
        ImageView img_type;
        ImageView img_share;
        ImageView img_zan;
        ImageView img_save;
        TextView txt_date;
        TextView txt_read;
        TextView txt_title;
        TextView txt_name;
        TextView txt_summary;
        TextView txt_zan;
        TextView txt_save;
    }

    /**
     * Sends a like with the body {userId, userToken, likes:{type:0, fromId:article id}};
     * getLoginUser() is dereferenced, so a logged-in user must exist before this is called.
     */
    public void zan(final Favorite favorite){
        JSONObject params=new JSONObject();
        params.put("userId",MilkingApplication.getInstance().getLoginUser().id);
        params.put("userToken",MilkingApplication.getInstance().getLoginUser().userToken);
        JSONObject likes=new JSONObject();
        likes.put("type",0);
        likes.put("fromId",favorite.getId());
        params.put("likes",likes);
        // The body is posted as a UTF-8 JSON string entity, and the result arrives later through
        // the handler, so the row keeps its unliked icon until the reply comes.
        HttpUtil.post(context, "https://www.milkapp.example/if/information/likes.htm?",
                new StringEntity(JSON.toJSONString(params), "utf-8"), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        Log.d(TAG, "getCode : " + new String(bytes));
                        HttpResult mResult = JSON.parseObject(new String(bytes), HttpResult.class);
                        // The local copy changes only when HttpResultParse.parse accepts the
                        // result: the liked flag is set and the count goes up by one, so a row
                        // showing 7 likes shows 8 without refetching.
                        if(HttpResultParse.parse(context,mResult)){
                            favorite.setIsLikes(1);
                            favorite.setLikes(favorite.getLikes()+1);
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // A transport failure only shows the network error toast; the Favorite is
                        // left unchanged, so the row keeps its old state.
                        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Removes the article from the user's collection with a body of userId, userToken and
     * informationId, the same shape that save sends.
     */
    public void saveCancel(final Favorite favorite){
        JSONObject params=new JSONObject();
        params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        params.put("userToken",MilkingApplication.getInstance().getLoginUser().userToken);
        params.put("informationId",favorite.getId());
        HttpUtil.post(context, "https://www.milkapp.example/if/information/delCollection.htm?",
                new StringEntity(JSON.toJSONString(params), "utf-8"), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        Log.d(TAG, "getCode : " + new String(bytes));
                        HttpResult mResult = JSON.parseObject(new String(bytes), HttpResult.class);
                        // On an accepted result the user sees a long toast, then isCollection is
                        // reset to 0 so the next tap on the icon calls save; the row stays in the
                        // list and only its icon changes.
                        if(HttpResultParse.parse(context,mResult)){
                            ToastUtil.TextToast(context, "取消收藏", ToastUtil.LENGTH_LONG);
                            favorite.setIsCollection(0);
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Adds the article to the user's collection, sending the same body as saveCancel to the
     * collect endpoint.
     */
    public void save(final Favorite favorite){
        JSONObject params=new JSONObject();
        params.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        params.put("userToken",MilkingApplication.getInstance().getLoginUser().userToken);
        params.put("informationId",favorite.getId());
        HttpUtil.post(context, "https://www.milkapp.example/if/information/collect.htm?",
                new StringEntity(JSON.toJSONString(params), "utf-8"), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        Log.d(TAG, "getCode : " + new String(bytes));
                        HttpResult mResult = JSON.parseObject(new String(bytes), HttpResult.class);
                        // On an accepted result a long toast confirms the collect and isCollection
                        // becomes 1, so the next tap calls saveCancel.
                        if(HttpResultParse.parse(context,mResult)){
                            ToastUtil.TextToast(context, "已收藏", ToastUtil.LENGTH_LONG);
                            favorite.setIsCollection(1);
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
