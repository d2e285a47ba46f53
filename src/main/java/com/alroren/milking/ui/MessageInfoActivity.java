/*
 * Shows one message as plain text under a toolbar with a back arrow. onCreate inflates the layout,
 * findViews binds the views, initView styles the toolbar and fills the text, and fonts are changed
 * last so they reach every view already bound. The text comes from intent extras when the "data"
 * flag is true, as the message list sends it, and otherwise from the application-wide
 * msg_important message, as the picture screen opens it.
 */
package com.alroren.milking.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;

public class MessageInfoActivity extends BaseActivity {
    TextView title_toolbar;
    Toolbar toolbar;
    TextView txt;
    /**
     * Read from the boolean "data" extra with a default of false, so an intent without extras
     * falls back to the shared important message.
     */
    boolean hasData;
    String title;
    String note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_info);
        findViews();
        initView();
        FontManager.changeFonts(getRootView());
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        txt = (TextView) findViewById(R.id.txt);
    }

    private void initView() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        title_toolbar.setText("消息详情");
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1));
        toolbar.setNavigationIcon(R.mipmap.icon_back);

        hasData = getIntent().getBooleanExtra("data", false);
        if (hasData) {
            title = getIntent().getStringExtra("title");
            note = getIntent().getStringExtra("note");
            // Title and note are joined by one line break; a missing extra is concatenated as the
            // text "null".
            txt.setText(title + "\n" + note);
        } else {
            txt.setText(MilkingApplication.getInstance().msg_important.mesTitle + "\n" + MilkingApplication.getInstance().msg_important.mesNote);
        }
    }

}
