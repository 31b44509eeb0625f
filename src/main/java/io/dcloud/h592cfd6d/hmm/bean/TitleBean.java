/*
 * Serializable pair of English and Chinese titles held in public fields.
 */
package io.dcloud.h592cfd6d.hmm.bean;

import java.io.Serializable;

public class TitleBean implements Serializable {
    public String titleEn;
    public String titleCN;

    public TitleBean(String titleEn, String titleCN) {
        this.titleEn = titleEn;
        this.titleCN = titleCN;
    }

    /**
     * The no-argument form leaves both titles null.
     */
    public TitleBean() {

    }

}
