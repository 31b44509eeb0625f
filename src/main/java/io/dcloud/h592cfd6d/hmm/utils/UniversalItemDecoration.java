package io.dcloud.h592cfd6d.hmm.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.dcloud.h592cfd6d.hmm.MyApplication;

/**
 * Item decoration chosen per position by the subclass: getItemOffsets(position) returns the gaps
 * around that item (null for none). A ColorDecoration also paints its top and bottom gaps in
 * decorationColor, inset by lMargin/rMargin px; when both are 0 the insets given to the
 * constructor (in dp) apply, so a divider can start after an avatar column.
 */
public abstract class UniversalItemDecoration extends RecyclerView.ItemDecoration {

    private final int defaultLeftMargin;
    private final int defaultRightMargin;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param leftMarginDp left inset of painted gaps, in dp
     */
    public UniversalItemDecoration(int leftMarginDp) {
        this(leftMarginDp, 0);
    }

    /**
     * @param leftMarginDp  left inset of painted gaps, in dp
     * @param rightMarginDp right inset of painted gaps, in dp
     */
    public UniversalItemDecoration(int leftMarginDp, int rightMarginDp) {
        this.defaultLeftMargin = DisplayUtils.dp2px(MyApplication.getInstance(), leftMarginDp);
        this.defaultRightMargin = DisplayUtils.dp2px(MyApplication.getInstance(), rightMarginDp);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * The decoration of the item at this adapter position, or null for none.
     */
    public abstract Decoration getItemOffsets(int position);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Decoration decoration = getItemOffsets(parent.getChildAdapterPosition(view));
        if (decoration == null) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(decoration.left, decoration.top, decoration.right, decoration.bottom);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            Decoration decoration = getItemOffsets(position);
            if (decoration == null) {
                continue;
            }
            decoration.drawItemOffsets(paint, c, child, this);
        }
    }

    /**
     * Gaps around one item, in px. Nothing is painted: the list background shows through.
     */
    public static class Decoration {
        public int left, right, top, bottom;

        void drawItemOffsets(Paint paint, Canvas c, View child, UniversalItemDecoration owner) {
        }
    }

    /**
     * Gaps painted in decorationColor, horizontally inset by lMargin and rMargin px.
     */
    public static class ColorDecoration extends Decoration {
        public int decorationColor = Color.TRANSPARENT;
        public int lMargin, rMargin;

        @Override
        void drawItemOffsets(Paint paint, Canvas c, View child, UniversalItemDecoration owner) {
            if (decorationColor == Color.TRANSPARENT) {
                return;
            }
            int leftInset = lMargin;
            int rightInset = rMargin;
            if (leftInset == 0 && rightInset == 0) {
                leftInset = owner.defaultLeftMargin;
                rightInset = owner.defaultRightMargin;
            }
            paint.setColor(decorationColor);
            int l = child.getLeft() - left + leftInset;
            int r = child.getRight() + right - rightInset;
            int ty = Math.round(child.getTranslationY());
            if (top > 0) {
                c.drawRect(l, child.getTop() - top + ty, r, child.getTop() + ty, paint);
            }
            if (bottom > 0) {
                c.drawRect(l, child.getBottom() + ty, r, child.getBottom() + bottom + ty, paint);
            }
            if (left > 0) {
                c.drawRect(child.getLeft() - left, child.getTop() + ty, child.getLeft(), child.getBottom() + ty, paint);
            }
            if (right > 0) {
                c.drawRect(child.getRight(), child.getTop() + ty, child.getRight() + right, child.getBottom() + ty, paint);
            }
        }
    }
}
