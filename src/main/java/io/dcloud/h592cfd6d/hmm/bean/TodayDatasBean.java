/*
 * Expandable top-level list entry carrying a page configuration. Its item type depends on whether
 * a head is shown.
 */
package io.dcloud.h592cfd6d.hmm.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class TodayDatasBean extends AbstractExpandableItem<MultiItemEntity> implements Serializable, MultiItemEntity {
    private boolean hasHead = true;
    public PageConfigBean page;

    public boolean isHasHead() {
        return hasHead;
    }

    public void setHasHead(boolean hasHead) {
        this.hasHead = hasHead;
    }

    /**
     * Always level 0, so this is a top-level group in the expandable adapter.
     */
    @Override
    public int getLevel() {
        return 0;
    }

    /**
     * Returns 0 while hasHead is true, which is the default, and -1 after setHasHead(false).
     */
    @Override
    public int getItemType() {
        return hasHead ? 0 : -1;
    }
}
