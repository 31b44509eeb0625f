/*
 * Holds two lists: content entries and topic entries. Each content entry describes an insight with
 * its topic, lesson, cover, teaser and collected time. Most content fields keep generic, zh and en
 * variants side by side. Only getTopic_name picks a variant, reading the current language from
 * SPUtils at call time. All other getters and setters copy fields straight through.
 */
package io.dcloud.h592cfd6d.hmm.bean;

import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;

import java.util.List;

public class MyTripBean {

    /**
     * Both lists stay null until set, and their getters return them without substitution.
     */
    private List<ContentBean> content;
    private List<TopicListBean> topicList;

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public List<TopicListBean> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<TopicListBean> topicList) {
        this.topicList = topicList;
    }

    public static class ContentBean {
        private int insight_id;
        /**
         * Generic insight title kept beside the zh and en variants; getInsight_title returns this
         * generic value, not a language-picked one.
         */
        private String insight_title;
        private String zh_insight_title;
        private String en_insight_title;
        private String insight_synopsis;
        private String cover;
        private int topic_id;
        /**
         * Written by setTopic_name but never read by getTopic_name, which returns one of the two
         * language-specific names instead.
         */
        private String topic_name;
        private String zh_topic_name;
        private String en_topic_name;
        private String topic_icon;
        /**
         * The collected time is held as text and never parsed here.
         */
        private String collected_time;
        /**
         * Boxed Integer, like insight_cate, so an absent value stays null. Unboxing it into an int
         * at a call site would throw NullPointerException.
         */
        private Integer insight_type;
        private Integer insight_cate;
        private String teaser;
        private int lesson_id;
        /**
         * Like insight_title, lesson_name is returned as stored; the zh and en variants have their
         * own getters.
         */
        private String lesson_name;
        private String zh_lesson_name;
        private String en_lesson_name;

        public String getEn_lesson_name() {
            return en_lesson_name;
        }

        public void setEn_lesson_name(String en_lesson_name) {
            this.en_lesson_name = en_lesson_name;
        }

        public String getZh_lesson_name() {
            return zh_lesson_name;
        }

        public void setZh_lesson_name(String zh_lesson_name) {
            this.zh_lesson_name = zh_lesson_name;
        }

        public Integer getInsight_type() {
            return insight_type;
        }

        public void setInsight_type(Integer insight_type) {
            this.insight_type = insight_type;
        }

        public String getZh_insight_title() {
            return zh_insight_title;
        }

        public void setZh_insight_title(String zh_insight_title) {
            this.zh_insight_title = zh_insight_title;
        }

        public String getEn_insight_title() {
            return en_insight_title;
        }

        public void setEn_insight_title(String en_insight_title) {
            this.en_insight_title = en_insight_title;
        }

        public String getZh_topic_name() {
            return zh_topic_name;
        }

        public void setZh_topic_name(String zh_topic_name) {
            this.zh_topic_name = zh_topic_name;
        }

        public String getEn_topic_name() {
            return en_topic_name;
        }

        public void setEn_topic_name(String en_topic_name) {
            this.en_topic_name = en_topic_name;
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

        public String getInsight_synopsis() {
            return insight_synopsis;
        }

        public void setInsight_synopsis(String insight_synopsis) {
            this.insight_synopsis = insight_synopsis;
        }

        public Integer getInsight_cate() {
            return insight_cate;
        }

        public void setInsight_cate(Integer insight_cate) {
            this.insight_cate = insight_cate;
        }

        public String getCollected_time() {
            return collected_time;
        }

        public void setCollected_time(String collected_time) {
            this.collected_time = collected_time;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(int topic_id) {
            this.topic_id = topic_id;
        }

        public String getTopic_icon() {
            return topic_icon;
        }

        public void setTopic_icon(String topic_icon) {
            this.topic_icon = topic_icon;
        }

        public String getTopic_name() {
            // Picks en_topic_name when the language is English and zh_topic_name for any other
            // value. For example, after setTopic_name("x") with both variants null, this returns
            // null, not "x".
            return SPUtils.getLang() == Constants.LANGUAGE_EN ? en_topic_name : zh_topic_name;
        }

        public void setTopic_name(String topic_name) {
            this.topic_name = topic_name;
        }

        public int getLesson_id() {
            return lesson_id;
        }

        public void setLesson_id(int lesson_id) {
            this.lesson_id = lesson_id;
        }

        public String getLesson_name() {
            return lesson_name;
        }

        public void setLesson_name(String lesson_name) {
            this.lesson_name = lesson_name;
        }

        public String getTeaser() {
            return teaser;
        }

        public void setTeaser(String teaser) {
            this.teaser = teaser;
        }
    }

    /**
     * Topic entry with a single name and no language variants, so getTopic_name here returns the
     * stored value unchanged.
     */
    public static class TopicListBean {
        private String topic_icon;
        private int topic_id;
        private String topic_name;

        public String getTopic_icon() {
            return topic_icon;
        }

        public void setTopic_icon(String topic_icon) {
            this.topic_icon = topic_icon;
        }

        public int getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(int topic_id) {
            this.topic_id = topic_id;
        }

        public String getTopic_name() {
            return topic_name;
        }

        public void setTopic_name(String topic_name) {
            this.topic_name = topic_name;
        }
    }
}
