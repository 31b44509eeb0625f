package io.dcloud.h592cfd6d.hmm.bean;

/**
 * Reply of the insight favourite toggle: IS_COLLECTION is 2 when the insight is now collected
 * and 1 when it is not.
 */
public class InSightCollectBean {

    private int IS_COLLECTION;

    public int getIS_COLLECTION() {
        return IS_COLLECTION;
    }
}
