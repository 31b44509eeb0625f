/*
 * Wraps a list of page configuration beans behind accessors named for modules.
 */
package io.dcloud.h592cfd6d.hmm.bean;

import java.util.ArrayList;
import java.util.List;

public class ModuleConfigBean {

    private List<PageConfigBean> page;

    public List<PageConfigBean> getModules() {
        // Returns a fresh empty list when unset, so callers can iterate without a null check.
        // Items added to that empty list are not stored back.
        return page == null ? new ArrayList<>() : page;
    }

    public void setModules(List<PageConfigBean> page) {
        this.page = page;
    }
}
