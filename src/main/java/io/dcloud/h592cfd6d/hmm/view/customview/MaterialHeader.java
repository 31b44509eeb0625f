package io.dcloud.h592cfd6d.hmm.view.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Material-style pull-to-refresh header (a spinning arc in a small round disc) for the
 * SmartRefreshLayouts of the list screens. It is declared as a child of the SmartRefreshLayout in
 * XML; the screens fetch it with getRefreshHeader(), then set the arc colour with
 * setColorSchemeColors(int...) and turn the bezier wave off with setShowBezierWave(false).
 *
 * All the drawing and the refresh states come from the served refresh-header-material 2.0.5 header.
 */
public class MaterialHeader extends com.scwang.smart.refresh.header.MaterialHeader {

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
