/*
 * Wraps the list of popular lessons; the outer object carries only that list, and each entry gives
 * an id and a title.
 */
package io.dcloud.h592cfd6d.hmm.bean;

import java.util.List;

/**
 * Popular lessons (API_HOT_LESSON).
 */
public class HotLessonBean {

    private List<PopLessonBean> pop_lesson;

    public List<PopLessonBean> getPop_lesson() {
        return pop_lesson;
    }

    /**
     * lesson_id arrives as a numeric string.
     */
    public static class PopLessonBean {
        /**
         * Kept as a String, so callers that need an int have to parse it, and parsing fails on a
         * non-numeric value.
         */
        private String lesson_id;
        private String titleName;

        public String getLesson_id() {
            return lesson_id;
        }

        public String getTitleName() {
            return titleName;
        }
    }
}
