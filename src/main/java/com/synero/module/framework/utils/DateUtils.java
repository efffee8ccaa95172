/*
 * Collects static helpers that format, parse and compare dates with SimpleDateFormat, mostly in
 * the default locale. Each call builds its own formatter, so no formatter state is shared between
 * calls or threads. Parse failures print a stack trace and return null, 0 or "" instead of
 * throwing, so a 0 or "" result may mean the input did not parse. getWeekString uses resetCalendar
 * and getDayOfWeek to label a date relative to today.
 */
package com.synero.module.framework.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 操作日期的工具类
 */
public abstract class DateUtils {
    /**
     * yyyy-MM-dd HH:mm:ss格式
     */
    public static final String DateFormat_FULL = "yyyy-MM-dd HH:mm:ss";
    /**
     * yyyy-MM-dd格式
     */
    public static final String DateFormat_YYYYMMDD = "yyyy-MM-dd";

    /**
     * 获取指定时间到现在的过去时间
     */
    public static long timeSince(final Date date) {
        final Date now = new Date();
        // A null date counts from the epoch, so the result is then the current time in
        // milliseconds.
        long diff = now.getTime() - (date == null ? 0 : date.getTime());
        return diff;
    }

    /**
     * 格式化时间戳
     */
    public static String formatPhpTime(final String dateFormat, final long timestamp) {
        // The timestamp is taken in milliseconds, as Date.setTime expects, so a value in seconds
        // must be multiplied by 1000 first.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date date = new Date();
        date.setTime(timestamp);
        return sdf.format(date);
    }

