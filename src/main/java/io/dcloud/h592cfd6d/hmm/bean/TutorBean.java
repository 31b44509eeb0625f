/*
 * Tutor record with an id, real name, avatar image, introductions in English and Chinese, and a
 * letters string. All fields pass through plain accessors, with no language selection.
 */
package io.dcloud.h592cfd6d.hmm.bean;

public class TutorBean {
    private String avatarImage;
    private String en_introduce;
    /**
     * The id defaults to 0 when never set.
     */
    private int id;
    private String realname;
    private String zh_introduce;
    /**
     * Stored and returned as text; this class does not derive it from realname.
     */
    private String letters;

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public String getAvatarImage() {
        return avatarImage;
    }

    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    public String getEn_introduce() {
        return en_introduce;
    }

    public void setEn_introduce(String en_introduce) {
        this.en_introduce = en_introduce;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getZh_introduce() {
        return zh_introduce;
    }

    public void setZh_introduce(String zh_introduce) {
        this.zh_introduce = zh_introduce;
    }
}
