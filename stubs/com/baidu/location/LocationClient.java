// Stand-in for Baidu location's LocationClient (com.baidu.location; the location service is not
// rebuilt here). start() reports, on the main thread, the position and nearby places taken from the
// system properties "baidu.location" = "lat,lng,address" and "baidu.pois" = "name1;name2" (plain
// defaults when unset), to every registered listener, once per start().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String LOCATION_PROPERTY = "baidu.location";
    public static final String POIS_PROPERTY = "baidu.pois";
    static final String DEFAULT_LOCATION = "39.9087,116.3975,北京市东城区东长安街";
    static final String DEFAULT_POIS = "天安门广场;王府井大街";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        mainHandler.post(report);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation locate() {
        String[] fields = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",", 3);
        if (fields.length < 3) {
            throw new IllegalArgumentException(LOCATION_PROPERTY + " must be \"lat,lng,address\"");
        }
        List<Poi> pois = new ArrayList<>();
        for (String name : System.getProperty(POIS_PROPERTY, DEFAULT_POIS).split(";")) {
            if (!TextUtils.isEmpty(name.trim())) {
                pois.add(new Poi(name.trim()));
            }
        }
        // The description names the nearest place, as "在<place>附近" ("near <place>").
        String describe = pois.isEmpty() ? fields[2] : "在" + pois.get(0).getName() + "附近";
        return new BDLocation(
                option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation,
                Double.parseDouble(fields[0].trim()), Double.parseDouble(fields[1].trim()),
                new Address(option.needAddress ? fields[2] : null),
                option.needDescribe ? describe : null,
                option.needPoiList ? pois : null);
    }
}
