package io.dcloud.h592cfd6d.hmm.bean;

/**
 * One resource of a core concept (API_NEW_SORT_SYSTEM_SOURCE). source_type 1 is a topic and 3 a
 * learning path. Only resources with show set can be opened.
 */
public class CoreDetailBeanNew {

    private int source_id;
    private int source_type;
    private String title;
    private String icon;
    private boolean show;

    public int getSource_id() {
        return source_id;
    }

    public int getSource_type() {
        return source_type;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isShow() {
        return show;
    }
}
