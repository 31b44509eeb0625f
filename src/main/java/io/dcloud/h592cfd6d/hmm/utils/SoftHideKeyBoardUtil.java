package io.dcloud.h592cfd6d.hmm.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps input fields above the soft keyboard on screens drawn under a transparent status bar,
 * where adjustResize has no effect: whenever the visible window area shrinks by more than a
 * quarter of the screen (the keyboard is up), the watched view is shortened to the visible
 * height; when the keyboard goes away, its original height comes back.
 */
public class SoftHideKeyBoardUtil implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View watchedView;
    private final int originalHeight;
    private int usableHeightPrevious;

    private SoftHideKeyBoardUtil(View watchedView) {
        this.watchedView = watchedView;
        ViewGroup.LayoutParams lp = watchedView.getLayoutParams();
        this.originalHeight = lp != null ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT;
        watchedView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Watches the activity's content view (the root of its setContentView layout).
     */
    public static void assistActivity(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        new SoftHideKeyBoardUtil(content.getChildAt(0));
    }

    /**
     * Watches a dialog's root view.
     */
    public static void assistActivity(Context context, View view) {
        if (view == null) {
            return;
        }
        new SoftHideKeyBoardUtil(view);
    }

    @Override
    public void onGlobalLayout() {
        ViewGroup.LayoutParams lp = watchedView.getLayoutParams();
        if (lp == null) {
            return;
        }
        Rect r = new Rect();
        watchedView.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom;
        if (usableHeight == usableHeightPrevious || usableHeight <= 0) {
            return;
        }
        int fullHeight = watchedView.getRootView().getHeight();
        int heightDifference = fullHeight - usableHeight;
        if (fullHeight > 0 && heightDifference > fullHeight / 4) {
            // keyboard up: the view ends at the top of the keyboard
            int[] location = new int[2];
            watchedView.getLocationOnScreen(location);
            lp.height = Math.max(usableHeight - location[1], 0);
        } else {
            lp.height = originalHeight;
        }
        watchedView.requestLayout();
        usableHeightPrevious = usableHeight;
    }
}
