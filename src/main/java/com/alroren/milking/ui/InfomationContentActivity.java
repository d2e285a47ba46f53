/*
 * Shows one information article as a ListView. The list header holds a top image, a WebView that
 * loads the article URL and a row of comment, like and collect counters, and the rows below it are
 * paged comments. onCreate reads the intent extras, binds the bottom bar and builds the header
 * before the adapter is set. It then themes the bar by type and fires the details request and the
 * first comment page request. The counts and the isLikes and isCollection flags are shared by the
 * details response, the like and collect handlers and both button rows, so the header and bottom
 * bar show the same numbers. Comment paging is driven by page, isLoading and lastItem.
 */
package com.alroren.milking.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.Comment;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Adapter.InfomationCommentListAdapter;
import com.alroren.milking.ui.Base.ShareActivity;
import com.alroren.milking.utils.BackGestureListener;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.utils.ToastUtil;
import com.alroren.milking.utils.ZanAnimatorManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.socialize.media.UMImage;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Suppresses the lint check tied to the addJavascriptInterface call in initWebView.
 */
@SuppressLint("JavascriptInterface")
public class InfomationContentActivity extends ShareActivity {
        /**
         * The ButterKnife-bound views belong to the activity layout's bottom bar and stay null
         * until ButterKnife.bind runs in onCreate; the header row has its own look-alike views
         * that are found by hand in initListHeadView.
         */
        @BindView(R.id.img_forward)
        ImageView imgForward;
        @BindView(R.id.img_zan)
        ImageView imgZan;
        @BindView(R.id.img_save)
        ImageView imgSave;
        @BindView(R.id.img_share)
        ImageView imgShare;
        @BindView(R.id.txt_comment)
        TextView txtComment;
        @BindView(R.id.txt_zan)
        TextView txtZan;
        @BindView(R.id.txt_save)
        TextView txtSave;

        /**
         * Container of the bottom bar; initType sets its background colour for each information
         * type.
         */
        @BindView(R.id.ll_comment)
        LinearLayout llComment;

        /**
         * Looked up with findViewById in onCreate rather than bound, and it must be assigned
         * before initView, because initListHeadView adds the header to it.
         */
        ListView listView;

        /**
         * 1-based comment page sent with every comment request; initView resets it to 1,
         * addCommentData raises it by one, and a failed request lowers it again but never below 1.
         */
        private int page = 1;
        /**
         * Last visible adapter position, refreshed on every onScroll; the header counts as
         * position 0, so with the header plus 10 comments getCount is 11 and the list end is
         * reached when lastItem is 10.
         */
        int lastItem = 0;
        /**
         * True while a comment request is in flight; it is set before each request and cleared in
         * onFinish, which stops overlapping page requests.
         */
        boolean isLoading = false;
        /**
         * Cleared when a comment page comes back empty.
         */
        boolean hasMore = true;
        WebView webView;
        /**
         * Article address from the "url" extra; when it is null or empty, initWebView loads
         * nothing.
         */
        String infomation_url;
        /**
         * Link, title and summary that share() hands to the share dialog.
         */
        String shareUrl;
        String infomationTitle;
        String summary;

        /**
         * Information id from the "id" extra, 0 when it is absent; it is sent with the details,
         * comment, like and collect requests.
         */
        int informationId;
        /**
         * Chooses the colour and icon set in initType, updateZanState and updateSaveState; a value
         * outside 1 to 4 matches no case, so the layout's own resources stay.
         */
        int informationType;// 资讯类型 1 乃粉 2明星奶类 3真相大白 4健康新知

        /**
         * Comment heading row in the list header; it is hidden while commentList is empty.
         */
        LinearLayout ll_comment_header;
        /**
         * The header's share, collect and like icons repeat the bottom-bar actions, and the three
         * number views mirror the counts.
         */
        ImageView img_comment_share;
        ImageView img_comment_save;
        ImageView img_comment_zan;
        TextView txt_comment_num;
        TextView txt_zan_num;
        TextView txt_save_num;
        /**
         * The adapter holds the same commentList instance, so changes to that list show up after
         * notifyDataSetChanged.
         */
        InfomationCommentListAdapter infomationCommentListAdapter;
        List<Comment> commentList;
        /**
         * Inflated list header that wraps the top image, the WebView and the counter row.
         */
        LinearLayout ll_header;
        ImageView img_top;

