// Stand-in for Baidu location's LocationClientOption (com.baidu.location; the location service is
// not rebuilt here). Only what a result carries (address, description, nearby places, GPS or
// network) changes it; the other settings mean nothing for a position read from settings.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    boolean needAddress;
    boolean needDescribe;
    boolean needPoiList;
    boolean openGps;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int span) {
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
        needDescribe = need;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        needPoiList = need;
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }
}
