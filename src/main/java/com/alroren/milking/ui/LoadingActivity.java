package com.alroren.milking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alroren.milking.R;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.service.ImportantMessageService;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.SharedPrefs;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The launcher: shows the splash picture for two seconds, refreshes its URL for the next start,
 * checks for a must-read message, then hands over to the login screen.
 */
public class LoadingActivity extends BaseActivity {

    Handler handler = new LoadingHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        String picUri = SharedPrefs.getString("loadPicUri");
        if (!TextUtils.isEmpty(picUri)) {
            ImageLoader.getInstance().displayImage(picUri, (ImageView) findViewById(R.id.img_loading));
        }
        HttpUtil.post("https://www.milkingapp.example/if/app/getLoadPic.htm?", new LoadPicResponseHandler(this));
        startService(new Intent(this, ImportantMessageService.class));
        new DelayedStartThread(this).start();
    }
}
