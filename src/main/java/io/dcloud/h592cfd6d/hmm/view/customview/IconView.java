/*
 * A TextView that, whichever constructor builds it, swaps in the typeface held by MyApplication's
 * getIconTypeFace, so its text always renders in that shared font.
 */
package io.dcloud.h592cfd6d.hmm.view.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import io.dcloud.h592cfd6d.hmm.MyApplication;

public class IconView extends TextView {

    public IconView(Context context) {
        super(context);
        init();
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * Runs after super has applied any XML attributes, so this typeface replaces whatever typeface
     * the layout set.
     */
    private void init() {
        Typeface font = MyApplication.getInstance().getIconTypeFace();
        setTypeface(font);
    }
}
