/*
 * Read-only holder of four insight fields; CompanyInsightBean.ContentBean extends it and adds only
 * a row type, so changes here reach company insight rows too.
 */
package io.dcloud.h592cfd6d.hmm.bean;

/**
 * One random insight (API_RAND_INSIGHT).
 */
public class InsightBean {

    private int insight_id;
    private String title;
    private String insight_synopsis;
    private String cover_public;

    public int getInsight_id() {
        return insight_id;
    }

    public String getTitle() {
        return title;
    }

    public String getInsight_synopsis() {
        return insight_synopsis;
    }

    public String getCover_public() {
        return cover_public;
    }
}
