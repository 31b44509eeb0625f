/*
 * Serializable news block for a multi-type list, holding its page configuration and a list of news
 * items. Every block reports item type 1. Each item stores its id, cover URLs, title and content
 * as given. The release time getter formats the raw string according to the current language.
 */
package io.dcloud.h592cfd6d.hmm.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DateUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;

import java.io.Serializable;
import java.util.List;

public class ProgramsNewsBean implements Serializable, MultiItemEntity {

    /**
     * Public field, set directly rather than through accessors.
     */
    public PageConfigBean page;
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }


    /**
     * Fixed at 1 for every instance, so all news blocks share one adapter layout.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    public static class ItemsBean implements Serializable {

        private int group_news_id;
        private String news_cover;
        private String news_title;
        private String news_content;
        private String news_cover_public;

        public int getGroup_news_id() {
            return group_news_id;
        }

        public void setGroup_news_id(int group_news_id) {
            this.group_news_id = group_news_id;
        }

        public String getRelease_time() {
            // Reads the language flag on each call, defaulting to English when nothing is stored;
            // any other stored value takes the second format.
            boolean isEn = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_EN) == Constants.LANGUAGE_EN;
            if (isEn) {
                // Formatting is delegated to DateUtils, and the stored release_time is never
                // changed. So setRelease_time followed by getRelease_time returns a formatted
                // string, not the original.
                return DateUtils.getEnTimeFormat(release_time);
            }
            return DateUtils.getItemProgramFormat(release_time);
        }

        public void setRelease_time(String release_time) {
            this.release_time = release_time;
        }

        /**
         * Raw text as set; only the getter reformats it.
         */
        private String release_time;

        public String getNews_cover() {
            return news_cover;
        }

        public void setNews_cover(String news_cover) {
            this.news_cover = news_cover;
        }

        public String getNews_title() {
            return news_title;
        }

        public void setNews_title(String news_title) {
            this.news_title = news_title;
        }

        public String getNews_content() {
            return news_content;
        }

        public void setNews_content(String news_content) {
            this.news_content = news_content;
        }

        public String getNews_cover_public() {
            return news_cover_public;
        }

        public void setNews_cover_public(String news_cover_public) {
            this.news_cover_public = news_cover_public;
        }
    }
}
