package io.dcloud.h592cfd6d.hmm.bean;

/**
 * A learning-path step to share as a picture, handed over by the web page as JSON. step is the
 * number of the learning task, url the link put into the QR code.
 */
public class StepShareBean {

    private String coverImage;
    private String title;
    private String introduce;
    private String name;
    private String url;
    private int step;

    public String getCoverImage() {
        return coverImage;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getStep() {
        return step;
    }
}
