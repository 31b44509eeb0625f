package io.dcloud.h592cfd6d.hmm.bean;

/**
 * A video handed over by the web page as JSON: id, play url, title, cover, size text and the
 * English and Chinese subtitle file urls.
 */
public class VideoBean {

    private int videoId;
    private String playUrl;
    private String title;
    private String videoCover;
    private String videoSize;
    private String subtitleEn;
    private String subtitleCn;

    public int getVideoId() {
        return videoId;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public String getSubtitleEn() {
        return subtitleEn;
    }

    public String getSubtitleCn() {
        return subtitleCn;
    }
}
