package com.alroren.milking.ui;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one picture (the image loader's uri in the extra "image") on the whole screen; a tap
 * closes it.
 */
public class BigImgActivity extends BaseActivity {

    @BindView(R.id.img_big)
    ImageView imgBig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_img);
        ButterKnife.bind(this);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("image"), imgBig);
    }

    @OnClick(R.id.img_big)
    public void onClick() {
        finish();
    }
}
