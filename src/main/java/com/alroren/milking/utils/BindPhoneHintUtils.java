/*
 * Decides whether to open BindPhoneHintActivity for a login user whose telephone is empty, using
 * two values kept in SharedPrefs. The sync path lowers a countdown on every call and fires when it
 * reaches zero or less, then resets it to 10. The launch path fires when at least 5 days have
 * passed since the stored last-launch time. Both show methods start the activity only when their
 * status check returns true.
 */
package com.alroren.milking.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alroren.milking.MilkingApplication;
import com.alroren.milking.ui.BindPhoneHintActivity;

import java.text.ParseException;
import java.util.Date;

/**
 *
 * <p>
 * 提示绑定账号的信息统计工具。
 * 说明：
 * 	1.记录用户上次启动时间，多少天未启动后提示。
 * 	2.记录用户操作小屁同步的次数，操作多少次同步后提示。
 */

public class BindPhoneHintUtils {


    /**
     * 最多启动多少天后提示。
     */
    private static final int LAUNCH_DAYS_TOHINT = 5;

    /**
     * 最多操作多少次同步后提示。
     */
    private static final int MILKING_TIMES_TOHINT = 10;

    /**
     * 同步。触发绑定提示Acttivity。
     */
    public static void showHintActivityForMilking(Context context){
        boolean showhint = getHintStatusForMilking();
        if(showhint){
            Intent intent = new Intent(context, BindPhoneHintActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 启动。触发绑定提示Acttivity。
     */
    public static void showHintActivityForLaunch(Context context){
        boolean showhint = getHintStatusForLaunch();
        if(showhint){
            Intent intent = new Intent(context, BindPhoneHintActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 获取同步-绑定提示的状态-并作出操作。
     */
    public static boolean getHintStatusForMilking(){
        boolean status = false;
        // The countdown drops on every sync, even for users who already have a telephone. Starting
        // from 10, the tenth call leaves it at 0, shows the hint and resets it to 10.
        MilkingRecordMark();
        if(TextUtils.isEmpty(MilkingApplication.getInstance().getLoginUser().telephone)){
            if(getMilkingMark() <= 0){
                status = true;
                resetMilkingMark();
            }
        }
        return status;
    }

    /**
     * 获取启动-绑定提示的状态-并作出操作。
     */
    public static boolean getHintStatusForLaunch(){
        boolean status = false;
        if(TextUtils.isEmpty(MilkingApplication.getInstance().getLoginUser().telephone)){
            // Reading the day count also stores now as the last launch, so each call restarts the
            // count.
            int noacitvedays = getNoActiveDays();
            if(noacitvedays >= LAUNCH_DAYS_TOHINT){
                status = true;
            }
        }
        return status;
    }

    /**
     * 得到上次启动日期离现在的天数。
     */
    public static int getNoActiveDays(){
        int days = 0;
        long lastLaunch = SharedPrefs.getLong("LastLaunch");
        Date date = new Date();
        SharedPrefs.putLong("LastLaunch", date.getTime());
        // A stored value of 0 counts as no earlier launch, and a ParseException also leaves the
        // result at 0 days.
        if(0 != lastLaunch) {
            try {
                days = DateTimeUtils.daysBetween(new Date(lastLaunch),date);
            } catch (ParseException e) {
            }
        }

        return days;
    }

    /**
     * 同步计数
     */
    public static void MilkingRecordMark(){
        int mark = getMilkingMark();
        mark -= 1;
        SharedPrefs.putInt("MilkingRecordMark", mark);
    }

    /**
     * 得到同步计数
     */
    public static int getMilkingMark(){
        int mark = SharedPrefs.getInt("MilkingRecordMark");
        return mark;
    }

    /**
     * 同步计数重置
     */
    public static void resetMilkingMark(){
        SharedPrefs.putInt("MilkingRecordMark", MILKING_TIMES_TOHINT);
    }
}
