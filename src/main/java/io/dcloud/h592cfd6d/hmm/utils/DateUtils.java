package io.dcloud.h592cfd6d.hmm.utils;

import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and the display formats of the lists, pickers and statements.
 * Server times and picker results look like "2024-03-05 14:30:00" (the pickers may leave month
 * and day unpadded); the day wheels use "2024年3月5日".
 */
public class DateUtils {

    /** Tried in this order; a pattern counts only when it reads the whole text. */
    private static final String[] PARSE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd HH:mm",
            "yyyy/MM/dd",
            "yyyy年M月d日 HH:mm",
            "yyyy年M月d日"
    };

    private static final String[] WEEK_CN = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] WEEK_EN = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * Re-formats a time text; a text that cannot be read is returned as it is ("" for null).
     */
    private static String reformat(String time, String pattern) {
        Date date = getFormatDate(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        return format(date, pattern);
    }

    /**
     * Reads a time text in any of the app's formats. Null when time is empty or unreadable.
     */
    public static Date getFormatDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        String text = time.trim();
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
            sdf.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = sdf.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }

    /**
     * An xAPI (ISO 8601) duration for a span in milliseconds, e.g. 4500000 gives "PT1H15M".
     * The sign is dropped, because callers may subtract in either order.
     */
    public static String getISOTime(long millis) {
        long seconds = Math.abs(millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        StringBuilder sb = new StringBuilder("PT");
        if (hours > 0) {
            sb.append(hours).append('H');
        }
        if (minutes > 0) {
            sb.append(minutes).append('M');
        }
        if (secs > 0 || seconds == 0) {
            sb.append(secs).append('S');
        }
        return sb.toString();
    }

    /** English list date, e.g. "Mar 5, 2024". */
    public static String getEnTimeFormat(String time) {
        return reformat(time, "MMM d, yyyy");
    }

    /** Chinese list date of program news, e.g. "2024年3月5日". */
    public static String getItemProgramFormat(String time) {
        return reformat(time, "yyyy年M月d日");
    }

    /** Time of a reflection, comment or reply, e.g. "2024-03-05 14:30". */
    public static String getItemThinkFormat(String time) {
        return reformat(time, "yyyy-MM-dd HH:mm");
    }

    /** Push date of a weekly selection, e.g. "2024.03.05". */
    public static String getItemDailyFormat(String time) {
        return reformat(time, "yyyy.MM.dd");
    }

    /**
     * Normalises a picker or server time to "yyyy-MM-dd HH:mm" (zero-padded, no seconds). Used
     * both for display and for the action plan's start_time/stop_time, and readable again by
     * getFormatDate.
     */
    public static String getCnTimeFormat2(String time) {
        return reformat(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * Day and weekday under the year line. lang is the app flag: 2 gives "3月5日 周二", anything
     * else "Tue 5 Mar".
     */
    public static String getDayAndWeek(Date date, int lang) {
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (lang == Constants.LANGUAGE_CN) {
            return (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日 "
                    + getDayOfWeekCN(dayOfWeek, 1);
        }
        return getDayOfWeekCN(dayOfWeek, 2) + " " + calendar.get(Calendar.DAY_OF_MONTH) + " " + format(date, "MMM");
    }

    /**
     * Weekday name for a Calendar.DAY_OF_WEEK value (1 = Sunday). Note the wheel pickers' order:
     * 1 gives Chinese ("周二"), 2 gives English ("Tue").
     */
    public static String getDayOfWeekCN(int dayOfWeek, int lang) {
        int index = (dayOfWeek - 1) % 7;
        if (index < 0) {
            index += 7;
        }
        return lang == 1 ? WEEK_CN[index] : WEEK_EN[index];
    }

    /**
     * Whole calendar days between the two dates, ignoring the time of day and the order:
     * today 23:00 and tomorrow 00:30 are 1 day apart.
     */
    public static long getDaysDiff(Date date1, Date date2) {
        long day1 = startOfDay(date1);
        long day2 = startOfDay(date2);
        return Math.abs(Math.round((day1 - day2) / (24d * 60 * 60 * 1000)));
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static int getHour(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MINUTE);
    }

    public static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * The day wheels' key, "2024年3月5日" (no zero padding), matched against DateInfoBean.timeStamp.
     */
    public static String getYmdDate(Date date) {
        return format(date, "yyyy年M月d日");
    }

    /** Hour and minute, e.g. "09:05". */
    public static String getHCtime(Date date) {
        return date == null ? "" : format(date, "HH:mm");
    }

    /** Full time, e.g. "2024-03-05 14:30:00", readable by getFormatDate. */
    public static String date2String(Date date) {
        return format(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * A day wheel key "2024年3月5日" as "2024-03-05". A text that cannot be read is returned as it
     * is.
     */
    public static String getDate2String(String ymd) {
        return reformat(ymd, "yyyy-MM-dd");
    }
}
