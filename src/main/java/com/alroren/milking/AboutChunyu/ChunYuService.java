/*
 * Holds the application key and keeps a static reference to the application; each construction
 * reassigns that reference.
 */
package com.alroren.milking.AboutChunyu;

import com.alroren.milking.MilkingApplication;

public class ChunYuService {

    public static MilkingApplication myApp;
    public static final String TAG = ChunYuService.class.getSimpleName();
    public static final String appKey = "YOUR_CHUNYU_APP_KEY";

    public ChunYuService() {
        myApp = MilkingApplication.getInstance();
    }
}
