/*
 * Flat, read-only holder of the profile; every field is a String and each getter returns it
 * unchanged, null for a key the reply did not carry.
 */
package io.dcloud.h592cfd6d.hmm.bean;

/**
 * The signed-in user's profile (API_MYINFO / API_MY_INFO).
 */
public class MyInfoBean {

    private String avatar;
    private String name;
    private String nickname;
    private String realname;
    private String email;
    /**
     * Kept as text, so leading zeros and a leading plus sign survive.
     */
    private String phone;
    private String position;
    private String sector;
    private String sector_f;
    private String personal_signature;
    private String resume;

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRealname() {
        return realname;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getPosition() {
        return position;
    }

    public String getSector() {
        return sector;
    }

    public String getSector_f() {
        return sector_f;
    }

    public String getPersonal_signature() {
        return personal_signature;
    }

    public String getResume() {
        return resume;
    }
}
