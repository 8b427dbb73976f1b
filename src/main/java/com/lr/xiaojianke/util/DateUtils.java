/*
 * Static helpers that convert between Date objects, millisecond timestamps and formatted strings,
 * mostly with Chinese date labels. The pattern constants are meant to be passed as the format
 * argument. The two weekday lookups map Calendar.DAY_OF_WEEK to Chinese names. timestampToString
 * and timestampToStringYear splice getWeekByTimestamp's result into the formatted text. Every
 * method builds its own SimpleDateFormat or Calendar, so no state is shared between calls.
 */
package com.lr.xiaojianke.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间日期工具类
 */
public class DateUtils {


    // 日期格式，年份和月份
    public static String YYYY_MM_EN = "yyyy/MM";

    public static String YYYY_MM = "yyyy-MM";

    public static String YYYY_MM_CN = "yyyy年MM月";


    // 日期格式，年份和天
    public static String YYYY_MM_DD_EN = "yyyy/MM/dd";

    public static String YYYY_MM_DD = "yyyy-MM-dd";

    public static String YYYY_MM_DD_CN = "yyyy年MM月dd日";


    // 日期格式，年份和分钟
    public static String YYYY_MM_DD_HH_MM_EN = "yyyy/MM/dd HH:mm";

    public static String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";

    public static String YYYY_MM_DD_HH_MM_CN = "yyyy年MM月dd日 HH:mm";


    // 日期格式，年份和时间
    public static String YYYY_MM_DD_HH_MM_SS_EN = "yyyy/MM/dd HH:mm:ss";

    public static String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    public static String YYYY_MM_DD_HH_MM_SS_CN = "yyyy年MM月dd日 HH:mm:ss";

    // 日期格式，月份和天
    public static String MM_DD_EN = "MM/dd";

    public static String MM_DD = "MM-dd";

    public static String MM_DD_CN = "MM月dd日";

    // 日期格式，月份和分钟
    public static String MM_DD_HH_MM_EN = "MM/dd HH:mm";

    public static String MM_DD_HH_MM = "MM-dd HH:mm";

    public static String MM_DD_HH_MM_CN = "MM月dd日 HH:mm";

    // 日期格式，月份和时间
    public static String MM_DD_HH_MM_SS_EN = "MM/dd HH:mm:ss";

    public static String MM_DD_HH_MM_SS = "MM-dd HH:mm:ss";

    public static String MM_DD_HH_MM_SS_CN = "MM月dd日 HH:mm:ss";

    // 日期格式，时间
    public static String HH_MM_SS = "HH:mm:ss";

    public static String HH_MM = "HH:mm";

    // 系统时间：秒
    public static long currentTimestamp() {
        // Integer division drops the milliseconds, so 1500 ms becomes 1 second.
        return new Date().getTime() / 1000;
    }

    // 系统时间：毫秒
    public static long currentTimeMillis() {
        return new Date().getTime();
    }

    // 时间：转字符串
    public static String dateToString(Date date) {
        // Uses the yyyy年MM月dd日 pattern, giving a result like "2024年03月05日"-style text with
        // zero-padded month and day.
        return dateToString(date, YYYY_MM_DD_CN);
    }

