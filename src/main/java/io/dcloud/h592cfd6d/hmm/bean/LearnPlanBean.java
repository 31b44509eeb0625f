package io.dcloud.h592cfd6d.hmm.bean;

/**
 * One learning path of the learning plan (API_LEARN_PLAN).
 */
public class LearnPlanBean {

    private int pathId;
    private String pathName;
    private String icon;

    public int getPathId() {
        return pathId;
    }

    public String getPathName() {
        return pathName;
    }

    public String getIcon() {
        return icon;
    }
}
