package io.dcloud.h592cfd6d.hmm.bean.statement;

import com.google.gson.JsonElement;

/**
 * xAPI context: the registration id and the contextActivities object (parent, grouping, other),
 * which callers build as a JSON tree.
 */
public class Context {

    private String registration;
    private JsonElement contextActivities;

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public JsonElement getContextActivities() {
        return contextActivities;
    }

    public void setContextActivities(JsonElement contextActivities) {
        this.contextActivities = contextActivities;
    }
}