    public static String dateToString(Date date, String format) {
        // A new formatter on each call means no formatter state is shared between callers.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    // 字符串：转时间戳
    public static long stringToTimestamp(String date, String format) {
        // The result is in milliseconds, unlike currentTimestamp, which returns seconds. It stays
        // 0 when parsing fails.
        long timestamp = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        try {
            timestamp = simpleDateFormat.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    // 时间戳：转字符串,月日 时分
    public static String timestampToString(long timestamp) {
        // '#' is not a pattern letter, so it is output literally. It is then replaced by the
        // weekday, which gives text like "01月05日  周五  09:30".
        SimpleDateFormat df = new SimpleDateFormat("MM月dd日  #  HH:mm");
        String week = getWeekByTimestamp(timestamp);
        String s = df.format(new Date(timestamp));
        return s.replaceAll("#", week);
    }


    // 时间戳：转字符串,年 月日 时分
    public static String timestampToStringYear(long timestamp) {
        // Same as timestampToString(long) but with the year in front, e.g. "2024年01月05日  周五
        // 09:30" style.
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日  #  HH:mm");
        String week = getWeekByTimestamp(timestamp);
        String s = df.format(new Date(timestamp));
        return s.replaceAll("#", week);
    }

    // 时间戳：转字符串
    public static String timestampToString(long timestamp, String format) {
        // Unlike dateToString, no locale is given here, so the default formatting locale applies.
        return new SimpleDateFormat(format).format(new Date(timestamp));
    }

    // 时间戳：转数组[年, 月, 日, 时, 分, 秒]
    public static String[] timestampToArray(long timestamp) {
        // The split removes each unit character. The trailing empty piece after 秒 is dropped by
        // String.split, which leaves six zero-padded parts, such as "09" for September.
        return new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒").format(new Date(timestamp)).split("[年月日时分秒]");
    }

    // 字符串：转数组
    public String[] stringToArray(String date) {
        // Splits on the same unit characters as timestampToArray, so it reverses that format. This
        // is an instance method, so it needs a DateUtils object.
        return date.split("[年月日时分秒]");
    }


    // 根据时间戳获取星期(返回值范围: 周一 ~ 周日)
    public static String getWeekByTimestamp(long timestamp) {
        // Compared against Calendar constants SUNDAY (1) through SATURDAY (7), so every valid day
        // maps to a name.
        int mydate = 0;
        Calendar cd = Calendar.getInstance();
        cd.setTime(new Date(timestamp));
        mydate = cd.get(Calendar.DAY_OF_WEEK);
        String week = "";
        if (mydate == Calendar.SUNDAY) {
            week = "周日";
        } else if (mydate == Calendar.MONDAY) {
            week = "周一";
        } else if (mydate == Calendar.TUESDAY) {
            week = "周二";
        } else if (mydate == Calendar.WEDNESDAY) {
            week = "周三";
        } else if (mydate == Calendar.THURSDAY) {
            week = "周四";
        } else if (mydate == Calendar.FRIDAY) {
            week = "周五";
        } else if (mydate == Calendar.SATURDAY) {
            week = "周六";
        }
        return week;
    }

    // 根据字符串获取星期：日期和格式（返回值范围: 星期一 ~ 星期日，解析失败返回空串）
    public static String getWeekByString(String date, String format) {
        // Stays 0 when parsing fails. 0 matches no Calendar day constant, so the method returns
        // "".
        int mydate = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        try {
            Date newDate = simpleDateFormat.parse(date);
            Calendar cd = Calendar.getInstance();
            cd.setTime(newDate);
            mydate = cd.get(Calendar.DAY_OF_WEEK);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String week = "";
        if (mydate == Calendar.SUNDAY) {
            week = "星期日";
        } else if (mydate == Calendar.MONDAY) {
            week = "星期一";
        } else if (mydate == Calendar.TUESDAY) {
            week = "星期二";
        } else if (mydate == Calendar.WEDNESDAY) {
            week = "星期三";
        } else if (mydate == Calendar.THURSDAY) {
            week = "星期四";
        } else if (mydate == Calendar.FRIDAY) {
            week = "星期五";
        } else if (mydate == Calendar.SATURDAY) {
            week = "星期六";
        }
        return week;
    }

    // 秒数格式化为“x小时x分x秒”
    public static String formatDuration(long seconds) {
        // For example, 3725 gives h=1, m=2, s=5, which becomes "1小时2分5秒". 3605 gives "1小时5秒",
        // because a zero minute count is skipped. 0 gives "0秒".
        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        long h = (seconds / 60 / 60);
        StringBuilder result = new StringBuilder();
        if (h > 0) {
            result.append(h)
                    .append("小时");
        }
        if (m > 0) {
            result.append(m)
                    .append("分");
        }
        result.append(s)
                .append("秒");
        return result.toString();
    }

    /**
     * @param d
     * @return 返回指定日期所在周的周一的日期
     */
    public static Date getThisWeekMonday(Date d) {
        // Stays null for a null input. The time of day of the input is kept in the result.
        Date mon = null;
        if (null != d) {
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            // Sunday is moved back to Saturday so that it counts as the last day of the week that
            // began on the previous Monday.
            if (Calendar.SUNDAY == c.get(Calendar.DAY_OF_WEEK)) {
                c.add(Calendar.DATE, -1);
            }
            c.setFirstDayOfWeek(Calendar.MONDAY);
            int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
            // MONDAY is 2, so a Wednesday (4) moves by -2 days. A Sunday, now shifted to Saturday
            // (7), moves a further -5 days, which lands six days before the original date.
            c.add(Calendar.DATE, c.getFirstDayOfWeek() - dayOfWeek);
            mon = c.getTime();
        }
        return mon;
    }

    /**
     * @param date
     * @return 给制定日期的日（月，年）上加上n日（月，年）
     */
    public static Date addInteger(Date date, int dateType, int stepNum) {
        // dateType is a Calendar field such as Calendar.MONTH, and a negative stepNum goes
        // backwards. Calendar.add clamps overflowing days, so adding one month to Jan 31 gives the
        // last day of February. A null date returns null.
        Date retdate = null;
        if (null != date) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(dateType, stepNum);
            retdate = c.getTime();
        }
        return retdate;
    }

}
