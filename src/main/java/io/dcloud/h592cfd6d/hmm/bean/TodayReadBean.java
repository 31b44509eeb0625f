/*
 * Serializable list entry for a daily read. It holds an insight id, titles and topic names in two
 * languages, a cover, a push time, collection and current-week flags, a type and a category.
 * getItemType returns a settable value that starts at 2. Most accessors pass values through.
 * getCover appends an image-resize query sized from the screen width, and getCollectStatus turns
 * the int collection flag into a boolean.
 */
package io.dcloud.h592cfd6d.hmm.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;

import java.io.Serializable;

public class TodayReadBean implements Serializable, MultiItemEntity {

    public int getVisit_num() {
        return visit_num;
    }

    public void setVisit_num(int visit_num) {
        this.visit_num = visit_num;
    }

    /**
     * The visit count starts at 0 until set.
     */
    private int visit_num = 0;
    /**
     * getItemType returns this default of 2 unless setItemType is called first.
     */
    private int itemType = 2;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The insight id is kept as a String here, while topic_id is an int.
     */
    private String insight_id;
    private String title;
    private int topic_id;
    private String cover;
    private String push_time;
    /**
     * 1 = collected
     */
    private int is_collection;
    /**
     * Stored and returned as an int; this class gives it no further meaning.
     */
    private int is_nowweek;

    /**
     * type and cate are strings passed through without parsing.
     */
    private String type;

    private String cate;

    private String insight_en;

    private String insight_cn;

    private String topic_en;

    private String topic_cn;
    private String insight_synopsis;
    public String getInsight_synopsis() {
        return insight_synopsis;
    }

    public void setInsight_synopsis(String insight_synopsis) {
        this.insight_synopsis = insight_synopsis;
    }

    public String getInsight_id() {
        return insight_id;
    }

    public void setInsight_id(String insight_id) {
        this.insight_id = insight_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    /**
     * Builds the URL on every call from the stored cover. A null cover makes the StringBuilder
     * constructor throw NullPointerException, so setCover must run first.
     */
    public String getCover() {
        // x-oss-process=image/resize,m_fill,h_xxx,w_xxx
        StringBuilder builder = new StringBuilder(cover);
        int screenWidth = DisplayUtils.getScreenWidth(MyApplication.getInstance());
        // Height is the screen width divided by 1.7, truncated to an int. For example, on a 1080
        // px wide screen, 1080 / 1.7 = 635.29, giving the suffix
        // ?x-oss-process=image/resize,m_fill,h_635,w_1080.
        builder.append("?x-oss-process=image/resize,m_fill,h_").append((int) (screenWidth / 1.7f)).append(",w_")
                .append(screenWidth);
        // Each call yields a new string, and the stored cover field keeps its original value.
        return builder.toString();
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPush_time() {
        return push_time;
    }

    public void setPush_time(String push_time) {
        this.push_time = push_time;
    }

    public int getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(int is_collection) {
        this.is_collection = is_collection;
    }

    public int getIs_nowweek() {
        return is_nowweek;
    }

    public void setIs_nowweek(int is_nowweek) {
        this.is_nowweek = is_nowweek;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public String getInsight_en() {
        return insight_en;
    }

    public void setInsight_en(String insight_en) {
        this.insight_en = insight_en;
    }

    public String getInsight_cn() {
        return insight_cn;
    }

    public void setInsight_cn(String insight_cn) {
        this.insight_cn = insight_cn;
    }

    public String getTopic_en() {
        return topic_en;
    }

    public void setTopic_en(String topic_en) {
        this.topic_en = topic_en;
    }

    public String getTopic_cn() {
        return topic_cn;
    }

    public void setTopic_cn(String topic_cn) {
        this.topic_cn = topic_cn;
    }

    /**
     * True only when is_collection is 1; 0, 2 or any other value reads as not collected.
     */
    public boolean getCollectStatus() {
        return is_collection == 1;
    }
}
