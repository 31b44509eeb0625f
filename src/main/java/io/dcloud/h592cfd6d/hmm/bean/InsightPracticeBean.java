/*
 * Carries one practice together with its linked insight's title, synopsis, cover and url. Every
 * field is read-only except the reflection text, which has the only setter, so ids and insight
 * details always stay as they were parsed.
 */
package io.dcloud.h592cfd6d.hmm.bean;

/**
 * An insight practice and the user's reflection on it, handed over by the web page as JSON.
 * is_recommend is 1 when the reflection is shared.
 */
public class InsightPracticeBean {

    private int insight_id;
    private int practice_id;
    /**
     * Any value other than 1 means the reflection is not shared.
     */
    private int is_recommend;
    private String title;
    private String practice;
    private String practice_rethink;
    private String cover;
    private String insight_title;
    private String insight_synopsis;
    private String insight_url;

    public int getInsight_id() {
        return insight_id;
    }

    public int getPractice_id() {
        return practice_id;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public String getTitle() {
        return title;
    }

    public String getPractice() {
        return practice;
    }

    public String getPractice_rethink() {
        return practice_rethink;
    }

    /**
     * Replaces the reflection in place, for example after the user edits it, leaving the ids
     * unchanged for the follow-up request.
     */
    public void setPractice_rethink(String practice_rethink) {
        this.practice_rethink = practice_rethink;
    }

    public String getCover() {
        return cover;
    }

    public String getInsight_title() {
        return insight_title;
    }

    public String getInsight_synopsis() {
        return insight_synopsis;
    }

    public String getInsight_url() {
        return insight_url;
    }
}
