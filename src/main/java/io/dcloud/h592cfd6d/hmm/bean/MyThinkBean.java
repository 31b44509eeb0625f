/*
 * Paged result holding a total count, the page and limit values, and a list of entries. Each entry
 * links a rethink text to a practice and an insight by id and title. All accessors are plain field
 * reads and writes, and nothing validates or converts values.
 */
package io.dcloud.h592cfd6d.hmm.bean;

import java.util.List;

public class MyThinkBean {

    private int count;
    private String page;
    /**
     * page and limit are kept as strings while count is an int, so callers must parse them before
     * doing arithmetic.
     */
    private String limit;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public List<ListBean> getList() {
        // Returns the stored list as is; it stays null when never set, unlike
        // ModuleConfigBean.getModules.
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One entry in the list. Int flags such as is_recommend and is_skip hold whatever number was
     * set, and this class gives them no meaning beyond storing them.
     */
    public static class ListBean {
        private int rethink_id;
        private String rethink;
        private int is_recommend;
        /**
         * The timestamp is kept as raw text and is not parsed here.
         */
        private String updated_at;
        /**
         * The practice and insight ids default to 0 when never set.
         */
        private int practice_id;
        private int insight_id;
        private String insight_title;
        private String practice_title;
        private int is_skip;


        public int getRethink_id() {
            return rethink_id;
        }

        public void setRethink_id(int rethink_id) {
            this.rethink_id = rethink_id;
        }

        public String getRethink() {
            return rethink;
        }

        public void setRethink(String rethink) {
            this.rethink = rethink;
        }

        public int getIs_recommend() {
            return is_recommend;
        }

        public void setIs_recommend(int is_recommend) {
            this.is_recommend = is_recommend;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public int getPractice_id() {
            return practice_id;
        }

        public void setPractice_id(int practice_id) {
            this.practice_id = practice_id;
        }

        public int getInsight_id() {
            return insight_id;
        }

        public void setInsight_id(int insight_id) {
            this.insight_id = insight_id;
        }

        public String getInsight_title() {
            return insight_title;
        }

        public void setInsight_title(String insight_title) {
            this.insight_title = insight_title;
        }

        public String getPractice_title() {
            return practice_title;
        }

        public void setPractice_title(String practice_title) {
            this.practice_title = practice_title;
        }

        public int getIs_skip() {
            return is_skip;
        }

        public void setIs_skip(int is_skip) {
            this.is_skip = is_skip;
        }
    }
}
