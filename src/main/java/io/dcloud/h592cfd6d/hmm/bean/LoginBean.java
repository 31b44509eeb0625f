package io.dcloud.h592cfd6d.hmm.bean;

import com.google.gson.JsonElement;

/**
 * The data part of a login reply. It is stored as JSON in the shared preference "user_data", so
 * every field read back from there must stay a Gson field.
 */
public class LoginBean {

    private String usr_token;
    /**
     * Company account id. Some ids switch features off: 19 is a third-party (partner) login, and
     * 82 (debug) / 41 (release) hide module 3.
     */
    private int accountId;
    private String accountName;
    private int groupId;
    private String groupName;
    private String name;
    private String email;
    private String sector;
    private String sector_f;
    /**
     * 1 = English, 2 = Chinese. Servers send it either as a number or as a string, so it is kept
     * as a raw JSON element and read with getAsInt()/getAsString().
     */
    private JsonElement langcode;

    public String getUsr_token() {
        return usr_token;
    }

    public int getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getSector() {
        return sector;
    }

    public String getSector_f() {
        return sector_f;
    }

    public JsonElement getLangcode() {
        return langcode;
    }
}
