/*
 * Pairs a video group id with a play count, both plain ints that default to 0.
 */
package io.dcloud.h592cfd6d.hmm.bean;

public class ProgramVideoBean {
    private int group_video_id;

    public int getGroup_video_id() {
        return group_video_id;
    }

    public void setGroup_video_id(int group_video_id) {
        this.group_video_id = group_video_id;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    /**
     * Declared after its accessors; field order here has no effect on behavior.
     */
    private int playCount;
}
