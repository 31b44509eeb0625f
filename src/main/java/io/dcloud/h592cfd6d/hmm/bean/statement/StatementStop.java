package io.dcloud.h592cfd6d.hmm.bean.statement;

import com.google.gson.JsonObject;

/**
 * A whole xAPI statement as sent to the LRS. Gson leaves out the parts that were not set.
 */
public class StatementStop {

    private String id;
    private Actor actor;
    private Verb verb;
    private Object object;
    private JsonObject result;
    private Context context;
    private Authority authority;

    public StatementStop() {
    }

    public StatementStop(Actor actor, Verb verb, Object object, Authority authority, String id,
            Context context) {
        this.actor = actor;
        this.verb = verb;
        this.object = object;
        this.authority = authority;
        this.id = id;
        this.context = context;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setActor(Actor actor) {
        this.actor = actor;
    }

    public void setVerb(Verb verb) {
        this.verb = verb;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setResult(JsonObject result) {
        this.result = result;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAuthority(Authority authority) {
        this.authority = authority;
    }
}
