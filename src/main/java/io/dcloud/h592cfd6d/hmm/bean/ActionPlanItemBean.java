package io.dcloud.h592cfd6d.hmm.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Action plans of one topic (API_ACTION_PLAN_LIST). The list shows each lesson (ItemsBean, row
 * type 1) followed by its planned actions (ItemsBean.ContentBean, row type 2).
 */
public class ActionPlanItemBean {

    /**
     * 1 and 3 mean the user has already seen the guide.
     */
    private int user_status;
    private ContentBeanX content;

    public int getUser_status() {
        return user_status;
    }

    public ContentBeanX getContent() {
        return content;
    }

    public static class ContentBeanX {
        private String topic_cn;
        private String topic_en;
        private List<ItemsBean> items;

        public String getTopic_cn() {
            return topic_cn;
        }

        public String getTopic_en() {
            return topic_en;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * A lesson header row (item type 1) with the actions planned for it.
         */
        public static class ItemsBean implements MultiItemEntity {
            private int lesson_id;
            private String skill;
            private List<ContentBean> content;

            public int getLesson_id() {
                return lesson_id;
            }

            public String getSkill() {
                return skill;
            }

            public List<ContentBean> getContent() {
                return content;
            }

            @Override
            public int getItemType() {
                return 1;
            }

            /**
             * One planned action (item type 2). fId and fSkill are not from the server: they
             * are copied from the owning lesson when the action is opened for editing.
             */
            public static class ContentBean implements MultiItemEntity {
                private int id;
                private String content;
                /**
                 * 2 = done.
                 */
                private int state;
                private String start_time;
                private String stop_time;
                public int fId;
                public String fSkill;

                public int getId() {
                    return id;
                }

                public String getContent() {
                    return content;
                }

                public int getState() {
                    return state;
                }

                public void setState(int state) {
                    this.state = state;
                }

                public String getStart_time() {
                    return start_time;
                }

                public String getStop_time() {
                    return stop_time;
                }

                @Override
                public int getItemType() {
                    return 2;
                }
            }
        }
    }
}
