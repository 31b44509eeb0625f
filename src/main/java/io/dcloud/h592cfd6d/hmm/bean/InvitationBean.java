/*
 * Plain data holder pairing an invitation string with the id and names of a topic and the id and
 * title of an argument. Every field is read and written through a direct getter and setter, with
 * no checks or conversion.
 */
package io.dcloud.h592cfd6d.hmm.bean;

public class InvitationBean {

    private String invitation;
    /**
     * Int ids default to 0 when never set, so a 0 here cannot be told apart from an unset value.
     */
    private int topic_id;
    /**
     * The topic name is kept in two languages, and nothing in this class picks between them.
     */
    private String topic_cn_name;
    private String topic_en_name;
    private int argument_id;
    private String argument_title;

    public String getInvitation() {
        return invitation;
    }

    public void setInvitation(String invitation) {
        this.invitation = invitation;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_cn_name() {
        return topic_cn_name;
    }

    public void setTopic_cn_name(String topic_cn_name) {
        this.topic_cn_name = topic_cn_name;
    }

    public String getTopic_en_name() {
        return topic_en_name;
    }

    public void setTopic_en_name(String topic_en_name) {
        this.topic_en_name = topic_en_name;
    }

    public int getArgument_id() {
        return argument_id;
    }

    public void setArgument_id(int argument_id) {
        this.argument_id = argument_id;
    }

    public String getArgument_title() {
        return argument_title;
    }

    public void setArgument_title(String argument_title) {
        this.argument_title = argument_title;
    }
}
