package io.dcloud.h592cfd6d.hmm.bean.statement;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * xAPI activity definition. description is declared as java.lang.Object (this package has its
 * own Object class) because callers put either a language map (Name) or an empty object there;
 * Gson writes whatever the runtime value is.
 */
public class Definition {

    private Name name;
    private java.lang.Object description;
    private String type;
    private JsonObject extensions;

    public void setName(Name name) {
        this.name = name;
    }

    public void setDescription(java.lang.Object description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExtensions(JsonObject extensions) {
        this.extensions = extensions;
    }

    /**
     * xAPI language map with the keys "en-US" and "zh-CN". A value is usually a String, but
     * callers may also store a whole JSON tree under one key. Unset keys are left out.
     */
    public static class Name {
        @SerializedName("en-US")
        private java.lang.Object enUS;
        @SerializedName("zh-CN")
        private java.lang.Object zhCN;

        public void setEnUS(java.lang.Object enUS) {
            this.enUS = enUS;
        }

        public void setZhCN(java.lang.Object zhCN) {
            this.zhCN = zhCN;
        }
    }
}
