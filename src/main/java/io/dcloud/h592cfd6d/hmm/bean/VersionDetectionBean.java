package io.dcloud.h592cfd6d.hmm.bean;

/**
 * Reply of the version check: the newest version name ("x.y.z"), how urgent the update is, and
 * the release notes.
 */
public class VersionDetectionBean {

    private String version;
    /**
     * 1 = forced update, 2 = optional update.
     */
    private int priority;
    private String content;

    public String getVersion() {
        return version;
    }

    public int getPriority() {
        return priority;
    }

    public String getContent() {
        return content;
    }
}
