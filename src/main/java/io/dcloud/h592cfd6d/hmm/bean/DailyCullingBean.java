package io.dcloud.h592cfd6d.hmm.bean;

/**
 * One past weekly selection (API_PRACTICE_FORWARD). cate is "1" China, "2" Global or "3" Company
 * insight, sent as a string. studyStaus is the study state 0, 1 or 2.
 */
public class DailyCullingBean {

    private int insight_id;
    private String cate;
    private String title;
    private String cover;
    private String insight_synopsis;
    private String push_time;
    private int studyStaus;

    public int getInsight_id() {
        return insight_id;
    }

    public String getCate() {
        return cate;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getInsight_synopsis() {
        return insight_synopsis;
    }

    public String getPush_time() {
        return push_time;
    }

    public int getStudyStaus() {
        return studyStaus;
    }
}
