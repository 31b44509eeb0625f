// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), not served by any registry
// for android.support: only the members this app calls.
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * A row that owns child rows. The adapter inserts the children right below it when it is expanded
 * and takes them out again when it is collapsed.
 */
public interface IExpandable<T> {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /**
     * Depth in the tree: 0 for a top-level group. getParentPosition looks upwards for the closest row
     * with a smaller level.
     */
    int getLevel();
}
