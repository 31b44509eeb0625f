package io.dcloud.h592cfd6d.hmm.bean.statement;

/**
 * xAPI statement object: an Activity (id + definition), a StatementRef (id only) or a
 * SubStatement (actor, verb and a nested object). Callers also parse it from JSON with Gson, so
 * only the fields declared here survive such a round trip.
 */
public class Object {

    private String objectType;
    private String id;
    private String type;
    private Definition definition;
    /**
     * Declared as java.lang.Object because callers store a Definition or a language map here.
     */
    private java.lang.Object description;
    private Actor actor;
    private Verb verb;
    private Object object;

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDefinition(Definition definition) {
        this.definition = definition;
    }

    public void setDescription(java.lang.Object description) {
        this.description = description;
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
}
