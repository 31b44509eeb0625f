package io.dcloud.h592cfd6d.hmm.bean;

import java.util.List;

/**
 * Discussions for developing others (API_DIS_LIST). user_status 2 and 3 mean the guide was
 * already shown.
 */
public class DevelopOtherBean {

    private int user_status;
    private ContentBean content;

    public int getUser_status() {
        return user_status;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * One discussion with its guide text (HTML) and the paths of its guide and slide files.
         */
        public static class ItemsBean {
            private int argument_id;
            private int topic_id;
            private String argument_title;
            private String guide_content;
            private String guide_path;
            private String ppt_path;

            public int getArgument_id() {
                return argument_id;
            }

            public int getTopic_id() {
                return topic_id;
            }

            public String getArgument_title() {
                return argument_title;
            }

            public String getGuide_content() {
                return guide_content;
            }

            public String getGuide_path() {
                return guide_path;
            }

            public String getPpt_path() {
                return ppt_path;
            }
        }
    }
}
