package io.dcloud.h592cfd6d.hmm.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import io.dcloud.h592cfd6d.hmm.R;

/**
 * Status bar handling. Screens draw under a transparent status bar
 * (setTransparentForImageView) and push their title bar down by the status bar height
 * (setViewTopPadding); a few web screens use a solid coloured status bar instead (setColor).
 */
public class StatusBarUtil {

    /**
     * View tag keys: the padding and height a view had before the status bar height was added,
     * and the mark of a view already offset by a top margin.
     */
    private static final int TAG_ORIGINAL_PADDING = R.id.status_bar_tag_padding;
    private static final int TAG_ORIGINAL_HEIGHT = R.id.status_bar_tag_height;
    private static final int TAG_OFFSET_MARGIN = R.id.status_bar_tag_offset;

    private StatusBarUtil() {
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return DisplayUtils.dp2px(context, 24);
    }

    /**
     * Fully transparent status bar with the content laid out beneath it. A non-null
     * needOffsetView gets a top margin of the status bar height (once).
     */
    public static void setTransparentForImageView(Activity activity, View needOffsetView) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (needOffsetView != null && needOffsetView.getTag(TAG_OFFSET_MARGIN) == null
                && needOffsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            lp.topMargin += getStatusBarHeight(activity);
            needOffsetView.setLayoutParams(lp);
            needOffsetView.setTag(TAG_OFFSET_MARGIN, Boolean.TRUE);
        }
    }

    /**
     * Transparent status bar over the content, like setTransparentForImageView without an offset
     * view.
     */
    public static void setTransparent(Activity activity) {
        setTransparentForImageView(activity, null);
    }

    /**
     * Solid status bar in the given colour, darkened by alpha (0 = the colour itself, 255 =
     * black). The content then starts below the status bar.
     */
    public static void setColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(calculateStatusColor(color, alpha));
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private static int calculateStatusColor(int color, int alpha) {
        if (alpha <= 0) {
            return color | 0xFF000000;
        }
        float a = 1 - Math.min(alpha, 255) / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return 0xFF000000 | red << 16 | green << 8 | blue;
    }

    /**
     * Adds the status bar height to the top padding of the activity's view with this id, so a
     * title bar drawn under the transparent status bar keeps its content visible.
     */
    public static void setViewTopPadding(Activity activity, int resId) {
        addTopPadding(activity, activity.findViewById(resId));
    }

    /**
     * Same as {@link #setViewTopPadding(Activity, int)} for a view inside root (fragments and
     * dialogs).
     */
    public static void setViewTopPadding(Activity activity, View root, int resId) {
        if (root == null) {
            return;
        }
        addTopPadding(activity, root.findViewById(resId));
    }

    /**
     * Re-arranges the top padding of the view after the status bar mode changed: with content
     * drawn under the status bar the view is padded by its height, with a solid status bar
     * (setColor) the original padding is restored.
     */
    public static void setViewArrTopPading(Activity activity, int resId) {
        View view = activity.findViewById(resId);
        if (view == null) {
            return;
        }
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        if ((flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0) {
            addTopPadding(activity, view);
        } else {
            removeTopPadding(view);
        }
    }

    private static void addTopPadding(Context context, View view) {
        if (view == null || view.getTag(TAG_ORIGINAL_PADDING) != null) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(context);
        view.setTag(TAG_ORIGINAL_PADDING, view.getPaddingTop());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            view.setTag(TAG_ORIGINAL_HEIGHT, lp.height);
            lp.height += statusBarHeight;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    private static void removeTopPadding(View view) {
        Object padding = view.getTag(TAG_ORIGINAL_PADDING);
        if (padding == null) {
            return;
        }
        Object height = view.getTag(TAG_ORIGINAL_HEIGHT);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (height != null && lp != null) {
            lp.height = (Integer) height;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), (Integer) padding, view.getPaddingRight(), view.getPaddingBottom());
        view.setTag(TAG_ORIGINAL_PADDING, null);
        view.setTag(TAG_ORIGINAL_HEIGHT, null);
    }
}
