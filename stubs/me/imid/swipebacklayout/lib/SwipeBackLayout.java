// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib), not served by any registry:
// only the members this app calls.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an activity's content so a drag that starts within edgeSize pixels of the left edge
 * slides the content to the right (ViewDragHelper). Released past the threshold (or flung
 * rightwards) the content settles off-screen and the activity finishes; otherwise it settles
 * back. Listeners get the drag state changes with the scrolled fraction of the width.
 * Unlike the library, the window is not made translucent, so the uncovered area shows this
 * window's own background rather than the previous screen.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    public static final int STATE_SETTLING = ViewDragHelper.STATE_SETTLING;

    private static final float SCROLL_THRESHOLD = 0.3f;

    public interface SwipeListener {

        /**
         * @param state         a ViewDragHelper state (idle, dragging or settling)
         * @param scrollPercent how far the content is moved, as a fraction of its width
         */
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        /** The drag passed the threshold at which a release finishes the activity. */
        void onScrollOverThreshold();
    }

    private final ViewDragHelper mDragHelper;
    private final List<SwipeListener> mListeners = new ArrayList<>();
    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private int mEdgeFlags = EDGE_LEFT;
    private int mEdgeSize;
    private boolean mEdgeTouched;
    private boolean mScrollOverReported;
    private int mContentLeft;
    private float mScrollPercent;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mEdgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Only EDGE_LEFT starts a swipe; without it the gesture is off.
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlags = edgeFlags;
    }

    public void setEdgeSize(int size) {
        mEdgeSize = size;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    /**
     * Moves the activity's decor content into this layout and puts this layout in its place.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        if (content == null || content == this) {
            return;
        }
        decor.removeView(content);
        addView(content);
        mContentView = content;
        decor.addView(this);
    }

    private boolean gestureEnabled() {
        return mEnable && mContentView != null && (mEdgeFlags & EDGE_LEFT) != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!gestureEnabled()) {
            return false;
        }
        checkEdgeTouch(ev);
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gestureEnabled()) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    /**
     * Every down passes onInterceptTouchEvent first, so the edge is checked there only.
     */
    private void checkEdgeTouch(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mEdgeTouched = ev.getX() <= mEdgeSize;
            if (mEdgeTouched) {
                mScrollOverReported = false;
                for (SwipeListener listener : new ArrayList<>(mListeners)) {
                    listener.onEdgeTouch(EDGE_LEFT);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Keeps a dragged or settled content where it was moved to.
        if (mContentView != null) {
            mContentView.layout(mContentLeft, 0, mContentLeft + mContentView.getMeasuredWidth(),
                    mContentView.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return gestureEnabled() && mEdgeTouched && child == mContentView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return gestureEnabled() ? child.getWidth() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(child.getWidth(), Math.max(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            int width = changedView.getWidth();
            mScrollPercent = width == 0 ? 0f : (float) left / width;
            invalidate();
            if (mScrollPercent < SCROLL_THRESHOLD) {
                mScrollOverReported = false;
            } else if (!mScrollOverReported && mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                mScrollOverReported = true;
                for (SwipeListener listener : new ArrayList<>(mListeners)) {
                    listener.onScrollOverThreshold();
                }
            }
            if (mScrollPercent >= 1f && mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean leave = xvel > 0 || (xvel == 0 && mScrollPercent > SCROLL_THRESHOLD);
            mDragHelper.settleCapturedViewAt(leave ? releasedChild.getWidth() : 0, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : new ArrayList<>(mListeners)) {
                listener.onScrollStateChange(state, mScrollPercent);
            }
        }
    }
}
