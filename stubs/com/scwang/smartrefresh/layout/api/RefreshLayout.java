// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), whose 1.x artifacts no registry
// serves: only the members this app calls. The work is done by the served 2.0.5 kernel
// (com.scwang.smart.refresh.layout).
package com.scwang.smartrefresh.layout.api;

/**
 * The refresh layout as the 1.x listeners see it.
 */
public interface RefreshLayout {

    /**
     * Ends the pull-to-refresh after delayed milliseconds.
     */
    RefreshLayout finishRefresh(int delayed);
}
