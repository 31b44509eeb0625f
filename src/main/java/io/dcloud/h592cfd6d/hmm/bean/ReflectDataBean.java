package io.dcloud.h592cfd6d.hmm.bean;

/**
 * A learning-path reflection handed over by the web page as JSON: the page title, its intro, the
 * question and the user's saved answer.
 */
public class ReflectDataBean {

    private String title;
    private String intro;
    private String question;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getQuestion() {
        return question;
    }

    public String getContent() {
        return content;
    }
}
