// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base), not served by any registry
// for android.support: only the members this app calls.
package com.chad.library.adapter.base.entity;

/**
 * A row of a BaseMultiItemQuickAdapter. The returned type picks the layout registered with addItemType.
 */
public interface MultiItemEntity {

    int getItemType();
}
