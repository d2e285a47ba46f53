/*
 * Shows a full-screen animated GIF whose resource id comes in the launching intent's "gif" extra,
 * and closes as soon as the user lifts a finger.
 */
package com.alroren.milking.ui;

import android.os.Bundle;
import android.view.MotionEvent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifActivity extends BaseActivity {


    @BindView(R.id.imageView)
    GifImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);
        ButterKnife.bind(this);
        // If the GIF cannot be loaded, the error is only logged and the activity stays open with
        // no image.
        try {
            GifDrawable gifFromResource = new GifDrawable( getResources(), getIntent().getIntExtra( "gif", 0 ));
            imageView.setImageDrawable(gifFromResource);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Closing on ACTION_UP lets the whole tap finish first; returning true marks the event as
        // handled.
        if(event.getAction() == MotionEvent.ACTION_UP){
            finish();
            return true;
        }

        return super.onTouchEvent(event);

    }
}
