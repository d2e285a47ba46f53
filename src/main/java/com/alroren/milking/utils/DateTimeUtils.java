/*
 * Static date helpers built on SimpleDateFormat and Calendar in the device's default time zone.
 * They reformat and parse strings, give relative labels such as 3天前, list days, weeks or months
 * from a start date up to now, and read single fields. Parse failures are printed and turned into
 * null, the input string or an empty result, depending on the method. Each call creates its own
 * formatter or Calendar, so calls share no state.
 */
package com.alroren.milking.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * Returns an empty string when any argument is null and returns time unchanged if it does not
     * parse. Example: 08:05 read with HH:mm and printed with H:mm gives 8:05.
     */
    public static String StringPattern(String time, String fromPattern, String toPattern) {
        String rettime = "";
        if ((time == null) || (fromPattern == null) || (toPattern == null))
            return rettime;
        SimpleDateFormat sdf1 = new SimpleDateFormat(fromPattern);
        SimpleDateFormat sdf2 = new SimpleDateFormat(toPattern);

        Date d = null;
        try {
            d = sdf1.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
            return time;
        }
        return sdf2.format(d);

    }

    /**
     * The conversions below use truncating integer division and take a month as 30 days and a year
     * as 365, so toMonths of 59 days is 1.
     */
    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toDays(date) / 365L;
    }

    /**
     * Each bucket floors the elapsed time and shows at least 1. 50 minutes falls in the hours
     * bucket, toHours gives 0, and the label is 1小时前. From 24 to 48 hours the label is 昨天. The
     * month bucket runs from 30 days up to 336 days (12 × 4 × 7), so 100 days gives 3月前 and 340
     * days gives 1年前. A future date gives a negative delta, lands in the first bucket and reads
     * 1秒前.
     */
    public static String format(Date date) {
        long delta = new Date().getTime() - date.getTime();
        String ft;
        if (delta < 60L * 1000L) {
            long duration = toSeconds(delta);
            ft = (duration > 0 ? duration : 1L) + "秒前";
        } else if (delta < 45L * 60L * 1000L) {
            long duration = toMinutes(delta);
            ft = (duration > 0 ? duration : 1L) + "分钟前";
        } else if (delta < 24L * 60L * 60L * 1000L) {
            long duration = toHours(delta);
            ft = (duration > 0 ? duration : 1L) + "小时前";
        } else if (delta < 48L * 60L * 60L * 1000L) {
            ft = "昨天";
        } else if (delta < 30L * 24L * 60L * 60L * 1000L) {
            long duration = toDays(delta);
            ft = (duration > 0 ? duration : 1L) + "天前";
        } else if (delta < 12L * 4L * 7L * 24L * 60L * 60L * 1000L) {
            long duration = toMonths(delta);
            ft = (duration > 0 ? duration : 1L) + "月前";
        } else {
            long duration = toYears(delta);
            ft = (duration > 0 ? duration : 1L) + "年前";
        }
        return ft;
    }

    /**
     * Starts at midnight of makeDate (yyyy.MM.dd) and adds one day while that midnight is still
     * before the current instant, so today is included. A future makeDate yields an empty array
     * and an unparsable one yields null.
     */
    public static String[] getAllMakeDate(String makeDate) {
        List<String> dateList = new ArrayList<String>();
        Date endDate = new Date();
        SimpleDateFormat dft = new SimpleDateFormat("yyyy.MM.dd");
        Date beginDate;
        String[] alldate;
        try {
            beginDate = dft.parse(makeDate);
            Calendar date = Calendar.getInstance();
            date.setTime(beginDate);

            Calendar end = Calendar.getInstance();
            end.setTime(dft.parse(dft.format(endDate)));
            while (endDate.after(date.getTime())) {
                String day = dft.format(date.getTime());
                dateList.add(day);
                date.add(Calendar.DATE, 1);
            }
            alldate = dateList.toArray(new String[dateList.size()]);
        } catch (ParseException e) {
            e.printStackTrace();
            alldate = null;
        }

        return alldate;
    }

    /**
     * Each map holds startdate and enddate. Adding a month and then setting DAY_OF_MONTH to 0
     * lands on the last day of the starting month, because Calendar is lenient by default.
     * Starting on the 15th of a 31-day month gives the 15th to the 31st, and the next entry starts
     * on the 1st. A month end not before now is replaced by now.
     */
    public static List<HashMap<String, Date>> getAllMonth(Date startdate) {
        List<HashMap<String, Date>> dateList = new ArrayList<HashMap<String, Date>>();
        Date endDate = new Date();
        SimpleDateFormat dft = new SimpleDateFormat("yyyy.MM.dd");
        Date beginDate;
        Date leastDate;
        Date mostDate;
        beginDate = startdate;

        Calendar date = Calendar.getInstance();
        date.setTime(beginDate);

        Calendar end = Calendar.getInstance();
        end.setTime(endDate);
        while (endDate.after(date.getTime())) {
            HashMap<String, Date> DataMap = new HashMap<String, Date>();
            leastDate = date.getTime();
            DataMap.put("startdate", leastDate);//这是要添加的元素

            date.add(Calendar.MONTH, 1);
            date.set(Calendar.DAY_OF_MONTH, 0);

            if (endDate.after(date.getTime())) {
                mostDate = date.getTime();
                DataMap.put("enddate", mostDate);//这是要添加的元素
            } else {
                DataMap.put("enddate", endDate);//这是要添加的元素
            }
            dateList.add(DataMap);
            date.add(Calendar.DATE, 1);
        }

        return dateList;
    }

    public static List<HashMap<String, Date>> getAllWeek(Date startdate) {
        List<HashMap<String, Date>> dateList = new ArrayList<HashMap<String, Date>>();
        Date endDate = new Date();
        SimpleDateFormat dft = new SimpleDateFormat("yyyy.MM.dd");
        Date beginDate;
        // Round-trips through text to drop the time of day; if that parse fails, the original date
        // is used with its time kept.
        beginDate = getDatefromString(dft.format(startdate) + " 00:00", "yyyy.MM.dd HH:mm");
        if (beginDate == null) {
            beginDate = startdate;
        }

        Calendar date = Calendar.getInstance();
        date.setTime(beginDate);

        Calendar end = Calendar.getInstance();
        end.setTime(endDate);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Wednesday (4) steps back 3
        // days to the week's Sunday.
        int d = date.get(Calendar.DAY_OF_WEEK) - 1;
        date.add(Calendar.DATE, -d);
        Date leastDate;
        Date mostDate;
        while (endDate.after(date.getTime())) {
            HashMap<String, Date> DataMap = new HashMap<String, Date>();
            leastDate = date.getTime();
            DataMap.put("startdate", leastDate);//这是要添加的元素
            // Six days on from Sunday midnight is Saturday midnight; the one-day step after the
            // map is stored reaches the next Sunday.
            date.add(Calendar.DATE, 6);
            if (endDate.after(date.getTime())) {
                mostDate = date.getTime();
                DataMap.put("enddate", mostDate);//这是要添加的元素
            } else {
                DataMap.put("enddate", endDate);//这是要添加的元素
            }
            dateList.add(DataMap);
            date.add(Calendar.DATE, 1);
        }

        return dateList;
    }

    /**
     * Zero-based like Calendar.MONTH, so January is 0.
     */
    public static int getCurrentMonth() {
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        return month;
    }

    public static String getCurrentTime(String pattern) {


        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(date);
    }

    public static int getCurrentYear() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        return year;
    }

    public static String getDateTime(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Returns null for a null or empty string and for text that does not match pattern.
     */
    public static Date getDatefromString(String dateString, String pattern) {

        Date date = null;
        if (!TextUtils.isEmpty(dateString)) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            try {
                date = sdf.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    public static int getDayofMonthfromDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int day = c.get(Calendar.DAY_OF_MONTH);
        return day;
    }

    public static int getDayofWeekfromDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int day = c.get(Calendar.DAY_OF_WEEK);
        return day;
    }

    /**
     * Values are only zero-padded, not converted, so year y, month 3 and day 9 give y-03-09.
     */
    public static String getFormatDate(int year, int month, int day) {
        String md = "" + month;
        if (month < 10) {
            md = "0" + month;
        }
        String dd = "" + day;
        if (day < 10) {
            dd = "0" + day;
        }

        String fd = year + "-" + md + "-" + dd;
        return fd;
    }

    /**
     * Same padding for a clock time: hour 7 and minute 5 give 07:05.
     */
    public static String getFormatTime(int hour, int minute) {

        String md = "" + hour;
        if (hour < 10) {
            md = "0" + hour;
        }
        String dd = "" + minute;
        if (minute < 10) {
            dd = "0" + minute;
        }

        String fd = md + ":" + dd;
        return fd;
    }

    public static int getHourofDayfromDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        return hour;
    }

    /**
     * monthOfYear is one-based and is shifted to Calendar's zero-based month. clear() drops the
     * current time so only year and month decide the result; month 2 of a leap year gives 29.
     */
    public static int getMaxDaysofMonth(int year, int monthOfYear) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear - 1);
        return calendar.getActualMaximum(Calendar.DATE);
    }

    /**
     * Compares year, month and day of month in the default time zone and ignores time of day.
     */
    public static boolean isSameDate(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        boolean sameyear = (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR));
        boolean samemonth = false;
        boolean sameday = false;
        if (sameyear) {
            samemonth = (c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH));
        }
        if (samemonth) {
            sameday = (c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH));
        }
        return sameyear && samemonth && sameday;
    }

    /** -1 when date1 is before date2, 1 when after, 0 when both are the same instant. */
    public static int compare_date(Date date1, Date date2) {
        return Long.signum(date1.getTime() - date2.getTime());
    }

    /** Whole calendar days between the two dates, in either order. */
    public static int daysBetween(Date date1, Date date2) throws ParseException {
        Calendar c1 = startOfDay(date1);
        Calendar c2 = startOfDay(date2);
        // The gap between the two midnights is divided by a 24-hour day and rounded, so a day of
        // 23 hours across a clock change gives 0.96 and still counts as 1.
        return (int) Math.abs(Math.round((c2.getTimeInMillis() - c1.getTimeInMillis()) / (24d * 60 * 60 * 1000)));
    }

    /** Whole minutes from start to end. */
    public static int minsBetween(Date start, Date end) throws ParseException {
        // Integer division truncates toward zero: 119 seconds gives 1, and an end before start
        // gives a negative count.
        return (int) ((end.getTime() - start.getTime()) / (60L * 1000L));
    }

    private static Calendar startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** The date moved by the given number of days. */
    public static Date getDateAdded(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /** Every day of the month that holds date, each at the start of the day. */
    public static List<Date> getAllTheDateOftheMonth(Date date) {
        // Starts on the 1st at midnight and adds a day until the month number changes, so the list
        // has 28 to 31 entries.
        List<Date> list = new ArrayList<Date>();
        Calendar c = startOfDay(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        int month = c.get(Calendar.MONTH);
        while (c.get(Calendar.MONTH) == month) {
            list.add(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    public static int getMinutefromDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.MINUTE);
    }

    public static String getWeekOfDate(Date date) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // DAY_OF_WEEK is 1 for Sunday, so subtracting one indexes the array from its Sunday entry.
        return weekDays[getDayofWeekfromDate(date) - 1];
    }

    /** A duration in seconds as "m分s秒". */
    public static String seconds2time(int seconds) {
        // Integer division and remainder: 125 gives 2分5秒, and negative input gives negative parts.
        return seconds / 60 + "分" + seconds % 60 + "秒";
    }
}
