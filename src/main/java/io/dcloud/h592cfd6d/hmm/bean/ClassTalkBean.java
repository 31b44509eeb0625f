package io.dcloud.h592cfd6d.hmm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the course discussion list: content.items holds the discussions, each with its
 * replies (sons). ItemsBean is Serializable because it is passed between screens in a Bundle, so
 * every class it holds is Serializable too.
 */
public class ClassTalkBean {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * One discussion.
         */
        public static class ItemsBean extends TalkBaseBean {
            private String avatar;
            private String nickname;
            private String realname;
            private int count_sons;
            private List<SonsBean> sons;

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public String getRealname() {
                return realname;
            }

            public int getCount_sons() {
                return count_sons;
            }

            public List<SonsBean> getSons() {
                return sons;
            }

            /**
             * One reply. cid is the id of the discussion it belongs to. at_user holds two
             * entries when the reply answers another reply.
             */
            public static class SonsBean extends TalkBaseBean {
                private int cid;
                private String nickname;
                private String prealname;
                private String pavatar;
                private List<AtUserBean> at_user;
                /**
                 * Not from the server: the user id of the discussion's author, stamped on by the
                 * list before a reply is answered.
                 */
                private int fDis_uid;

                public int getCid() {
                    return cid;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getPrealname() {
                    return prealname;
                }

                public String getPavatar() {
                    return pavatar;
                }

                public List<AtUserBean> getAt_user() {
                    return at_user;
                }

                public void setfDis_uid(int fDis_uid) {
                    this.fDis_uid = fDis_uid;
                }

                public static class AtUserBean implements Serializable {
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
    }
}
