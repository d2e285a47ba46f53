package com.alroren.milking;

/**
 * Local paths for photos, and the URL parameters that common.HttpHelper appends.
 */
public class AppConfig {

    public static final String PHOTO_DIR = Common.RootDir + "/photo";
    public static final String photoDir = PHOTO_DIR;
    public static final String tempPath = Common.RootDir + "/temp";

    public static String getCommonUrlParam() {
        return Common.getCommonUrlParam();
    }
}
