/*
 * Shows a start screen with a five-image banner that scrolls by itself, a sliding side menu, a
 * shop button and a button that starts a device scan. It leaves for MilkingNewActivity once the
 * user has at least one machine. onCreate asks the server for the user's machine list. The same
 * non-empty check runs again on every resume and on each device-bind event. A background thread
 * posts to handler every three seconds, and handler turns the banner page on the main thread. Scan
 * and connection events arrive through the onEvent methods. The discovery, found-device and
 * stop-scan handlers act only while the screen is not stopped, which isStoped tracks.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroren.milking.MilkingApplication;
import com.alroren.milking.R;
import com.alroren.milking.model.HttpResult;
import com.alroren.milking.model.Machine;
import com.alroren.milking.model.eventpojo.BleDiscoverdEvent;
import com.alroren.milking.model.eventpojo.BleTimeOutEvent;
import com.alroren.milking.model.eventpojo.DevBindEvent;
import com.alroren.milking.model.eventpojo.DevConnectedEvent;
import com.alroren.milking.model.eventpojo.DevConnectingEvent;
import com.alroren.milking.model.eventpojo.DevdisConnectedEvent;
import com.alroren.milking.model.eventpojo.FindDevEvent;
import com.alroren.milking.model.eventpojo.MilkingEvent;
import com.alroren.milking.model.eventpojo.MilkingWelcomeEvent;
import com.alroren.milking.model.eventpojo.StopScanEvent;
import com.alroren.milking.net.HttpResultParse;
import com.alroren.milking.net.HttpUtil;
import com.alroren.milking.ui.Adapter.MenuListAdapter;
import com.alroren.milking.ui.Base.HomeBleActivity;
import com.alroren.milking.utils.FontManager;
import com.alroren.milking.view.SlidingMenu;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class MilkingADActivity extends HomeBleActivity {


    private Toolbar toolbar;

    TextView title_toolbar;
    ViewPager adPager;
    private CircleIndicator customIndicator;
    private Button btn_connect;
    private Button btn_buy;
    private ListView menuList;
    private MenuListAdapter menuListAdapter;

    /**
     * Built with no Looper argument while the activity is constructed, so it handles messages on
     * the main thread, where the ViewPager may be changed. Each message moves the banner one page
     * forward with a smooth scroll and wraps after the last page. For example, page 2 goes to page
     * 3, while page 4 becomes 5, which meets the bound, so it goes back to page 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int adpage = adPager.getCurrentItem();
            adpage += 1;
            // The bound 5 matches the five images added in initViewPager, so changing the image
            // count means changing this number too.
            if (adpage >= 5) {
                adPager.setCurrentItem(0, true);
            } else {
                adPager.setCurrentItem(adpage, true);
            }
        }
    };

    /**
     * Loop condition for thread. onDestroy clears it so the ticker stops posting at its next
     * check, which comes at most one sleep later.
     */
    boolean threadFlag = true;

    /**
     * Started once in onCreate, this loop does the waiting off the main thread and leaves the page
     * change to handler. An interrupted sleep is only printed, and the loop carries on while
     * threadFlag is set.
     */
    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (threadFlag) {
                handler.sendEmptyMessage(0);
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends the ticker loop, so it stops posting page changes for a destroyed
        // screen.
        threadFlag = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milking_ad);
        // findViews must run before initView and before thread.start, because both use the views
        // it looks up. If the ticker started earlier, handler could read adPager before it is set.
        findViews();
        initView();
        thread.start();
        FontManager.changeFonts(getRootView());
        initMechine();

    }

    /**
     * Only runs the request when the network is available. On success it replaces the
     * application's machine list and may leave this screen at once through updateDevOrAD.
     */
    private void initMechine() {
        if (isNetworkNoToast()) {
            JSONObject param = new JSONObject();//请求参数
            // Needs a logged-in user: getLoginUser() is read four times here, once each for the
            // group id, group token, user id and user token.
            param.put("groupId", MilkingApplication.getInstance().getLoginUser().groupId);
            param.put("groupToken", MilkingApplication.getInstance().getLoginUser().groupToken);
            param.put("userId", MilkingApplication.getInstance().getLoginUser().id);
            param.put("userToken", MilkingApplication.getInstance().getLoginUser().userToken);
            //调接口来获取设备列表
            HttpUtil.post(this, "https://www.milkapp.example/if/machine/getUserMacineList.htm?",
                    new StringEntity(JSON.toJSONString(param), "utf-8"),
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                            Log.d(TAG, "getCode : " + new String(bytes));
                            HttpResult result = JSON.parseObject(new String(bytes), HttpResult.class);
                            // The list is replaced only when HttpResultParse.parse accepts the
                            // result. It is first reset to an empty list and then filled from
                            // data.userMachineList, so updateDevOrAD moves on only when that array
                            // has entries.
                            if (HttpResultParse.parse(MilkingADActivity.this, result)) {
                                MilkingApplication.getInstance().machineList = new ArrayList<Machine>();
                                MilkingApplication.getInstance().setMachineList(JSON.parseArray(result.data.getJSONArray("userMachineList").toJSONString(), Machine.class));

                                updateDevOrAD();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                            // A failed request only shows the network-error toast, and the machine
                            // list stays as it was.
                            Toast.makeText(MilkingApplication.getInstance().getApplicationContext(),
                                    MilkingApplication.getInstance().getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        } else {
            MilkingApplication.getInstance().getMachineList();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checking on every resume means a machine added elsewhere sends the user straight on when
        // they come back to this screen.
        updateDevOrAD();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        menuList = (ListView) findViewById(R.id.list_menu);
        slidingMenu = (SlidingMenu) findViewById(R.id.slidingmenu);
        btn_buy = (Button) findViewById(R.id.btn_buy);
        adPager = (ViewPager) findViewById(R.id.viewpager_ad);
        customIndicator = (CircleIndicator) findViewById(R.id.indicator_custom);
        btn_connect = (Button) findViewById(R.id.btn_connect);

    }

    private void initView() {
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the centred TextView toolbar_title shows the text
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingMenu.toggle();
            }
        });
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        title_toolbar.setText("Milking");
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        toolbar.setBackgroundColor(getResources().getColor(R.color.bg_color_1_translucent));
        toolbar.setNavigationIcon(R.mipmap.icon_menu);
        //menu
        menuListAdapter = new MenuListAdapter(this, slidingMenu);
        menuList.setAdapter(menuListAdapter);
        menuListAdapter.notifyDataSetInvalidated();
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics call is wrapped so that a failure in it still lets the shop page
                // open.
                try {
                    MobclickAgent.onEvent(MilkingADActivity.this,"milking_buy");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Uri uri = Uri.parse("http://www.milkapp.example/mweb/shop/shopping.html");
                // WebActivity receives the shop address as the intent data and a "title" extra for
                // its toolbar.
                Intent it = new Intent(MilkingADActivity.this, WebActivity.class);
                it.setData(uri);
                it.putExtra("title", getResources().getString(R.string.buy));
                startActivity(it);
            }
        });
        btn_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this scan as started by the user, so that the StopScanEvent handler knows
                // to report an empty result.
                scanClicked = true;
                scanMilking();
            }
        });
        initViewPager();
    }

    /**
     * Set in onStart and cleared in onStop. Scan events that arrive while the screen is not
     * visible are then ignored instead of opening screens or dialogs.
     */
    private boolean isStoped = false;

    @Override
    public void onStart() {
        super.onStart();
        isStoped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStoped = true;
    }

    public void onEvent(BleDiscoverdEvent event) {
        //找到设备
        dismissLoading(0);
        // Moves on to MilkingConnectActivity only while visible and while the BLE service reports
        // isConfig. In every case the loading view is dismissed first.
        if (!isStoped && MilkingApplication.getInstance().bleService.isConfig) {
            Intent it = new Intent(this, MilkingConnectActivity.class);
            startActivity(it);
        }
    }

    public void onEvent(FindDevEvent findDevEvent) {
        //每找到一个dev发送一次
        if (!isStoped) {
            dismissLoading(0);
            updateScanMilkings(findDevEvent.dev);
        }
    }

    public void onEvent(StopScanEvent stopScanEvent) {
        if (!isStoped) {
            dismissLoading(0);
            // The "nothing found" dialog is shown only for a scan the user started, and only when
            // devList is null or empty. scanClicked is reset so that a later scan started by code
            // stays silent.
            if (scanClicked) {
                scanClicked = false;
                if (devList == null || devList.size() <= 0) {
                    showDailogwithPic(R.mipmap.pic_touble, "没有发现可连接的Milking~", "", "好  的", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PicDialog.dismiss();
                        }
                    });
                }
            }
        }
    }

    /**
     * finish() after starting MilkingNewActivity takes this screen off the back stack, so Back
     * does not return to the banner.
     */
    private void updateDevOrAD() {
        //跳转下个页面
        if (MilkingApplication.getInstance().machineList != null && MilkingApplication.getInstance().machineList.size() > 0) {
            Intent it = new Intent(this, MilkingNewActivity.class);
            startActivity(it);
            finish();
        }
    }

    /**
     * Builds five center-cropped ImageViews in a fixed order for the ADPagerAdapter. The indicator
     * is attached after setAdapter so that it sees all five pages.
     */
    private void initViewPager() {
        List<View> viewList = new ArrayList<>();
        ImageView img0 = new ImageView(this);
        img0.setImageResource(R.mipmap.ad_0);
        img0.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewList.add(img0);
        ImageView img1 = new ImageView(this);
        img1.setImageResource(R.mipmap.ad_1);
        img1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewList.add(img1);
        ImageView img2 = new ImageView(this);
        img2.setImageResource(R.mipmap.ad_2);
        img2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewList.add(img2);
        ImageView img3 = new ImageView(this);
        img3.setImageResource(R.mipmap.ad_3);
        img3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewList.add(img3);
        ImageView img4 = new ImageView(this);
        img4.setImageResource(R.mipmap.ad_4);
        img4.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewList.add(img4);
        ADPagerAdapter pagerAdapter = new ADPagerAdapter(viewList);
        adPager.setAdapter(pagerAdapter);
        customIndicator.setViewPager(adPager);
    }

    public void onEvent(MilkingEvent event) {
        showMilkingLoading();
    }

    public void onEvent(DevConnectingEvent event) {
        showLoading(getResources().getString(R.string.isconnecting1));
    }

    public void onEvent(DevConnectedEvent event) {
        dismissLoading(0);
        // The null check covers connections made when the device list dialog was never opened.
        if (null != MilkingListDialog && MilkingListDialog.isShowing()) {
            MilkingListDialog.dismiss();
        }

    }

    public void onEvent(DevdisConnectedEvent event) {
        dismissLoading(1);
    }

    public void onEvent(DevBindEvent event) {
        //跳转或更新界面
        updateDevOrAD();
    }

    public void onEvent(BleTimeOutEvent event) {
        dismissLoading(1);
    }

    public void onEvent(MilkingWelcomeEvent event) {
        // Closes this screen when the welcome event arrives.
        finish();
    }


    /**
     * Serves the prebuilt views as pages. Each view is its own page key, which is why
     * isViewFromObject compares by identity.
     */
    public class ADPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public ADPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the page view at index 0 of the container and returns that same view as the key
            // that destroyItem and isViewFromObject later receive.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Reference equality is enough, because instantiateItem returns the view itself as the
            // key.
            return arg0 == arg1;
        }


    }
}
