package io.dcloud.h592cfd6d.hmm.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One topic group of "all topics" (API_ALL_TOPIC): a header row (item type 1) that expands into
 * its topics (item type 2).
 */
public class AllTopicBean extends AbstractExpandableItem<AllTopicBean.TopicBean> implements MultiItemEntity {

    private String name;
    private List<TopicBean> topic;

    public String getName() {
        return name;
    }

    public List<TopicBean> getTopic() {
        return topic;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * A topic cell. Only topics with show set can be opened.
     */
    public static class TopicBean implements MultiItemEntity {
        private int topic_id;
        private String topic_name;
        private String topic_icon;
        private boolean show;

        public int getTopic_id() {
            return topic_id;
        }

        public String getTopic_name() {
            return topic_name;
        }

        public String getTopic_icon() {
            return topic_icon;
        }

        public boolean isShow() {
            return show;
        }

        @Override
        public int getItemType() {
            return 2;
        }
    }
}
