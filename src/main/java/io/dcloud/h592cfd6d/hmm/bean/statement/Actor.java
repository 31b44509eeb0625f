package io.dcloud.h592cfd6d.hmm.bean.statement;

import com.google.gson.JsonArray;

/**
 * xAPI actor. Gson writes the field names as JSON keys and leaves unset (null) fields out. An
 * Agent is identified by mbox ("mailto:…"); a group-style actor carries openid and a member
 * array of agents instead.
 */
public class Actor {

    private String objectType;
    private String name;
    private String mbox;
    private String openid;
    private JsonArray member;

    public Actor() {
    }

    public Actor(String objectType, String name, String mbox) {
        this.objectType = objectType;
        this.name = name;
        this.mbox = mbox;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setMember(JsonArray member) {
        this.member = member;
    }
}
