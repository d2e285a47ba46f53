/*
 * Shows a paged news list under a banner carousel and four topic tiles, loading each page from the
 * server as JSON. The first load, and every pull-to-refresh, goes through the refresh handler,
 * which resets page to 1 and calls initData. A page-1 response rebuilds the banners and topic
 * images and replaces the list. Scrolling to the last row calls addData, which increments page and
 * calls initData again. The flags isLoading and hasMore, the counter page and the per-request
 * snapshot requestPage are shared between the scroll listener and the response handler to keep
 * this paging in step.
 */
package com.alroren.milking.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.Banner;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Infomation;
import com.alroren.milking.model.InfomationType;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Adapter.InfomationListAdapter;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.utils.ScreenUtils;
import com.alroren.milking.view.CycleViewPager;
import com.alroren.milking.view.PtrHeaderView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class InfomationActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_rightbtn)
    TextView toolbarRightbtn;
    @BindView(R.id.list_infomation)
    ListView listInfomation;
    @BindView(R.id.ptrfl)
    PtrClassicFrameLayout ptrfl;

    /**
     * Views inside the list header, looked up by hand in initListHeadView because the header is
     * inflated separately from the bound layout.
     */
    private LinearLayout ll_header;
    private CycleViewPager vp_banner;
    private LinearLayout ll_bannerbar;
    private ImageView img_topic1;
    private ImageView img_topic2;
    private ImageView img_topic3;
    private ImageView img_topic4;
    private View bannerbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation);
        ButterKnife.bind(this);

        initView();
        FontManager.changeFonts(getRootView());
    }

    private void initView() {

        // 标题栏
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText("资讯");
        toolbarTitle.setTextColor(getResources().getColor(R.color.font_color_b));
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbarRightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InfomationActivity.this, InfomationFavoritesActivity.class));
            }
        });

        ptrfl.setLastUpdateTimeRelateObject(this);
        ptrfl.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //刷新
                page = 1;
                hasMore = true;
                initData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ptrfl.setResistance(2.3f);
        ptrfl.setRatioOfHeaderHeightToRefresh(0.3f);
        ptrfl.setDurationToClose(200);
        ptrfl.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts when the user releases past the threshold
        // rather than while still pulling, and the header stays visible until refreshComplete.
        ptrfl.setPullToRefresh(false);
        ptrfl.setKeepHeaderWhenRefresh(true);
        // The first load starts here through the refresh handler; onCreate never calls initData
        // directly.
        ptrfl.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrfl.autoRefresh();
            }
        }, 100);
        PtrHeaderView ptrHeaderView = new PtrHeaderView(this);
        ptrfl.setHeaderView(ptrHeaderView);
        ptrfl.addPtrUIHandler(ptrHeaderView);

        // The header is added before initListView sets the adapter, because older platform
        // versions reject addHeaderView once an adapter is set.
        initListHeadView();
        initListView();
    }

    private void initListHeadView() {
        // Inflated with a null parent, so it is not yet part of the activity's view tree and needs
        // its own font pass below.
        ll_header = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_infomation_header, null);

        vp_banner = (CycleViewPager) ll_header.findViewById(R.id.vp_banner);
        ll_bannerbar = (LinearLayout) ll_header.findViewById(R.id.ll_bannerbar);

        img_topic1 = (ImageView) ll_header.findViewById(R.id.img_topic1);
        img_topic2 = (ImageView) ll_header.findViewById(R.id.img_topic2);
        img_topic3 = (ImageView) ll_header.findViewById(R.id.img_topic3);
        img_topic4 = (ImageView) ll_header.findViewById(R.id.img_topic4);
        //主题
        img_topic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tiles pass their fixed slot number 1 to 4, matching the order in which initType
                // fills them.
                toTypeActivity(1);
            }
        });
        img_topic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTypeActivity(2);
            }
        });
        img_topic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTypeActivity(3);
            }
        });
        img_topic4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTypeActivity(4);
            }
        });
        FontManager.changeFonts(ll_header);
        listInfomation.addHeaderView(ll_header);
    }

    private void toTypeActivity(int type) {
        Intent intent = new Intent(this, InfomationTypeActivity.class);
        // The extra is the tile's slot number, not a value read from typeList.
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private List<Infomation> infomationList;
    private InfomationListAdapter infomationListAdapter;

    private void initListView() {
        infomationList = new ArrayList<>();
        // The adapter keeps this same list instance, so later loads change infomationList in place
        // and call notifyDataSetChanged rather than creating a new adapter.
        infomationListAdapter = new InfomationListAdapter(this, infomationList);
        listInfomation.setAdapter(infomationListAdapter);

        listInfomation.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The list header takes position 0, so data row k sits at position k+1. With 10
                // items the last data row is at position 10, which equals the adapter count of 10.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastItem == infomationListAdapter.getCount()) {

                    // The flag stays set until onFinish, so a second idle event at the bottom
                    // cannot start another request.
                    if (isLoading) {
                        Log.i(TAG, "正在加载，返回");
                    } else {
                        Log.i(TAG, "展示更多视图");
                        isLoading = true;
                        addData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last visible position is recorded on every scroll, so the idle check above
                // uses a current value.
                lastItem = listInfomation.getLastVisiblePosition();
            }
        });
    }

    /**
     * Index of the banner the indicator bar currently sits under; it is the start point of the
     * next slide animation.
     */
    private int lastPostition = 0;
    private List<Banner> bannerList;
    private List<InfomationType> typeList;

    List<View> viewList;
    BannerPagerAdapter pagerAdapter;

    /**
     * 将广告图片加入viewPager中
     */
    private void initViewPager(List<Banner> bannerList) {
        // Rebuilt on every page-1 response, so a refresh replaces the old banner pages.
        viewList = new ArrayList<>();
        for (final Banner banner : bannerList) {
            //循环加载图片
            ImageView img = new ImageView(this);
            // Each banner is the full screen width and 100 dp high.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ScreenUtils.getScreenWidth(this),
                    ScreenUtils.dip2px(this, 100));
            img.setLayoutParams(params);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only banners with code 101 react to a tap. They open WebActivity with the
                    // "url" field taken from the banner's JSON params string.
                    if (banner.getCode() == 101) {
                        Intent intent = new Intent(InfomationActivity.this, WebActivity.class);
                        Uri uri = Uri.parse(JSON.parseObject(banner.getParams()).getString("url"));
                        intent.putExtra("title", "活动");
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }
            });
            // Uses the placeholder and caching settings built in initImageOptions.
            ImageLoader.getInstance().displayImage(banner.getImg(), img, options);
            viewList.add(img);
        }
        pagerAdapter = new BannerPagerAdapter(viewList);
        vp_banner.setAdapter(pagerAdapter);

        bannerbar = new View(this);
        // The indicator bar is one banner's share of the screen width, for example 1080 px / 4
        // banners = 270. An empty list gives 0, which avoids dividing by zero.
        final float bannerWidth = bannerList.isEmpty() ? 0 : ScreenUtils.getScreenWidth(this) / bannerList.size();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) bannerWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        bannerbar.setLayoutParams(params);
        bannerbar.setBackgroundResource(R.color.font_color_a);
        // Clears the bar left by an earlier load so repeated refreshes do not stack bars.
        ll_bannerbar.removeAllViews();
        ll_bannerbar.addView(bannerbar);

        final int size = bannerList.size();
        vp_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The mapping treats pager positions 0 and size+1 as wrap-around copies of the
                // last and first banner and shifts the rest down by one. With size 3, position 0
                // maps to 2, 4 maps to 0, and 2 maps to 1.
                if (position == 0) {
                    position = size - 1;
                } else if (position == size + 1) {
                    position = 0;
                } else {
                    position = position - 1;
                }
                // Slides the bar from its old slot to the new one over 800 ms. With bannerWidth
                // 270, moving from index 0 to 1 animates translationX from 0 to 270.
                ObjectAnimator.ofFloat(bannerbar, "translationX", (lastPostition * bannerWidth), (position * bannerWidth))
                        .setDuration(800).start();
                lastPostition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Auto-scrolling is stopped again in onDestroy.
        vp_banner.startAutoScroll();
    }

    /**
     * 为图片适配类型
     */
    private void initType(List<InfomationType> typeList) {
        // Types are matched to tiles 1 to 4 in list order. Types past the fourth are ignored, and
        // tiles without a type keep their current image.
        int index = 1;
        for (InfomationType type : typeList) {
            switch (index++) {
                case 1:
                    ImageLoader.getInstance().displayImage(type.getImg(), img_topic1, options);
                    break;
                case 2:
                    ImageLoader.getInstance().displayImage(type.getImg(), img_topic2, options);
                    break;
                case 3:
                    ImageLoader.getInstance().displayImage(type.getImg(), img_topic3, options);
                    break;
                case 4:
                    ImageLoader.getInstance().displayImage(type.getImg(), img_topic4, options);
                    break;
            }
        }
    }

    private void initData() {
        JSONObject param = new JSONObject();
        // The request identifies the user with the logged-in user's id and token, plus the page
        // number.
        param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
        param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
        param.put("page", page);
        // page can change before the response arrives, through a refresh or a further scroll, so
        // the handler works from this snapshot.
        final int requestPage = page;
        HttpUtil.post(this, "https://www.app-host.example/if/information/index.htm?", new StringEntity(JSON.toJSONString(param), "utf-8"), new AsyncHttpResponseHandler() {

            // Set only when a request returns at least one item; onFinish reads it to decide
            // whether to roll page back.
            private boolean loaded;

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d(TAG, "getCode : " + new String(bytes));
                HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                // Nothing is shown unless HttpResultParse accepts the result.
                if (HttpResultParse.parse(InfomationActivity.this, result)) {
                    //返回的内容
                    if (result.data != null) {
                        // requestPage is the page this request was sent for.
                        if (1 == requestPage) {
                            //第一页加载广告与分类
                            bannerList = JSON.parseArray(result.data.getJSONArray("banner").toJSONString(), Banner.class);
                            typeList = JSON.parseArray(result.data.getJSONArray("type").toJSONString(), InfomationType.class);
                            initViewPager(bannerList);
                            initType(typeList);

                            // Clearing here, after the new page-1 data has arrived, keeps the old
                            // items on screen until the replacement is ready.
                            infomationList.clear();
                        }
                        List<Infomation> infomations = JSON.parseArray(result.data.getJSONArray("information").toJSONString(), Infomation.class);
                        infomationList.addAll(infomations);
                        infomationListAdapter.notifyDataSetChanged();// 数据源更新提醒。

                        // An empty page marks the end of the data and leaves loaded false, so
                        // onFinish moves page back.
                        if (infomations == null || infomations.size() < 1) {
                            // 没有更多视图可加载
                            hasMore = false;
                        } else {
                            loaded = true;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Uses the application context for the toast.
                Toast.makeText(MilkingApplication.getInstance().getApplicationContext(), MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // onFinish runs after success and after failure, so the loading guard is always
                // released.
                isLoading = false;
                // A load-more request that failed or returned nothing gives its page number back.
                // For example, if page 3 fails, page returns to 2 and the next scroll asks for 3
                // again. The page == requestPage check leaves page alone if a refresh or another
                // request has changed it in the meantime.
                if (!loaded && requestPage > 1 && page == requestPage) {
                    page--;
                }
                if (1 == requestPage) {
                    // Only page-1 loads are started through the refresh header, so only those
                    // close it.
                    ptrfl.refreshComplete();
                }
            }
        });
    }

    /**
     * Last visible list position, including the header row, as recorded by onScroll.
     */
    int lastItem = 0;
    boolean isLoading = false;
    boolean hasMore = true;

    /**
     * Page number for the next request; it starts at 1 and goes up by one on each load-more.
     */
    private int page = 1;

    private void addData() {
        // page is raised before the request is sent; onFinish lowers it again if this load brings
        // back nothing.
        page++;
        initData();
    }

    @Override
    public void initImageOptions() {
        // Every image in this screen shows bg_loading while loading, for an empty URI and on
        // failure. Images are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel
        // instead of the 4 used by ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.bg_loading)
                .showImageForEmptyUri(R.mipmap.bg_loading).showImageOnFail(R.mipmap.bg_loading).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the banner auto-scroll started in initViewPager.
        vp_banner.stopAutoScroll();
    }

    /**
     * Serves the prebuilt banner ImageViews as pages; each page object is the view itself.
     */
    public class BannerPagerAdapter extends PagerAdapter {

        private List<View> viewList;

        public BannerPagerAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so checking for the same
            // object is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view can have only one parent. The first and last views are detached before
            // addView so the add does not fail when they are still attached.
            if (position == 0 || position == viewList.size() - 1) {
                container.removeView(viewList.get(position));
            }
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    }

}
