// Stand-in for Baidu location's BDLocation (com.baidu.location; the location service is not rebuilt
// here): one result, as LocationClient builds it from its settings.
package com.baidu.location;

import java.util.List;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final Address address;
    private final String locationDescribe;
    private final List<Poi> poiList;

    /**
     * Every value is fixed when this stub is constructed and cannot change afterwards, unlike the
     * Baidu SDK's BDLocation, which also has setters.
     */
    BDLocation(int locType, double latitude, double longitude, Address address,
               String locationDescribe, List<Poi> poiList) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.locationDescribe = locationDescribe;
        this.poiList = poiList;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
