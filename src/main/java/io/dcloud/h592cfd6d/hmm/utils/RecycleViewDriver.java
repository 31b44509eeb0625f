/*
 * Draws a divider in the gap that getItemOffsets reserves after each item, so the offsets and the
 * drawing both rely on isLast and dividerSize and must stay in step. Any orientation value other
 * than 0 is handled like 1.
 */
package io.dcloud.h592cfd6d.hmm.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Solid divider between list items. Orientation 0 puts a horizontal line of the given height
 * under every item but the last (lists scrolling vertically, as all callers use it); 1 puts a
 * vertical line of that width after every item but the last (lists scrolling sideways).
 */
public class RecycleViewDriver extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int dividerSize;
    private final Paint paint;

    public RecycleViewDriver(Context context, int orientation, int dividerSize, int dividerColor) {
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(dividerColor);
        this.paint.setStyle(Paint.Style.FILL);
    }

    /**
     * An item counts as last when it is the final adapter item, and also when it has no adapter
     * position (NO_POSITION) or there is no adapter. Example: with 5 items, position 4 is at least
     * 5 - 1, so it gets neither a gap nor a line.
     */
    private boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        return position == RecyclerView.NO_POSITION || adapter == null || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last item gets no offset, so there is no trailing gap at the end of the list.
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == 0) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == 0) {
                // The line starts below the item's bottom margin, which is where the reserved
                // offset begins. Adding translationY keeps the line with the item while it is
                // animating.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + dividerSize, paint);
            } else {
                // This is the horizontal counterpart: the line starts past the right margin and
                // follows translationX.
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop(), left + dividerSize, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
