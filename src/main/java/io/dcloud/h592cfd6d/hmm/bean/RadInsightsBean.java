package io.dcloud.h592cfd6d.hmm.bean;

import java.util.List;

/**
 * Random insights (API_RAND_INSIGHT): {content:{insight:[…]}}.
 */
public class RadInsightsBean {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private List<InsightBean> insight;

        public List<InsightBean> getInsight() {
            return insight;
        }
    }
}
