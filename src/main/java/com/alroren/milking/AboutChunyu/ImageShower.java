/*
 * Full-screen image viewer: on each resume it loads the URL passed in the launching intent's
 * "bitmap" extra into its single image view through the shared Universal Image Loader, and it
 * closes on any touch.
 */
package com.alroren.milking.AboutChunyu;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageShower extends BaseActivity {
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_shower);
        imageView = (ImageView) findViewById(R.id.imgshower_pic);
        initImageOptions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate, so the view is filled again whenever
        // the activity comes back to the foreground.
        String imageurl = this.getIntent().getStringExtra("bitmap");
        ImageLoader.getInstance().displayImage(imageurl, imageView, options);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached for touches no child view consumed; returning true marks the event as handled.
        finish();
        return true;
    }
}