    /**
     * 格式化系统的时间
     */
    public static String formatDate(final Date date, final String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 把指定时间字符串转换成系统Date
     */
    public static Date parseDate(final String dateFormat, final String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Date date = null;
        try {
            // Returns null when the text does not match the pattern.
            date = sdf.parse(dateFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 把系统时间转化成指定格式的字符串
     */
    public static String formatCalendar(final Calendar calendar, final String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        String timeStr = sdf.format(calendar.getTime());
        return timeStr;
    }

    /**
     * 把指定字符串的时间转换成系统时间
     */
    public static Calendar parseCalendar(final String calendarFormat, final String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Calendar calendar = null;
        Date date = null;
        try {
            date = sdf.parse(calendarFormat);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        } catch (ParseException e) {

            e.printStackTrace();
        }
        // Null when parsing fails; otherwise a Calendar in the default time zone, set to the
        // parsed instant.
        return calendar;
    }

    /**
     * 获取星期的时间
     */
    public static String getWeekString(Context context, Calendar calendar) {
        context.getResources();
        Calendar cur = Calendar.getInstance();

        // Both calendars are cut to midnight, and the caller's calendar is changed in place.
        resetCalendar(calendar);
        resetCalendar(cur);

        long dayInMillis = 60 * 60 * 24 * 1000;//毫秒数，表示一天的时长
        long curInMillis = calendar.getTimeInMillis();
        long nowInMillis = cur.getTimeInMillis();

        // Rounding absorbs days that are not exactly 24 hours long: a 23-hour gap gives 0.958 and
        // still counts as 1. Past dates give negative offsets and fall through to the weekday
        // name.
        int offset = (int) Math.round((double) (curInMillis - nowInMillis) / dayInMillis);

        String day;
        if (offset == 0) {
            day = "TODAY";
        } else if (offset == 1) {
            day = "TOMORROW";
        } else if (offset == 2) {
            day = "DAY_AFTER_TOMORROW";
        } else {
            // Dates other than today, tomorrow and the day after get an uppercase English weekday
            // key instead.
            day = getDayOfWeek(context, calendar);
        }

        return day;
    }

    /**
     * 将时分秒和毫秒清零
     */
    public static void resetCalendar(Calendar calendar) {
        // Mutates the given calendar, keeping its date and time zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * 根据日期返回具体星期
     */
    public static String getDayOfWeek(Context context, Calendar calendar) {
        context.getResources();
        String day = "";
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                day = "SUNDAY";
                break;
            case Calendar.MONDAY:
                day = "MONDAY";
                break;
            case Calendar.TUESDAY:
                day = "TUESDAY";
                break;
            case Calendar.WEDNESDAY:
                day = "WEDNESDAY";
                break;
            case Calendar.THURSDAY:
                day = "THURSDAY";
                break;
            case Calendar.FRIDAY:
                day = "FRIDAY";
                break;
            case Calendar.SATURDAY:
                day = "SATURDAY";
                break;
        }
        return day;
    }

    /**
     * 时间相减，
     *
     * @param endTime    结束时间
     * @param beginTime  开始时间
     * @param timeFormat 初始的时间格式
     * @param validFormt 需要格式化的字符串
     * @return return
     */
    public static String timeSubtractHourMinute(String endTime, String beginTime, String timeFormat, String validFormt) {
        SimpleDateFormat df = new SimpleDateFormat(timeFormat, Locale.getDefault());
        Date begin_date, end_date;
        long hours, minutes, total_minute;
        String formatTime = "";

        try {
            begin_date = df.parse(endTime);
            end_date = df.parse(beginTime);
            // The absolute difference makes the order of the two arguments irrelevant, and integer
            // division drops leftover seconds.
            total_minute = Math.abs(end_date.getTime() - begin_date.getTime()) / (60 * 1000);// 分钟

            hours = (int) total_minute / 60;
            // For 135 minutes, hours is 2 and minutes is 15; a validFormt of "%d:%02d" then gives
            // "2:15", since the format receives hours before minutes.
            minutes = (int) total_minute % 60;

            formatTime = String.format(validFormt, hours, minutes);
        } catch (ParseException e) {

            e.printStackTrace();
        }

        return formatTime;
    }

    /**
     * 时间相减，
     *
     * @param endTime    结束时间
     * @param beginTime  开始时间
     * @param timeFormat 初始的时间格式
     * @return return
     */
    public static int timeSubtractMinute(String endTime, String beginTime, String timeFormat) {
        SimpleDateFormat df = new SimpleDateFormat(timeFormat, Locale.getDefault());
        Date begin_date, end_date;
        long total_minute;
        int m = 0;

        try {
            begin_date = df.parse(endTime);
            end_date = df.parse(beginTime);
            // Whole minutes between the two times, in either order; 0 on a parse failure.
            total_minute = Math.abs(end_date.getTime() - begin_date.getTime()) / (60 * 1000);// 分钟

            m = (int) total_minute;
        } catch (ParseException e) {

            e.printStackTrace();
        }

        return m;
    }

    /**
     * 时间相减,相差多少天
     *
     * @param endTime    结束时间
     * @param beginTime  开始时间
     * @param timeFormat 初始的时间格式
     * @return return
     */
    public static int timeSubtractDay(String endTime, String beginTime, String timeFormat) {
        SimpleDateFormat ft = new SimpleDateFormat(timeFormat, Locale.getDefault());
        int day = 0;
        try {
            Date date1 = ft.parse(endTime);
            Date date2 = ft.parse(beginTime);
            long diff = date1.getTime() - date2.getTime();
            // Counts whole 24-hour periods, truncated: times 36 hours apart give 1, in either
            // order.
            day = (int) (Math.abs(diff) / 1000 / 60 / 60 / 24);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }


    /**
     * 通过日期与天数取得后（前）面几天的日期
     *
     * @param isAdd      true后面
     */
    public static String getDateAfter(String strData, String dateFormat,
                                      int value, boolean isAdd) {
        String date = "";
        // 设置输出时间的格式
        SimpleDateFormat ft = new SimpleDateFormat(dateFormat, Locale.getDefault());

        try {
            Date date1 = ft.parse(strData);
            long currentTime = date1.getTime();
            // The 1000L makes the product long: 25 days is 2,160,000,000 ms, past int's maximum of
            // 2,147,483,647.
            long cvalue = 1000L * 60 * 60 * 24 * value;
            if (isAdd) {
                currentTime += cvalue;
            } else {
                currentTime -= cvalue;
            }
            // 得到时间对象
            Date date2 = new Date(currentTime);
            // 转换成字符串
            date = ft.format(date2);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date; // 返回日期
    }
}
