package io.dcloud.h592cfd6d.hmm.utils.videoUtils;

/**
 * One subtitle cue: start and end in milliseconds from the start of the video, and its text
 * (lines joined with "\n").
 */
public class SRT {

    private int beginTime;
    private int endTime;
    private String srtBody;

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getSrtBody() {
        return srtBody;
    }

    public void setSrtBody(String srtBody) {
        this.srtBody = srtBody;
    }
}
