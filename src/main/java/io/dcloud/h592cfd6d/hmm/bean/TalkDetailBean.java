package io.dcloud.h592cfd6d.hmm.bean;

import java.util.List;

/**
 * One discussion with its replies (API_TALK_DETAIL). likeStatus is 1 when the current user liked
 * it; is_delete is 1 when the current user may delete it; type 1 means a lesson discussion.
 */
public class TalkDetailBean extends TalkBaseBean {

    private int user_id;
    private String user_nickname;
    private String user_realname;
    private String user_avatar;
    private int is_delete;
    private int type;
    private int count_sons;
    private List<SonsBean> sons;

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
    public static class SonsBean extends TalkBaseBean {
        private int user_id;
        private String user_nickname;
        private String user_realname;
        private String user_avatar;
        private int is_delete;
        private List<AtUserBean> at_user;
        /**
         * Not from the server: the user id of the discussion's author, stamped on before the
         * reply dialog opens.
         */
        private int fDis_uid;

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

        public int getIs_delete() {
            return is_delete;
        }

        public List<AtUserBean> getAt_user() {
            return at_user;
        }

        public void setfDis_uid(int fDis_uid) {
            this.fDis_uid = fDis_uid;
        }

        /**
         * The same user entry as the course list's.
         */
        public static class AtUserBean extends ClassTalkBean.ContentBean.ItemsBean.SonsBean.AtUserBean {
        }
    }
}
