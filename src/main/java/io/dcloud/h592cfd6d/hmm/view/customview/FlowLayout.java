/*
 * Arranges the visible children in rows that wrap at the content width. onMeasure measures each
 * child with its margins, fills rows greedily, and records each row's views, width and height in
 * three parallel lists. onLayout only reads those lists, so it relies on the measure pass that
 * came just before it. Each row is then shifted by its unused width, according to the alignment.
 * Every child must carry MarginLayoutParams, and the layout-params overrides turn any other kind
 * into them.
 */
package io.dcloud.h592cfd6d.hmm.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays children out in rows, wrapping to a new row when the width is used up, with an 8dp gap
 * between children and between rows (plus any child margins). Rows are aligned by
 * setAlignByCenter: 0 left, 1 centre (the default), 2 right.
 */
public class FlowLayout extends ViewGroup {

    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_CENTER = 1;
    private static final int ALIGN_RIGHT = 2;

    private int align = ALIGN_CENTER;
    private final int spacing;
    /**
     * Index i of rows, rowWidths and rowHeights always describes the same row; all three are
     * cleared and rebuilt together in each measure pass.
     */
    private final List<List<View>> rows = new ArrayList<>();
    private final List<Integer> rowWidths = new ArrayList<>();
    private final List<Integer> rowHeights = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    /**
     * Row alignment: 0 left, 1 centre, 2 right.
     */
    public void setAlignByCenter(int align) {
        // Only 1 and 2 are checked when laying out, so any other value aligns rows left.
        this.align = align;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width the limit is never reached, so every child goes into a single
        // row.
        int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        rows.clear();
        rowWidths.clear();
        rowHeights.clear();
        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        int rowHeight = 0;
        int widest = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // No used width is passed, so each child is measured against the full width given to
            // this layout, not against the space left in the current row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int needed = row.isEmpty() ? childWidth : rowWidth + spacing + childWidth;
            // A child starts a row even when it is wider than the limit, so no row is ever empty.
            // Example with a 300 limit and spacing 16: a row at 200 plus a child of 100 needs 316,
            // so the row is closed and the next one starts at 100.
            if (!row.isEmpty() && needed > maxRowWidth) {
                rows.add(row);
                rowWidths.add(rowWidth);
                rowHeights.add(rowHeight);
                widest = Math.max(widest, rowWidth);
                row = new ArrayList<>();
                // A new row's width starts with the child alone, with no spacing in front of it.
                rowWidth = childWidth;
                rowHeight = childHeight;
            } else {
                rowWidth = needed;
                rowHeight = Math.max(rowHeight, childHeight);
            }
            row.add(child);
        }
        if (!row.isEmpty()) {
            rows.add(row);
            rowWidths.add(rowWidth);
            rowHeights.add(rowHeight);
            widest = Math.max(widest, rowWidth);
        }

        int totalHeight = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < rowHeights.size(); i++) {
            // Spacing is added only between rows, not above the first one.
            totalHeight += rowHeights.get(i) + (i > 0 ? spacing : 0);
        }
        // Exactly uses the given width. At-most uses the widest row plus padding, capped at the
        // given width. Unspecified uses the widest row plus padding.
        int measuredWidth = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(widest + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        setMeasuredDimension(measuredWidth, resolveSize(totalHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        for (int i = 0; i < rows.size(); i++) {
            int left = getPaddingLeft();
            // Clamped at zero so that a row wider than the content, such as one oversized child,
            // starts at the left padding. Centring halves with integer division: 101 free pixels
            // give an offset of 50.
            int free = Math.max(contentWidth - rowWidths.get(i), 0);
            if (align == ALIGN_CENTER) {
                left += free / 2;
            } else if (align == ALIGN_RIGHT) {
                left += free;
            }
            for (View child : rows.get(i)) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childLeft = left + lp.leftMargin;
                int childTop = top + lp.topMargin;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                // Advances by the same margin box plus spacing that onMeasure summed, so the
                // children land within the width that was measured for the row.
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + spacing;
            }
            top += rowHeights.get(i) + spacing;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Keeps margins when they are present; other params keep only their width and height, with
        // zero margins.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other params makes addView convert them, so the MarginLayoutParams casts in
        // the measure and layout passes hold.
        return p instanceof MarginLayoutParams;
    }
}
