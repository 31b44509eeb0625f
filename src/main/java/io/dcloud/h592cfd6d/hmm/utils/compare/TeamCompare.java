/*
 * compareTo always returns 0, so every instance ranks equal to any MyTeamBean.
 */
package io.dcloud.h592cfd6d.hmm.utils.compare;

import io.dcloud.h592cfd6d.hmm.bean.MyTeamBean;

public class TeamCompare implements Comparable<MyTeamBean>{
    @Override
    public int compareTo(MyTeamBean myTeamBean) {
        return 0;
    }
}