        /**
         * Image address from the "img" extra, shown in img_top; share() sends the bitmap decoded
         * from that view.
         */
        String topImgUrl;

        /**
         * Counts start from the details response and are then kept locally: a posted comment adds
         * 1, a like adds 1, and a collect or cancel adds or subtracts 1.
         */
        int commentQuantity;// 评论数量
        int likesQuantity;// 点赞数量
        int collectionQuantity;// 收藏数量

        /**
         * 0 means not collected or not liked; updateZanState and updateSaveState show the
         * highlighted icon for any other value, and the click handlers call saveCancel for any
         * non-zero isCollection.
         */
        int isCollection;//是否收藏
        int isLikes;//是否赞

        /**
         * Order matters: views are bound before initView because initType restyles them, and
         * extras are read first because initListHeadView uses topImgUrl and infomation_url while
         * the requests use informationId.
         */
        @Override
        protected void onCreate(final Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_infomation_content);
                ButterKnife.bind(this);
                // Only sets the flag; the detector that dispatchTouchEvent uses is created a few
                // lines later, still before any touch can reach this activity.
                setNeedBackGesture(true);
                infomation_url = getIntent().getStringExtra("url");
                shareUrl = getIntent().getStringExtra("shareUrl");
                infomationTitle = getIntent().getStringExtra("title");
                summary = getIntent().getStringExtra("summary");
                topImgUrl = getIntent().getStringExtra("img");

                informationId = getIntent().getIntExtra("id", 0);
                informationType = getIntent().getIntExtra("type", 0);

