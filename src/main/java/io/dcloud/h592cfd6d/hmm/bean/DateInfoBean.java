package io.dcloud.h592cfd6d.hmm.bean;

import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;

/**
 * One entry of a date wheel. cnData and enData are the Chinese and English labels; timeStamp is
 * the date as "2024年3月5日" (no zero padding) and enTimeStamp its English form.
 */
public class DateInfoBean {
    public String cnData;
    public String enData;
    public String timeStamp;
    public String enTimeStamp;

    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * The wheel shows its items through toString, so this gives the label for the current
     * language: English when language_flag is 1 or absent, Chinese otherwise.
     */
    @Override
    public String toString() {
        boolean isEn = SPUtils.getLang() == Constants.LANGUAGE_EN;
        return isEn ? enData : cnData;
    }
}
