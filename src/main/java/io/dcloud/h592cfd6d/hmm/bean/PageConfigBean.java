package io.dcloud.h592cfd6d.hmm.bean;

import android.text.TextUtils;

import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;

import java.io.Serializable;

/**
 * One module entry of a "page" array (system detection, API_MODEL). The id picks the module
 * (for example 3, 4 and 6 to 22); icon is a path relative to the stored public url.
 */
public class PageConfigBean implements Serializable {

    private int id;
    private String name;
    private String en_name;
    private String zh_name;
    private String icon;
    /**
     * Not from the server: a badge number that callers fill in (0 hides the badge).
     */
    public int count;

    public int getId() {
        return id;
    }

    /**
     * The name in the app's language (en_name for English, zh_name otherwise), so callers that
     * replace both (a company's own title) and a language switch relabel what shows it; name when
     * that one is empty.
     */
    public String getName() {
        String local = SPUtils.getLang() == Constants.LANGUAGE_EN ? en_name : zh_name;
        return TextUtils.isEmpty(local) ? name : local;
    }

    public String getIcon() {
        return icon;
    }

    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public String getZh_name() {
        return zh_name;
    }

    public void setZh_name(String zh_name) {
        this.zh_name = zh_name;
    }
}
