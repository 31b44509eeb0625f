package io.dcloud.h592cfd6d.hmm.bean;

/**
 * One entry of the local topic introduction list; entry n describes topic n + 1.
 */
public class TopicIntroBean {

    private String description;

    public String getDescription() {
        return description;
    }
}
