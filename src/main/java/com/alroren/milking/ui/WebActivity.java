/*
 * Shows a web page inside the app. onCreate inflates the layout, and initView wires the toolbar
 * and configures the WebView. Then the intent's data URI is loaded, with an optional title taken
 * from the intent extras. Page navigation and progress are handed to WebViewUrlClient and
 * WebProgressChromeClient, and both receive this activity.
 */
package com.alroren.milking.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alroren.milking.R;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontUtils;

public class WebActivity extends BaseActivity {
    TextView toolbarTitle;
    private Toolbar toolbar;
    private WebView webView;
    View progressBar;
    TextView progressText;

    /**
     * This must run after setContentView, because every lookup here uses findViewById on the
     * inflated layout.
     */
    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hides the built-in action bar title, so the custom toolbarTitle view shows the heading
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new WebActivityBackClickListener(this));
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("主页");
        toolbarTitle.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_2));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        progressBar = findViewById(R.id.progressBar);
        progressText = (TextView) findViewById(R.id.progress_tv);


        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewUrlClient(this));
        webView.setWebChromeClient(new WebProgressChromeClient(this));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        initView();

        Uri data = getIntent().getData();
        String title = getIntent().getStringExtra("title");
        // A missing or empty title extra falls back to the same default heading that initView
        // sets.
        title = TextUtils.isEmpty(title) ? "主页" : title;
        toolbarTitle.setText(title);
        // The intent must carry a data URI, and its string form is the address that gets loaded.
        webView.loadUrl(data.toString());
        // Fonts are changed last, after the whole view tree under the root view has been built.
        FontUtils.changeFonts(getRootView());
    }
}
