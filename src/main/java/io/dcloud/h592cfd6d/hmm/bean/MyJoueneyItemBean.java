/*
 * Journey item with titles in two languages, an icon, a color, a type and a count. getTitle
 * chooses the title from the stored language flag.
 */
package io.dcloud.h592cfd6d.hmm.bean;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;

public class MyJoueneyItemBean {
    public String cnName;
    public String enName;
    public String icon;
    public String color;
    public int type;
    public int count;

    public String getTitle() {
        // The flag defaults to English when nothing is stored, so only a stored non-English value
        // yields cnName.
        boolean isEn = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_EN) == Constants.LANGUAGE_EN;
        return isEn ? enName : cnName;
    }
}
