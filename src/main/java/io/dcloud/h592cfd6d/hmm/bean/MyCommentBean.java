/*
 * Gives the commenting user's id, name and image once at the top, followed by a flat list of that
 * user's comments. Each DisDataBean uses one shape for lesson and insight comments alike. It holds
 * the fields of both kinds, the discussion ids, an optional answered user and the likers. The
 * nested types are plain getters with no setters, so the whole tree stays as parsed.
 */
package io.dcloud.h592cfd6d.hmm.bean;

import java.util.List;

/**
 * The user's own comments (API_MY_COMMENT, type 4): who the user is and the comment list.
 */
public class MyCommentBean {

    /**
     * Owner of every comment in dis_data; the comments themselves carry no author fields.
     */
    private int uid;
    private String uname;
    private String user_img;
    private List<DisDataBean> dis_data;

    public int getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getUser_img() {
        return user_img;
    }

    public List<DisDataBean> getDis_data() {
        return dis_data;
    }

    /**
     * One comment. insight_cate is null for a lesson comment, otherwise 1 China, 2 Global or 3
     * Company insight. pid is the comment's discussion and ppid its parent discussion (0 when
     * the comment is itself top-level).
     */
    public static class DisDataBean {
        /**
         * Boxed so that a missing value stays null instead of becoming 0; unboxing it into an int
         * or comparing it with an int literal throws NullPointerException for a lesson comment.
         */
        private Integer insight_cate;
        private int insight_id;
        private int lesson_id;
        private int pid;
        private int ppid;
        /**
         * Kept as the server's string; no parsing or time zone is applied here.
         */
        private String dis_time;
        private String source_name;
        private String topic_name;
        private String topic_icon;
        private String cover;
        private String insight_dis_content;
        private String lesson_dis_content;
        /**
         * The user this comment answers, or null.
         */
        private AtUserBean at_user;
        /**
         * Only each liker's avatar is kept, enough for a row of faces but not names; the list may
         * be null when the reply leaves it out.
         */
        private List<LikedBean> liked;

        public Integer getInsight_cate() {
            return insight_cate;
        }

        public int getInsight_id() {
            return insight_id;
        }

        public int getLesson_id() {
            return lesson_id;
        }

        public int getPid() {
            return pid;
        }

        public int getPpid() {
            return ppid;
        }

        public String getDis_time() {
            return dis_time;
        }

        public String getSource_name() {
            return source_name;
        }

        public String getTopic_name() {
            return topic_name;
        }

        public String getTopic_icon() {
            return topic_icon;
        }

        public String getCover() {
            return cover;
        }

        public String getInsight_dis_content() {
            return insight_dis_content;
        }

        public String getLesson_dis_content() {
            return lesson_dis_content;
        }

        public AtUserBean getAt_user() {
            return at_user;
        }

        public List<LikedBean> getLiked() {
            return liked;
        }

        /**
         * Unlike ClassTalkBean's AtUserBean it is not Serializable and uses at_username rather
         * than at_nickname, so the two types cannot be swapped.
         */
        public static class AtUserBean {
            private int at_id;
            private String at_username;
            private String at_realname;

            public int getAt_id() {
                return at_id;
            }

            public String getAt_username() {
                return at_username;
            }

            public String getAt_realname() {
                return at_realname;
            }
        }

        /**
         * Someone who liked the comment.
         */
        public static class LikedBean {
            private String avatar;

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
