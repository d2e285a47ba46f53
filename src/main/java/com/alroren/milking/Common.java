package com.alroren.milking;

import android.os.Environment;

/**
 * App-wide constants: server URLs, ratio defaults, storage folder and the vaccine reminder wheels.
 */
public class Common {

    public static final String URL_update = "https://www.milkingapp.example/if/app/checkUpdate.htm?";
    /** Any page of the app's server; only the HTTP Date header of its answer is read. */
    public static final String NET_DATETIME_URL = "http://www.milkingapp.example/";
    public static final String CHUNYU_CREATE_QUESTION = "http://yingmeng.chunyuyisheng.com/chunyu/problem/create/?";
    public static final String CHUNYU_QUESTIONS_URL = "http://yingmeng.chunyuyisheng.com/chunyu/problem/list/?";

    /** Default ratio: grams of powder per 30 ml of water, water in ml, water temperature in °C. */
    public static final Float DEFAULT_MILK = 4.4f;
    public static final Integer DEFAULT_WATER = 30;
    public static final Integer DEFAULT_TEMPERATURE = 45;

    public static final String RootDir = Environment.getExternalStorageDirectory().getPath() + "/milking";

    /** Vaccine reminder: when (index is the warnType) and at what time of day (warnTime, HH:mm). */
    public static final String[] typeArray = {"不提醒", "提前3天", "提前1天", "仅当天"};
    public static final String[] timeArray = {"08:00", "09:00", "10:00", "12:00", "14:00", "16:00", "18:00", "20:00"};

    /**
     * Client metadata appended to every URL, which ends with "?". The trailing "&" keeps a URL
     * well formed when it is appended twice.
     */
    public static String getCommonUrlParam() {
        return "os=android&appVersion=" + MilkingApplication.curVersion + "&";
    }
}
