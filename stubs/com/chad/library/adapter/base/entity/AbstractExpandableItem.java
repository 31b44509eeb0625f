// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), not served by any registry
// for android.support: only the members this app calls.
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * Holds the expanded flag and the child list of a group row. Starts collapsed with no children.
 */
public abstract class AbstractExpandableItem<T> implements IExpandable<T> {

    protected boolean mExpandable = false;
    protected List<T> mSubItems;

    @Override
    public boolean isExpanded() {
        return mExpandable;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpandable = expanded;
    }

    @Override
    public List<T> getSubItems() {
        return mSubItems;
    }

    public void setSubItems(List<T> list) {
        mSubItems = list;
    }

    /**
     * Top level unless a subclass says otherwise.
     */
    @Override
    public int getLevel() {
        return 0;
    }
}
