// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), whose 1.x artifacts no registry
// serves: only the members this app calls. The work is done by the served 2.0.5 classic footer
// (com.scwang.smart.refresh.footer.ClassicsFooter).
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * The 2.0.5 classic "pull up to load more" footer under its 1.x name.
 *
 * In 1.x the static texts (REFRESH_FOOTER_FINISH, inherited here) were read each time a load ended,
 * so setting one on a footer that already exists still took effect; 2.0.5 only reads them when the
 * footer is built. onFinish therefore takes the current finish text again before showing it.
 */
public class ClassicsFooter extends com.scwang.smart.refresh.footer.ClassicsFooter {

    public ClassicsFooter(Context context) {
        super(context);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        if (REFRESH_FOOTER_FINISH != null) {
            mTextFinish = REFRESH_FOOTER_FINISH;
        }
        return super.onFinish(layout, success);
    }
}
