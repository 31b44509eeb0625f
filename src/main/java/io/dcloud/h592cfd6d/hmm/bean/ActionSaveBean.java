package io.dcloud.h592cfd6d.hmm.bean;

/**
 * What was saved in the action plan dialog: the action id, the lesson skill and the optional
 * start and end times. Used to build the "planned" statement.
 */
public class ActionSaveBean {
    public int id;
    public String skill;
    public String startTime;
    public String endTime;
}
