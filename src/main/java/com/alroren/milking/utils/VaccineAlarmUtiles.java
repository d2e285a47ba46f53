/*
 * Schedules and cancels vaccine reminders through AlarmManager. Each VaccineWarn keeps its alarm
 * ids as a comma-separated string, and each id serves as the request code of a broadcast
 * PendingIntent aimed at VaccineAlarmReceiver. Because both methods build the same Intent and
 * request code, delAlarmById can cancel exactly what reregistervacinealarm set. Registering reads
 * every warn from DBManager, while deleting also removes the alarm rows and the warn and then
 * posts a refresh event.
 */
package com.alroren.milking.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alroren.milking.Common;
import com.alroren.milking.broadcastreceiver.VaccineAlarmReceiver;
import com.alroren.milking.db.DBManager;
import com.alroren.milking.model.VaccineWarn;
import com.alroren.milking.model.eventpojo.VaccineWarnRefreshEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VaccineAlarmUtiles {

    /**
     * 注册闹钟
     * @param context
     */
    public static void reregistervacinealarm(Context context) {
        DBManager db = new DBManager(context);
        Calendar calendarNow = Calendar.getInstance();

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); //使用了AlarmManager每个应用程序都可以注册闹钟
        List<VaccineWarn> warnList = db.findVaccineWarns();
        for (VaccineWarn vaccineWarn : warnList) {
            String[] idarray = null;
            if (vaccineWarn.alarmIdArray != null)
                idarray = vaccineWarn.alarmIdArray.split(",");
            // A null id string schedules nothing; an entry that fails to parse is logged and
            // dropped while the rest are kept.
            if (null != idarray && idarray.length > 0) {
                List<Integer> alarmids = new ArrayList<Integer>();
                for (int i = 0; i < idarray.length; i++) {
                    Integer alarmid = null;
                    try {
                        alarmid = Integer.parseInt(idarray[i]);
                        alarmids.add(alarmid);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(context.getApplicationContext(), VaccineAlarmReceiver.class);//只有是Receiver子类的才行
                // Only warn types 1 to 3 set alarms; any other type is skipped.
                switch (vaccineWarn.warnType) {
                    case 1:
                    case 2:
                    case 3:
                        // Ids are taken in stored order, each one day earlier than the last: for
                        // "5,6,7", alarm 5 fires on the inject day, 6 the day before and 7 two
                        // days before, all at the warn time.
                        int offset = 0;
                        for (int alarmid : alarmids) {
                            PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), alarmid, intent, 0);//触发广播
                            Calendar calendar = Calendar.getInstance();//创建一个对象
                            // warnTime indexes Common.timeArray, whose entry must match HH:mm, and
                            // only the date part of injectTime is kept.
                            calendar.setTimeInMillis(DateTimeUtils.getDatefromString(DateTimeUtils.getDateTime(vaccineWarn.injectTime, "yyyy-MM-dd") + " " + Common.timeArray[vaccineWarn.warnTime], "yyyy-MM-dd HH:mm").getTime());
                            calendar.add(Calendar.DAY_OF_MONTH, offset);
                            // calendarNow is read once before the loop; times already past are
                            // skipped, while a time equal to now is still set.
                            if (calendarNow.compareTo(calendar) <= 0) {
                                am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);//开始时间
                            }
                            offset -= 1;
                        }
                        break;
                }
            }
        }
    }


    /**
     * 删除闹钟
     * @param context
     */
    public static void delAlarmById(Context context, int warnid) {
        DBManager db = new DBManager(context);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); //使用了AlarmManager每个应用程序都可以注册闹钟
        String ids = db.findVaccineAlarmIdArray(warnid);
        String[] idarray = null;
        if (ids != null)
            idarray = ids.split(",");
        if (null != idarray && idarray.length > 0) {
            List<Integer> alarmids = new ArrayList<Integer>();
            for (int i = 0; i < idarray.length; i++) {
                Integer alarmid = null;
                try {
                    alarmid = Integer.parseInt(idarray[i]);
                    alarmids.add(alarmid);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent(context.getApplicationContext(), VaccineAlarmReceiver.class);//只有是Receiver子类的才行
            for (int alarmid : alarmids) {
                // The request code and Intent must match those used when registering, or cancel
                // finds no alarm.
                PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), alarmid, intent, 0);//触发广播
                am.cancel(pi);
                db.deleteVaccineAlarm(alarmid);
            }
        }

        // The warn is cleared even when it had no alarm ids.
        db.clearVaccineWarn(warnid);
        EventBus.getDefault().post(new VaccineWarnRefreshEvent());
    }
}
