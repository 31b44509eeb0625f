/*
 * Holds four author strings for display; each getter returns its field unchanged, null when the
 * reply carried no such key.
 */
package io.dcloud.h592cfd6d.hmm.bean;

/**
 * Author card shown in the copyright dialog.
 */
public class CopyRightBean {

    private String author_avatar;
    private String avatar_name;
    private String avatar_position;
    private String avatar_intro;

    public String getAuthor_avatar() {
        return author_avatar;
    }

    public String getAvatar_name() {
        return avatar_name;
    }

    public String getAvatar_position() {
        return avatar_position;
    }

    public String getAvatar_intro() {
        return avatar_intro;
    }
}
