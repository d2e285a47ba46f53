/*
 * Shows a list of nearby place names from the Baidu location SDK and sends the user's choice back
 * through EventBus. onCreate first builds the shared list and its adapter, then configures and
 * starts a LocationClient. On every fix the client's listener adds names to that list and
 * refreshes the adapter. Collection stops once the list grows past 20 entries. onPause stops the
 * client, and onResume restarts it only while the list still holds 20 or fewer. setAddr posts the
 * chosen address with the last coordinates, the "no location" text posts a NoLocationEvent, and
 * both then close the screen.
 */
package com.alroren.milking.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.alroren.milking.R;
import com.alroren.milking.model.eventpojo.AddrEvent;
import com.alroren.milking.model.eventpojo.NoLocationEvent;
import com.alroren.milking.ui.Adapter.LocationAdapter;
import com.alroren.milking.ui.Base.BaseActivity;
import com.alroren.milking.utils.FontManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseActivity {
    Toolbar toolbar;
    TextView title_toolbar;
    ListView lw_location;
    TextView txt_location;
    String locationDescribe;
    /**
     * These are boxed, so they stay null until the first location callback arrives; setAddr
     * forwards whatever they hold at that moment.
     */
    Double latitude;
    Double longitude;
    String addr;

    public LocationClient mLocationClient = null;

    public BDLocationListener myListener = new MyLocationListener();
    LocationAdapter locationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        finViews();
        initView();
        FontManager.changeFonts(getRootView());

        // initView must already have run at this point, because the listener registered below
        // writes to list_poi and locationAdapter, and initView is what creates them.
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        initLocation();
        mLocationClient.start();
        showLoading("获取位置信息...");
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();

        //高精度定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        option.setCoorType("bd09ll");
//返回百度经纬度坐标

        int span = 1000;
        // With a 1000 ms span the SDK keeps delivering fixes, so onReceiveLocation runs again and
        // again until the client is stopped.
        option.setScanSpan(span);
//发起定位请求的间隔，单位ms

        option.setIsNeedAddress(true);
//需要地址信息

        option.setOpenGps(true);
//使用gps

        option.setLocationNotify(true);
//GPS有效时按照1S/1次频率输出GPS结果

        option.setIsNeedLocationDescribe(true);
//需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到

        option.setIsNeedLocationPoiList(true);
//需要POI结果，可以在BDLocation.getPoiList里得到

        option.setIgnoreKillProcess(true);
//stop的时候不杀死定位进程

        option.SetIgnoreCacheException(false);
//设置是否收集CRASH信息

        option.setEnableSimulateGps(false);
//设置是否需要过滤GPS仿真结果

        mLocationClient.setLocOption(option);
    }


    /**
     * 定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // This runs on every callback. The coordinates are stored even when the type check
            // below reports a failure, which is only logged.
            dismissLoading(0);
            latitude = location.getLatitude();
            longitude = location.getLongitude();

            //获取错误码，通过错误码可以确定失败的原因
            if (location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation
                    || location.getLocType() == BDLocation.TypeGpsLocation) {
                //定位成功
            } else {
                Log.e("location error code :", location.getLocType() + "");
            }
            locationDescribe = location.getLocationDescribe();
            // Entries are deduplicated by exact string match, so the location description and the
            // POI names share one list without repeats.
            if (!TextUtils.isEmpty(locationDescribe) && !list_poi.contains(locationDescribe)) {
                list_poi.add(locationDescribe);
            }
            List<Poi> list = location.getPoiList();
            if (list != null) {
                for (Poi p : list) {
                    if (!list_poi.contains(p.getName())) {
                        list_poi.add(p.getName());
                    }
                    //超过20条后停止定位
                    if (list_poi.size() > 20) {
                        mLocationClient.stop();
                        break;
                    }
                }
            }
            locationAdapter.notifyDataSetChanged();
        }
    }

    public void finViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_toolbar = (TextView) findViewById(R.id.toolbar_title);
        lw_location = (ListView) findViewById(R.id.lw_location);
        txt_location = (TextView) findViewById(R.id.txt_location);
    }

    public void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_toolbar.setText("附近位置");
        title_toolbar.setTextColor(getResources().getColor(R.color.font_color_a));
        list_poi = new ArrayList<>();
        locationAdapter = new LocationAdapter(this, list_poi);
        lw_location.setAdapter(locationAdapter);

        txt_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new NoLocationEvent());
                finish();
            }
        });

    }

    /**
     * The list is created in initView and shared by the adapter, the listener and onResume.
     */
    List<String> list_poi;



    @Override
    protected void onResume() {
        super.onResume();
        // The client restarts only if collection had not already finished; this uses the same
        // threshold as the listener, so a list that passed 20 stays stopped.
        if (list_poi.size() <= 20 && !mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLocationClient.stop();
    }

    public void setAddr(String addr) {
        this.addr = addr;
        // The arguments go as address, longitude, latitude, and the screen closes right after
        // posting.
        EventBus.getDefault().post(new AddrEvent(addr, longitude, latitude));
        finish();
    }
}
