package io.dcloud.h592cfd6d.hmm.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Company insights (API_COMMPANY_INSIGHT): the section title chosen by the company and its
 * insights.
 */
public class CompanyInsightBean {

    private String companyInsight;
    private List<ContentBean> content;

    public String getCompanyInsight() {
        return companyInsight;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * One insight row. The row type is not from the server: callers set 21 (large cover) or 22
     * (small cover) before the row is shown.
     */
    public static class ContentBean extends InsightBean implements MultiItemEntity {
        private int itemType;

        @Override
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }
}
