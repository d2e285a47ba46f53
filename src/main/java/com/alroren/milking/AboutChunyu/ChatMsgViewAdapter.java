/*
 * Turns a list of chat messages into list rows of four kinds, chosen by sender side and content
 * kind. getItemViewType and getView both take the side from type equal to "0" (ignoring case) and
 * the kind from contentType, so recycled views come back for matching rows. Text, image and audio
 * rows each bind differently. Images load through Universal Image Loader with the options built by
 * initImageOptions. Tapping an audio row streams it through one MediaPlayer that playMusic reuses
 * across taps.
 */
package com.alroren.milking.AboutChunyu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroren.milking.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ChatMsgViewAdapter extends BaseAdapter {

    private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();

    public interface IMsgViewType {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }


    /**
     * The list is kept by reference, so changes to it show once the owner notifies the adapter.
     */
    private List<ChatLog> coll;
    private Context ctx;
    /**
     * Null until initImageOptions runs; each displayImage call passes this field as it is at bind
     * time.
     */
    public DisplayImageOptions options;
    private LayoutInflater mInflater;
    /**
     * Created on the first audio tap and reused after that, so only one clip plays at a time.
     */
    private MediaPlayer mMediaPlayer;

    public ChatMsgViewAdapter(Context context, List<ChatLog> coll) {
        ctx = context;
        this.coll = coll;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return coll.size();
    }

    public Object getItem(int position) {
        return coll.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Example: type "0" with contentType 1 gives 0, and type "1" with contentType 2 gives 3. The
     * result must stay below getViewTypeCount, which is 4.
     */
    public int getItemViewType(int position) {
        ChatLog entity = coll.get(position);

        boolean isComMsg = "0".equalsIgnoreCase(entity.type);

        if (isComMsg) {
            if (entity.contentType == 1) {
                return 0;
            } else {
                return 1;
            }
        } else {
            if (entity.contentType == 1) {
                return 2;
            } else {
                return 3;
            }
        }
    }

    public int getViewTypeCount() {
        return 4;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ChatLog entity = coll.get(position);
        int contentType = entity.contentType;

        boolean isComMsg = "0".equalsIgnoreCase(entity.type);

        // A fresh holder is filled only when a row is inflated; for a recycled view it is replaced
        // by the one stored in the view's tag.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            if (isComMsg) {
                // Audio (2) and text (0) share the plain text layout; only images (1) get their
                // own layout on each side.
                if (contentType == 2) {
                    convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
                } else if (contentType == 1) {
                    convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left_image, null);
                } else if (contentType == 0) {
                    convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
                }
            } else {
                if (contentType == 2) {
                    convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
                } else if (contentType == 1) {
                    convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right_image, null);
                } else if (contentType == 0) {
                    convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
                }
            }

            viewHolder.userHeader = (ImageView) convertView.findViewById(R.id.iv_userhead);
            // The image layouts use the tv_chatcontent id for an ImageView, so the same id is cast
            // to a different type depending on the content kind.
            if (contentType == 1) {
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.tv_chatcontent);
            } else {
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            }
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.isComMsg = isComMsg;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every content branch clears tvTime, so a recycled row never keeps an old time.
        if (entity.contentType==2) {
            viewHolder.tvContent.setText("");
            // The text is emptied and a voice icon is drawn on its right, so an audio row shows as
            // a tappable voice bubble.
            viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.chatto_voice_playing, 0);
            viewHolder.tvTime.setText("");
            viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A value already containing "http" is played as is. Any other value is
                    // treated as a relative media path and appended to a fixed base URL.
                    if(entity.audioUrl.contains("http")){
                        playMusic(entity.audioUrl);
                    }else{
                        playMusic("http://yingmeng.chunyuyisheng.com/media/" + entity.audioUrl);
                    }

                }
            });

        } else if (entity.contentType==1) {
            // The same absolute-or-relative rule used for audio decides the image source.
            if(entity.imgasr.contains("http")){
                ImageLoader.getInstance().displayImage(entity.imgasr, viewHolder.imageView, options);
            }else{
                ImageLoader.getInstance().displayImage("http://yingmeng.chunyuyisheng.com/media/" + entity.imgasr, viewHolder.imageView, options);
            }

            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent in1 = new Intent(ctx, ImageShower.class);
                    // The viewer gets imgasr as stored, without the base URL prefix added for the
                    // list image.
                    in1.putExtra("bitmap", entity.imgasr);
                    ctx.startActivity(in1);
                }
            });
            viewHolder.tvTime.setText("");
        } else {
            viewHolder.tvContent.setText(entity.textasr);
            // Clears any voice icon that a recycled audio row left on this TextView.
            viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            viewHolder.tvTime.setText("");
        }
        // Cancelling the pending load first keeps an earlier row's avatar download from landing on
        // this reused ImageView after the default head is set.
        if(entity.userHeader==null){
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.userHeader);
            viewHolder.userHeader.setImageDrawable(null);
            viewHolder.userHeader.setBackgroundResource(R.mipmap.babyhead_normal);
        }else{
            ImageLoader.getInstance().displayImage(entity.userHeader, viewHolder.userHeader, options);
        }
        return convertView;
    }

    public void initImageOptions() {

        // The placeholder, empty-URI and failure images are all the default baby head. Decoded
        // bitmaps use RGB_565, which takes two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.babyhead_normal) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.babyhead_normal)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.babyhead_normal)  //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)  //设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)  //设置图片的解码类型
                .build();

    }

    /**
     * Plays one URL at a time. Any current playback is stopped first. Preparation is asynchronous
     * and playback starts once the stream is ready. Any error is printed and nothing plays.
     */
    private void playMusic(String name) {
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();// 重置为初始状态
            mMediaPlayer.setDataSource(name);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                public void onPrepared(MediaPlayer mp) {
                    mp.start();// 开始或恢复播放
                }

            });
            mMediaPlayer.prepareAsync();// 缓冲
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer mp) {
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stop() {
    }

    /**
     * Stored in each row view's tag, so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        public TextView tvSendTime;
        public TextView tvUserName;
        public TextView tvContent;
        public TextView tvTime;
        public ImageView userHeader;
        public boolean isComMsg = true;
        public ImageView imageView;



    }

}
