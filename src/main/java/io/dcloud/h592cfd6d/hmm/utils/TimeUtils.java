package io.dcloud.h592cfd6d.hmm.utils;

import java.util.Date;

public class TimeUtils {

    /**
     * The "time" sent with a like, e.g. "2024-03-05 14:30:00".
     */
    public static String dateFormat(Date date) {
        return DateUtils.date2String(date);
    }
}
