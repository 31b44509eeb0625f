/*
 * Serializable list of video group items for a multi-type list adapter. Each item reports its view
 * type from an itemType field that the caller sets; SINGLE and DOUBLE are the two declared values.
 * The other item fields describe the group (id, release time, title, two cover URLs, about text,
 * ident and video count) and pass through plain accessors.
 */
package io.dcloud.h592cfd6d.hmm.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class ProgramShareBean implements Serializable {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean implements Serializable, MultiItemEntity {
        /**
         * Candidate values for itemType. Nothing here restricts itemType to them, and its default
         * of 0 matches neither.
         */
        public static final int SINGLE = 10;
        public static final int DOUBLE = 20;
        /**
         * Not part of the video data. The caller sets it to choose the row layout, and getItemType
         * returns it.
         */
        private int itemType;

        private int group_video_id;
        private String release_time;
        private String group_video_title;
        private String group_video_cover;
        /**
         * A second cover URL kept beside group_video_cover; both are returned exactly as stored.
         */
        private String group_video_cover_public;
        /**
         * The count defaults to 0 when never set.
         */
        private int video_count;

        public void setVideo_count(int video_count) {
            this.video_count = video_count;
        }

        public int getVideo_count() {
            return video_count;
        }

        private String group_video_about;
        private String group_video_ident;

        public int getGroup_video_id() {
            return group_video_id;
        }

        public void setGroup_video_id(int group_video_id) {
            this.group_video_id = group_video_id;
        }

        public String getRelease_time() {
            return release_time;
        }

        public void setRelease_time(String release_time) {
            this.release_time = release_time;
        }

        public String getGroup_video_title() {
            return group_video_title;
        }

        public void setGroup_video_title(String group_video_title) {
            this.group_video_title = group_video_title;
        }

        public String getGroup_video_cover() {
            return group_video_cover;
        }

        public void setGroup_video_cover(String group_video_cover) {
            this.group_video_cover = group_video_cover;
        }

        public String getGroup_video_about() {
            return group_video_about;
        }

        public void setGroup_video_about(String group_video_about) {
            this.group_video_about = group_video_about;
        }

        public String getGroup_video_ident() {
            return group_video_ident;
        }

        public void setGroup_video_ident(String group_video_ident) {
            this.group_video_ident = group_video_ident;
        }

        public String getGroup_video_cover_public() {
            return group_video_cover_public;
        }

        public void setGroup_video_cover_public(String group_video_cover_public) {
            this.group_video_cover_public = group_video_cover_public;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        /**
         * Required by MultiItemEntity; the adapter calls it to decide which layout binds this
         * item.
         */
        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
