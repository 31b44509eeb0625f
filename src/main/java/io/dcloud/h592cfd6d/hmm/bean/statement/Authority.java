package io.dcloud.h592cfd6d.hmm.bean.statement;

import java.util.List;

/**
 * xAPI authority: a Group whose members are identified by accounts (company, group, department,
 * subdepartment).
 */
public class Authority {

    private String objectType;
    private List<Member> member;

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setMember(List<Member> member) {
        this.member = member;
    }

    public static class Member {
        private Account account;

        public Member(Account account) {
            this.account = account;
        }

        /**
         * An xAPI account: the home page of the system that owns it, and the name within it.
         */
        public static class Account {
            private String homePage;
            private String name;

            public Account(String homePage, String name) {
                this.homePage = homePage;
                this.name = name;
            }
        }
    }
}
