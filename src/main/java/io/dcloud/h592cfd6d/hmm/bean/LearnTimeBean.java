/*
 * Mutable holder for a single long time value, exposed as a public field.
 */
package io.dcloud.h592cfd6d.hmm.bean;

public class LearnTimeBean {
    public long time;
}
