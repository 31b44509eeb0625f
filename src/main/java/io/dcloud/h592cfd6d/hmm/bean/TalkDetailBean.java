package io.dcloud.h592cfd6d.hmm.bean;

import java.util.List;

/**
 * One discussion with its replies (API_TALK_DETAIL). likeStatus is 1 when the current user liked
 * it; is_delete is 1 when the current user may delete it; type 1 means a lesson discussion.
 */
public class TalkDetailBean {

    private int id;
    private int uid;
    private int user_id;
    private String user_nickname;
    private String user_realname;
    private String user_avatar;
    private String time;
    private String content;
    private int likeCount;
    private int likeStatus;
    private int is_delete;
    private int type;
    private int count_sons;
    private List<SonsBean> sons;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getUser_realname() {
        return user_realname;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public int getType() {
        return type;
    }

    public int getCount_sons() {
        return count_sons;
    }

    public List<SonsBean> getSons() {
        return sons;
    }

    /**
     * One reply. at_user holds two entries when the reply answers another reply.
     */
    public static class SonsBean {
        private int id;
        private int uid;
        private int user_id;
        private String user_nickname;
        private String user_realname;
        private String user_avatar;
        private String time;
        private String content;
        private int likeCount;
        private int likeStatus;
        private int is_delete;
        private List<AtUserBean> at_user;
        /**
         * Not from the server: the user id of the discussion's author, stamped on before the
         * reply dialog opens.
         */
        private int fDis_uid;

        public int getId() {
            return id;
        }

        public int getUid() {
            return uid;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getUser_realname() {
            return user_realname;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public int getLikeStatus() {
            return likeStatus;
        }

        public void setLikeStatus(int likeStatus) {
            this.likeStatus = likeStatus;
        }

        public int getIs_delete() {
            return is_delete;
        }

        public List<AtUserBean> getAt_user() {
            return at_user;
        }

        public int getfDis_uid() {
            return fDis_uid;
        }

        public void setfDis_uid(int fDis_uid) {
            this.fDis_uid = fDis_uid;
        }

        public static class AtUserBean {
            private int at_id;
            private String at_nickname;
            private String at_realname;

            public int getAt_id() {
                return at_id;
            }

            public String getAt_nickname() {
                return at_nickname;
            }

            public String getAt_realname() {
                return at_realname;
            }
        }
    }
}