                // Must run before initView, which adds the header to this list and sets its
                // adapter.
                listView = (ListView) findViewById(R.id.listView);
                initView();
                initGestureDetector();
                // The header builds its own font change in initListHeadView; this call covers the
                // activity layout.
                FontManager.changeFonts(getRootView());
        }

        GestureDetector mGestureDetector;
        private boolean mNeedBackGesture = false;

        /**
         * Creates the gesture detector once, so repeated calls do nothing; the BackGestureListener
         * gets this activity.
         */
        private void initGestureDetector() {
                if (mGestureDetector == null) {
                        mGestureDetector = new GestureDetector(getApplicationContext(),
                                new BackGestureListener(this));
                }
        }

        /**
         * When back gestures are on and the detector reports the event as handled, the event is
         * consumed here and never reaches the list or the WebView; otherwise normal dispatch runs.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
                if (mNeedBackGesture) {
                        if (mGestureDetector.onTouchEvent(ev)) {
                                return true;
                        }
                }
                return super.dispatchTouchEvent(ev);
        }

        /**
         * Can be called at any time to turn gesture handling in dispatchTouchEvent on or off.
         */
        public final void setNeedBackGesture(boolean needBackGesture) {
                mNeedBackGesture = needBackGesture;
        }

        /**
         * Sets up the header WebView only when an article URL was passed. The view is made visible
         * in onPageFinished after the image-click script has been injected.
         */
        private void initWebView() {
                if (!TextUtils.isEmpty(infomation_url)) {
                        WebSettings ws = webView.getSettings();
                        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
                        ws.setJavaScriptEnabled(true);
                        // SINGLE_COLUMN asks the WebView to fit content to the screen width, which
                        // suits a vertically scrolling article inside a list header.
                        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        ws.setSupportZoom(false); // 不支持缩放
                        ws.setBuiltInZoomControls(false); // 关闭内置的缩放控件
                        // Transparent background so the header's own background shows through
                        // while the page loads.
                        webView.setBackgroundResource(R.color.transparent);
                        // The bridge is registered only on API 17 and above, where methods must
                        // carry the @JavascriptInterface annotation used on openImage.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                // The name "imagelistner" must match the window object called by
                                // the script in addImageClickListner.
                                webView.addJavascriptInterface(new JavascriptInterface(getApplicationContext()), "imagelistner");
                        }
                        // 设置加载监听器
                        webView.setWebChromeClient(new MyWebChromeClient());
                        webView.setWebViewClient(new MyWebViewClient());

                        // Loads asynchronously; MyWebViewClient receives the start and finish
                        // callbacks.
                        webView.loadUrl(infomation_url);
                }
        }

        /**
         * Builds the list header. It inflates with a null parent, because ListView supplies its
         * own layout params for header views. It wires the header buttons and must run before
         * listView.setAdapter, since older Android versions only accept addHeaderView before an
         * adapter is set.
         */
        private void initListHeadView() {
                ll_header = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_infomation_content_header, null);
                webView = (WebView) ll_header.findViewById(R.id.webView);
                img_top = (ImageView) ll_header.findViewById(R.id.img_top);
                ll_comment_header = (LinearLayout) ll_header.findViewById(R.id.ll_comment_header);
                // options is the display configuration built in initImageOptions; its loading
                // image shows while topImgUrl is fetched.
                ImageLoader.getInstance().displayImage(topImgUrl, img_top, options);
                img_comment_share = (ImageView) ll_header.findViewById(R.id.img_comment_share);
                // Header share button, same action as the bottom-bar share icon.
                img_comment_share.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                share();
                        }
                });
                img_comment_save = (ImageView) ll_header.findViewById(R.id.img_comment_save);
                // Toggles like the bottom-bar collect icon: a request to collect when isCollection
                // is 0, otherwise a request to cancel.
                img_comment_save.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                if (isCollection == 0) {
                                        save();
                                } else {
                                        saveCancel();
                                }

                        }
                });
                img_comment_zan = (ImageView) ll_header.findViewById(R.id.img_comment_zan);
                // Header like button sends the request only while the article is not yet liked,
                // and unlike the bottom bar it plays no animation.
                img_comment_zan.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                if (isLikes == 0) {
                                        // Type 0 targets the article itself, with informationId as
                                        // fromId; the position argument is not read for type 0.
                                        zan(0, informationId, 0);
                                }

                        }
                });

                txt_comment_num = (TextView) ll_header.findViewById(R.id.txt_comment_num);
                txt_zan_num = (TextView) ll_header.findViewById(R.id.txt_zan_num);
                txt_save_num = (TextView) ll_header.findViewById(R.id.txt_save_num);
                // Called after webView has been found in the header, because initWebView
                // configures that instance.
                initWebView();
                // Header views are not children of the activity root at this point, so they get
                // their own font change.
                FontManager.changeFonts(ll_header);
                // The header becomes adapter position 0, which is why comments start at position
                // 1.
                listView.addHeaderView(ll_header);
        }

        /**
         * Puts the header in first, then the adapter, the scroll-paging listener, the theme and
         * the two initial requests.
         */
        private void initView() {
                initListHeadView();

                commentList = new ArrayList<>();
                infomationCommentListAdapter = new InfomationCommentListAdapter(this, commentList);
                listView.setAdapter(infomationCommentListAdapter);
                // Paging listener: onScroll tracks the last visible position and
                // onScrollStateChanged asks for the next page at the end of the list.
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                                // Runs only when scrolling stops with the last position of the
                                // list, header included, visible. isLoading keeps a second page
                                // request from starting while one is in flight.
                                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                                        && lastItem + 1 == listView.getCount()) {

                                        if (isLoading) {// 正在加载
                                                Log.i(TAG, "正在加载，返回");
                                        } else {
                                                Log.i(TAG, "展示更多视图");
                                                isLoading = true;
                                                // Raises page and requests it; isLoading was set
                                                // just above, and the request's onFinish clears it.
                                                addCommentData();
                                        }

                                }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                             int totalItemCount) {
                                // Read from the ListView rather than computed from the arguments,
                                // so it matches the adapter position that is compared with
                                // getCount.
                                lastItem = listView.getLastVisiblePosition();

                        }
                });

                // Sets the plain icons first; when initData succeeds, updateZanState and
                // updateSaveState may swap them for the highlighted ones.
                initType();
                initData();
                // Page 1 with isLoading already true, so a scroll stop before the first page
                // answers cannot start page 2.
                page = 1;
                hasMore = true;
                isLoading = true;
                initCommentData();
        }

        /**
         * Styles the bottom bar for the information type. Each of the four cases sets the same
         * eight views: the bar background, the comment button's shape and text colour, the collect
         * and like text colours and the four icons. Any other type leaves them unchanged.
         */
        private void initType() {
                switch (informationType) {
                        case 1:
                                llComment.setBackgroundResource(R.color.bg_color_20);
                                txtComment.setBackgroundResource(R.drawable.information_naifen_shape);
                                txtComment.setTextColor(getResources().getColor(R.color.font_color_20));
                                txtSave.setTextColor(getResources().getColor(R.color.font_color_21));
                                txtZan.setTextColor(getResources().getColor(R.color.font_color_21));

                                imgForward.setImageResource(R.mipmap.forward_naifen);
                                imgZan.setImageResource(R.mipmap.zan_naifen);
                                imgSave.setImageResource(R.mipmap.save_naifen);
                                imgShare.setImageResource(R.mipmap.share_naifen);

                                break;
                        case 2:
                                llComment.setBackgroundResource(R.color.bg_color_30);
                                txtComment.setBackgroundResource(R.drawable.information_mingxing_shape);
                                txtComment.setTextColor(getResources().getColor(R.color.font_color_30));
                                txtSave.setTextColor(getResources().getColor(R.color.font_color_31));
                                txtZan.setTextColor(getResources().getColor(R.color.font_color_31));

                                imgForward.setImageResource(R.mipmap.forward_mingxing);
                                imgZan.setImageResource(R.mipmap.zan_mingxing);
                                imgSave.setImageResource(R.mipmap.save_mingxin);
                                imgShare.setImageResource(R.mipmap.share_mingxing);

                                break;
                        case 3:
                                llComment.setBackgroundResource(R.color.bg_color_10);
                                txtComment.setBackgroundResource(R.drawable.information_zhenxiang_shape);
                                txtComment.setTextColor(getResources().getColor(R.color.font_color_10));
                                txtSave.setTextColor(getResources().getColor(R.color.font_color_11));
                                txtZan.setTextColor(getResources().getColor(R.color.font_color_11));

                                imgForward.setImageResource(R.mipmap.forward_zhenxiang);
                                imgZan.setImageResource(R.mipmap.zan_zhenxiang);
                                imgSave.setImageResource(R.mipmap.save_zhenxiang);
                                imgShare.setImageResource(R.mipmap.share_zhengxiang);

                                break;
                        case 4:
                                llComment.setBackgroundResource(R.color.bg_color_40);
                                txtComment.setBackgroundResource(R.drawable.information_jiankang_shape);
                                txtComment.setTextColor(getResources().getColor(R.color.font_color_40));
                                txtSave.setTextColor(getResources().getColor(R.color.font_color_41));
                                txtZan.setTextColor(getResources().getColor(R.color.font_color_41));

                                imgForward.setImageResource(R.mipmap.forward_jiankang);
                                imgZan.setImageResource(R.mipmap.zan_jiankang);
                                imgSave.setImageResource(R.mipmap.save_jiankang);
                                imgShare.setImageResource(R.mipmap.share_jiankang);
                                break;
                }

        }

        /**
         * Fetches the article's counts and the user's like and collect flags with the logged-in
         * user's id and token. When HttpResultParse.parse returns true and data is present, it
         * copies them into the fields and refreshes both button rows.
         */
        private void initData() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", MilkingApplication.getInstance().getLoginUser().id);
                jsonObject.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
                jsonObject.put("informationId", informationId);
                HttpUtil.post(InfomationContentActivity.this, "https://www.appserver.example/if/information/details.htm?",
                        new StringEntity(JSON.toJSONString(jsonObject), "utf-8"), new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                                        Log.d(TAG, "getCode : " + new String(bytes));
                                        HttpResult httpResult = JSON
                                                .parseObject(new String(bytes), HttpResult.class);
                                        if (HttpResultParse.parse(InfomationContentActivity.this, httpResult)) {
                                                // Without data, the counts and flags keep their
                                                // defaults of 0 and the views keep their layout
                                                // text.
                                                if (httpResult.data != null) {
                                                        // getIntValue yields 0 for a missing key, so an
                                                        // absent count shows as 0 and an absent flag reads
                                                        // as not liked or not collected.
                                                        collectionQuantity = httpResult.data
                                                                .getIntValue("collectionQuantity");
                                                        likesQuantity = httpResult.data.getIntValue("likesQuantity");
                                                        commentQuantity = httpResult.data.getIntValue("commentQuantity");

                                                        //是否收藏
                                                        isCollection = httpResult.data.getIntValue("isCollection");
                                                        //是否赞
                                                        isLikes = httpResult.data.getIntValue("isLikes");

                                                        // The empty-string concatenation turns the int into
                                                        // text; TextView.setText(int) would treat the number
                                                        // as a string resource id.
                                                        txt_comment_num.setText("" + commentQuantity);
                                                        txt_zan_num.setText("" + likesQuantity);
                                                        txtZan.setText("" + likesQuantity);
                                                        txtSave.setText("" + collectionQuantity);
                                                        txt_save_num.setText("" + collectionQuantity);
                                                        // Runs after the flags are stored, so the icons
                                                        // match the server state.
                                                        updateZanState(isLikes);
                                                        updateSaveState(isCollection);
                                                }
                                        }
                                }

                                @Override
                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                        // The network-error toast uses the application context, so
                                        // it does not depend on this activity still being shown.
                                        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                                                MilkingApplication.getInstance().getResources()
                                                        .getString(R.string.net_error), Toast.LENGTH_SHORT)
                                                .show();
                                }

                        });
        }

        /**
         * Picks the like icon for the information type: the plain icon when isLike is 0 and the
         * highlighted "_point" icon otherwise. For example, type 3 with isLike 1 shows
         * zan_zhengxiang_point. An unmatched type leaves the icon as it is.
         */
        private void updateZanState(int isLike) {
                if (isLike == 0) {
                        switch (informationType) {
                                case 1:
                                        imgZan.setImageResource(R.mipmap.zan_naifen);
                                        break;
                                case 2:
                                        imgZan.setImageResource(R.mipmap.zan_mingxing);
                                        break;
                                case 3:
                                        imgZan.setImageResource(R.mipmap.zan_zhenxiang);
                                        break;
                                case 4:
                                        imgZan.setImageResource(R.mipmap.zan_jiankang);
                                        break;
                        }
                } else {
                        switch (informationType) {
                                case 1:
                                        imgZan.setImageResource(R.mipmap.zan_naifen_point);
                                        break;
                                case 2:
                                        imgZan.setImageResource(R.mipmap.zan_mingxin_point);
                                        break;
                                case 3:
                                        imgZan.setImageResource(R.mipmap.zan_zhengxiang_point);
                                        break;
                                case 4:
                                        imgZan.setImageResource(R.mipmap.zan_jainkang_point);
                                        break;
                        }
                }
        }

        /**
         * Same scheme as updateZanState for the collect icon; for example, type 2 with isSave 0
         * shows save_mingxin and with isSave 1 shows save_mingxin_point.
         */
        private void updateSaveState(int isSave) {
                if (isSave == 0) {
                        switch (informationType) {
                                case 1:
                                        imgSave.setImageResource(R.mipmap.save_naifen);
                                        break;
                                case 2:
                                        imgSave.setImageResource(R.mipmap.save_mingxin);
                                        break;
                                case 3:
                                        imgSave.setImageResource(R.mipmap.save_zhenxiang);
                                        break;
                                case 4:
                                        imgSave.setImageResource(R.mipmap.save_jiankang);
                                        break;
                        }
                } else {
                        switch (informationType) {
                                case 1:
                                        imgSave.setImageResource(R.mipmap.save_naifen_point);
                                        break;
                                case 2:
                                        imgSave.setImageResource(R.mipmap.save_mingxin_point);
                                        break;
                                case 3:
                                        imgSave.setImageResource(R.mipmap.save_zhenxiang_point);
                                        break;
                                case 4:
                                        imgSave.setImageResource(R.mipmap.save_jiankang_point);
                                        break;
                        }

                }

        }

        /**
         * Requests the current page of comments. On success it appends the parsed list to
         * commentList, updates the heading row and clears hasMore on an empty page. On failure it
         * steps page back so the next scroll asks for the same page again. onFinish then clears
         * isLoading.
         */
        private void initCommentData() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", MilkingApplication.getInstance().getLoginUser().id);
                jsonObject.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
                jsonObject.put("informationId", informationId);
                jsonObject.put("page", page);
                HttpUtil.post(InfomationContentActivity.this, "https://www.appserver.example/if/information/commentList.htm?",
                        new StringEntity(JSON.toJSONString(jsonObject), "utf-8"), new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                                        Log.d(TAG, "getCode : " + new String(bytes));
                                        HttpResult httpResult = JSON
                                                .parseObject(new String(bytes), HttpResult.class);
                                        if (HttpResultParse.parse(InfomationContentActivity.this, httpResult)) {
                                                if (httpResult.data != null) {
                                                        // Parses the "comment" array inside data into
                                                        // Comment objects.
                                                        List<Comment> commentList1 = JSON.parseArray(
                                                                httpResult.data.getJSONArray("comment")
                                                                        .toJSONString(), Comment.class);
                                                        // Appends rather than replaces, so page 2 lands
                                                        // below page 1. The list is the same instance the
                                                        // adapter was given, so it must not be reassigned.
                                                        commentList.addAll(commentList1);
                                                        infomationCommentListAdapter.notifyDataSetChanged();
                                                        // Checks the accumulated total, not this page, so an
                                                        // empty later page keeps the heading visible.
                                                        if (commentList.size() < 1) {
                                                                ll_comment_header.setVisibility(View.GONE);
                                                        } else {
                                                                ll_comment_header.setVisibility(View.VISIBLE);
                                                        }
                                                        // An empty page means the server has no more
                                                        // comments for this article.
                                                        if (commentList1 == null || commentList1.size() < 1) {
                                                                hasMore = false;
                                                        }
                                                }
                                        }
                                }

                                @Override
                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                                                MilkingApplication.getInstance().getResources()
                                                        .getString(R.string.net_error), Toast.LENGTH_SHORT)
                                                .show();
                                        // For example, a failed request for page 3 sets page to 2,
                                        // and the next scroll to the end raises it back to 3 and
                                        // retries. A failed page 1 stays at 1.
                                        if (page > 1) {
                                                page--;
                                        }
                                }

                                @Override
                                public void onFinish() {
                                        // AsyncHttpResponseHandler calls onFinish after both
                                        // onSuccess and onFailure, so the paging lock is always
                                        // released.
                                        isLoading = false;
                                }

                        });
        }

        /**
         * Moves to the next page before requesting it; initCommentData's onFailure undoes the
         * increment.
         */
        private void addCommentData() {
                page++;
                initCommentData();
        }

        /**
         * Injects a script through a javascript: URL. The script walks every img element and joins
         * all their src values into one comma-separated string. It gives each image an onclick
         * that passes that whole string to openImage. For example, images a and b produce "a,b,",
         * and either click sends both.
         */
        private void addImageClickListner() {
                // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是发生点击事件的时候调用本地java接口并传递url过去
                webView.loadUrl("javascript:(function(){"
                        + "var objs = document.getElementsByTagName(\"img\");"
                        + "var imgurl=''; "
                        + "for(var i=0;i<objs.length;i++)  {"
                        + "imgurl+=objs[i].src+',';" + "    objs[i].onclick=function()  "
                        + "    {  " + "         window.imagelistner.openImage(imgurl);"
                        + "    }  " + "}" + "})()");

        }

        /**
         * ButterKnife routes taps on the five bottom-bar views here.
         */
        @OnClick({R.id.img_forward, R.id.txt_comment, R.id.img_zan, R.id.img_save, R.id.img_share})
        public void onClick(View view) {
                Intent intent = null;
                switch (view.getId()) {
                        case R.id.img_forward:
                                // The forward icon closes this screen.
                                finish();
                                break;
                        case R.id.txt_comment:
                                intent = new Intent(InfomationContentActivity.this, CommentSendActivity.class);
                                intent.putExtra("id", informationId);
                                // Request code 100 pairs with the check in onActivityResult, which
                                // also needs result code 101 from CommentSendActivity.
                                startActivityForResult(intent, 100);
                                break;
                        case R.id.img_zan:
                                if (isLikes == 0) {
                                        // 此处控制动画的代码

                                        int[] startLocation = new int[2];
                                        imgZan.getLocationOnScreen(startLocation);
                                        // The start point is the icon's screen position with the
                                        // status bar height subtracted from y, so it is measured
                                        // from below the status bar. For example, an icon at
                                        // screen y 1800 with a 72-pixel status bar starts at 1728.
                                        ZanAnimatorManager animatorManager = new ZanAnimatorManager(this, getRootView(), startLocation[0], startLocation[1] - ScreenUtils.getStatusHeight(this), imgZan.getWidth(), imgZan.getHeight());
                                        animatorManager.addFavor();
                                        // The animation plays on the tap, but the count and icon
                                        // change only when the like request succeeds.
                                        zan(0, informationId, 0);
                                }
                                break;
                        case R.id.img_save:
                                // Collects when not collected and cancels otherwise; the field
                                // changes only when the server accepts.
                                if (isCollection == 0) {
                                        save();
                                } else {
                                        saveCancel();
                                }
                                break;
                        case R.id.img_share:
                                share();
                                break;
                }

        }

        /**
         * Builds the newly posted comment locally, using the returned text and id plus the
         * logged-in user's details, instead of reloading the list. It inserts the comment at the
         * top, shows the heading row, raises the count and scrolls to position 1, the first row
         * under the header.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == 100 && resultCode == 101) {
                        // The time is this device's clock at the moment the result arrives.
                        Comment comment = new Comment();
                        comment.setContent(data.getStringExtra("comment"));
                        comment.setCreateTime(new Date().getTime());
                        comment.setId(data.getIntExtra("id", 0));
                        comment.setInformationId(informationId);
                        comment.setUserId(MilkingApplication.getInstance().getLoginUser().id);
                        comment.setUserimage(MilkingApplication.getInstance().getLoginUser().userImage);
                        comment.setUsername(MilkingApplication.getInstance().getLoginUser().username);
                        commentList.add(0, comment);
                        infomationCommentListAdapter.notifyDataSetChanged();
                        ll_comment_header.setVisibility(View.VISIBLE);
                        commentQuantity++;
                        txt_comment_num.setText("" + commentQuantity);
                        // Position 0 is the header, so position 1 is the comment just inserted.
                        listView.smoothScrollToPosition(1);
                }
        }

        // 赞
        public void zan(final int type, int fromId, final int position) {
                // Sends a like with the nested object "likes" {type, fromId}. Type 0 likes the
                // article; any other type likes the comment at the given adapter position. The
                // position does not count the header.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", MilkingApplication.getInstance().getLoginUser().id);
                jsonObject.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("type", type);
                jsonObject2.put("fromId", fromId);
                jsonObject.put("likes", jsonObject2);
                HttpUtil.post(InfomationContentActivity.this, "https://www.appserver.example/if/information/likes.htm?",
                        new StringEntity(JSON.toJSONString(jsonObject), "utf-8"), new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                                        Log.d(TAG, "getCode : " + new String(bytes));
                                        HttpResult httpResult = JSON
                                                .parseObject(new String(bytes), HttpResult.class);
                                        if (HttpResultParse.parse(InfomationContentActivity.this, httpResult)) {

                                                // For the article, the guard on isLikes keeps a
                                                // repeated success from counting twice; for example,
                                                // 12 likes become 13 on the first success, and a
                                                // later success leaves it at 13.
                                                if (type == 0) {
                                                        if (isLikes == 0) {
                                                                isLikes = 1;
                                                                likesQuantity++;
                                                                txtZan.setText("" + likesQuantity);
                                                                txt_zan_num.setText("" + likesQuantity);
                                                                updateZanState(isLikes);

                                                        }
                                                } else {
                                                        // Updates the comment object inside the adapter's
                                                        // list in place, then redraws the list.
                                                        Comment comment = infomationCommentListAdapter.getItem(position);
                                                        comment.setIsLike(1);
                                                        comment.setLikes(comment.getLikes() + 1);
                                                        infomationCommentListAdapter.notifyDataSetChanged();
                                                }

                                        }
                                }

                                @Override
                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                                                MilkingApplication.getInstance().getResources()
                                                        .getString(R.string.net_error), Toast.LENGTH_SHORT)
                                                .show();
                                }

                        });
        }

        /**
         * Asks the server to collect the article. On success it sets isCollection to 1, raises the
         * count on both rows, switches to the highlighted icon and shows a toast; the guard stops
         * a repeated success from counting twice.
         */
        private void save() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", MilkingApplication.getInstance().getLoginUser().id);
                jsonObject.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
                jsonObject.put("informationId", informationId);
                HttpUtil.post(InfomationContentActivity.this, "https://www.appserver.example/if/information/collect.htm?",
                        new StringEntity(JSON.toJSONString(jsonObject), "utf-8"), new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                        Log.d(TAG, "getCode : " + new String(bytes));
                                        HttpResult httpResult = JSON
                                                .parseObject(new String(bytes), HttpResult.class);
                                        if (HttpResultParse.parse(InfomationContentActivity.this, httpResult)) {
                                                if (isCollection == 0) {
                                                        isCollection = 1;
                                                        collectionQuantity++;
                                                        txtSave.setText("" + collectionQuantity);
                                                        txt_save_num.setText("" + collectionQuantity);
                                                        updateSaveState(isCollection);
                                                        ToastUtil.TextToast(InfomationContentActivity.this, "已收藏",
                                                                ToastUtil.LENGTH_LONG);
                                                }
                                        }
                                }

                                @Override
                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                                                MilkingApplication.getInstance().getResources()
                                                        .getString(R.string.net_error), Toast.LENGTH_SHORT)
                                                .show();
                                }

                        });
        }

        // 取消收藏
        private void saveCancel() {
                // Mirror of save for the cancel request: on success it lowers the count and
                // restores the plain icon.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", MilkingApplication.getInstance().getLoginUser().id);
                jsonObject.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
                jsonObject.put("informationId", informationId);
                HttpUtil.post(InfomationContentActivity.this, "https://www.appserver.example/if/information/delCollection.htm?",
                        new StringEntity(JSON.toJSONString(jsonObject), "utf-8"), new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                        Log.d(TAG, "getCode : " + new String(bytes));
                                        HttpResult httpResult = JSON
                                                .parseObject(new String(bytes), HttpResult.class);
                                        if (HttpResultParse.parse(InfomationContentActivity.this, httpResult)) {
                                                // The revert runs only when isCollection is exactly
                                                // 1, the value that save sets.
                                                if (1 == isCollection) {
                                                        isCollection = 0;
                                                        collectionQuantity--;
                                                        txtSave.setText("" + collectionQuantity);
                                                        txt_save_num.setText("" + collectionQuantity);
                                                        updateSaveState(isCollection);
                                                        ToastUtil
                                                                .TextToast(InfomationContentActivity.this, "已取消收藏",
                                                                        ToastUtil.LENGTH_LONG);
                                                }
                                        }
                                }

                                @Override
                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                        Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                                                MilkingApplication.getInstance().getResources()
                                                        .getString(R.string.net_error), Toast.LENGTH_SHORT)
                                                .show();
                                }
                        });
        }

        /**
         * Shares the article with the bitmap currently in img_top, the intent title, the summary
         * and shareUrl, through the dialog provided by ShareActivity.
         */
        private void share() {
                // 图片
                UMImage image = new UMImage(InfomationContentActivity.this,
                        ((BitmapDrawable) img_top.getDrawable()).getBitmap());
                // 标题
                String title = infomationTitle;
                // 显示中的文字
                String text = summary;
                showCustomShareDialog(title, text, image, shareUrl);
        }

        /**
         * Only forwards progress to the default implementation.
         */
        private class MyWebChromeClient extends WebChromeClient {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                }

        }

        /**
         * Lets the WebView handle every URL itself and, when a page finishes, adds the image-click
         * script and reveals the WebView.
         */
        private class MyWebViewClient extends WebViewClient {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                        view.getSettings().setJavaScriptEnabled(true);
                        super.onPageFinished(view, url);
                        // Injection waits for onPageFinished because the img elements exist only
                        // once the page has loaded.
                        addImageClickListner();
                        // The WebView becomes visible only after the page has loaded.
                        webView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        view.getSettings().setJavaScriptEnabled(true);
                        super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                }

        }

        /**
         * Bridge object that page JavaScript reaches as window.imagelistner. It holds the
         * application context passed in initWebView.
         */
        public class JavascriptInterface {
                private Context context;

                public JavascriptInterface(Context context) {
                        this.context = context;
                }

                /**
                 * Page JavaScript calls this on a WebView background thread, not the UI thread.
                 */
                @android.webkit.JavascriptInterface
                public void openImage(String img) {
                        // 这里能拿到html页面传过来的数据，自己对数据进行操作
                        String[] url = img.split(",");
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putStringArray("icons", url);
                        // The viewer always opens at index 0, the first image on the page,
                        // whichever image was tapped.
                        bundle.putInt("ponsition", 0);
                        intent.putExtras(bundle);
                        intent.setClass(context, ImagePagerActivity.class);
                        // Needed because context is the application context rather than an
                        // activity, and starting an activity from a non-activity context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                }
        }

        /**
         * Display options for the top image. The same placeholder shows while loading, for an
         * empty URL and on failure, and results are cached in memory and on disk. RGB_565 uses 2
         * bytes per pixel instead of 4, so a 1080 by 600 image takes 1,296,000 bytes rather than
         * 2,592,000.
         */
        @Override
        public void initImageOptions() {
                options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.bg_loading)
                        .showImageForEmptyUri(R.mipmap.bg_loading)
                        .showImageOnFail(R.mipmap.bg_loading)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
        }

}
