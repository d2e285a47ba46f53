/*
 * Builds a static help screen from its layout: binds the toolbar views, replaces the default
 * action bar title with a custom title view, and closes the screen when the back icon is tapped.
 */
package com.alroren.milking.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;

/**
 * Help page that explains each error the machine screen shows and what to do about it.
 */
public class MilkingErrHintIntroductionActivity extends BaseActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_errhint_introduction);
        // This must run after setContentView, because the bound fields stay null until the layout
        // exists.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // Hides the action bar's own title so that only toolbarTitle shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(R.string.errhint_title);
        toolbarTitle.setTextColor(getResources().getColor(R.color.font_color_b));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FontManager.changeFonts(getRootView());
    }
}
