package io.dcloud.h592cfd6d.hmm.bean;

/**
 * One core concept (API_CORE). tag_id selects its resources (API_NEW_SORT_SYSTEM_SOURCE + id);
 * source_count is how many resources it has.
 */
public class CoreBean {

    private int tag_id;
    private String tag_name;
    private String tag_icon;
    private int source_count;

    public int getTag_id() {
        return tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getTag_icon() {
        return tag_icon;
    }

    public int getSource_count() {
        return source_count;
    }
}
