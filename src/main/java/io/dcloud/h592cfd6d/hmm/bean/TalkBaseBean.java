package io.dcloud.h592cfd6d.hmm.bean;

import java.io.Serializable;

/**
 * What a discussion and a reply hold alike, in the course list (ClassTalkBean) and on the detail
 * page (TalkDetailBean): their id, the author's uid, time, text and likes. likeStatus is 1 when
 * the current user liked it. Serializable because list items are passed between screens.
 */
public class TalkBaseBean implements Serializable {

    private int id;
    private int uid;
    private String time;
    private String content;
    private int likeCount;
    private int likeStatus;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }
}
