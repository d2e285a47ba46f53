/*
 * Shows one message picture with a close button. When the "data" flag comes from the message list,
 * it loads the picurl extra. Without the flag it shows the application-wide msg_important picture,
 * and if that message has a note, tapping the image opens its text or web page and closes this
 * screen. Each image load uses options built by initImageLoaderOptions.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class MessagePicActivity extends BaseActivity {
    ImageView img;
    ImageView img_close;

    boolean hasData;
    String picurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_pic);
        findViews();
        initView();
    }

    private void findViews() {
        img = (ImageView) findViewById(R.id.img);
        img_close = (ImageView) findViewById(R.id.img_close);
    }

    private void initView() {

        hasData = getIntent().getBooleanExtra("data", false);
        if (hasData) {
            picurl = getIntent().getStringExtra("picurl");
            ImageLoader.getInstance().displayImage(picurl, img, initImageLoaderOptions());
        }else {
            ImageLoader.getInstance().displayImage(MilkingApplication.getInstance().msg_important.mesPic, img, initImageLoaderOptions());
        }
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Tap-through is set up only for the important message, and only when its note is
        // non-empty. The list opens this screen only for messages with an empty note, so those
        // pictures get no click handler.
        if(!hasData){
            if(!TextUtils.isEmpty(MilkingApplication.getInstance().msg_important.mesNote)){
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (MilkingApplication.getInstance().msg_important.mesType) {
                            case 1:
                                // No extras are sent, so MessageInfoActivity reads the same
                                // important message from the application instance.
                                Intent intent_txt = new Intent(MessagePicActivity.this, MessageInfoActivity.class);
                                startActivity(intent_txt);
                                // Finishing after the new screen starts removes the picture from
                                // the back stack, so going back from the text skips it.
                                finish();
                                break;
                            case 2:
                                Intent intent_h5 = new Intent(MessagePicActivity.this, WebActivity.class);
                                Uri uri = Uri.parse(MilkingApplication.getInstance().msg_important.mesNote);
                                intent_h5.setData(uri);
                                intent_h5.putExtra("title", MilkingApplication.getInstance().msg_important.mesTitle);
                                startActivity(intent_h5);
                                finish();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

        }
    }


    /**
     * Builds new options on each call. They use one placeholder for loading, an empty URI and
     * failure, cache in memory and on disk, apply EXIF orientation and stretch to exact size. They
     * also decode as RGB_565 at 2 bytes per pixel and round the corners with radius 40.
     */
    public DisplayImageOptions initImageLoaderOptions() {
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.babyhead_normal)// 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.babyhead_normal)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.babyhead_normal)// 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .displayer(new RoundedBitmapDisplayer(40))
                .build();
        return displayImageOptions;
    }
}
