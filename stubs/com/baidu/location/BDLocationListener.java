// Stand-in for Baidu location's BDLocationListener (com.baidu.location; the location service is not
// rebuilt here).
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
