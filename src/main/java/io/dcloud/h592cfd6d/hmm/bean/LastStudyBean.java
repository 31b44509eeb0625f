package io.dcloud.h592cfd6d.hmm.bean;

/**
 * What the user studied last (API_LAST_STUDY). type 1 is a lesson and 2 an insight; for an
 * insight, cate 3 means a company insight.
 */
public class LastStudyBean {

    private int id;
    private String name;
    private String image;
    private int type;
    private int cate;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getType() {
        return type;
    }

    public int getCate() {
        return cate;
    }
}
