package io.dcloud.h592cfd6d.hmm.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;

/**
 * Letter group bars for an alphabetical list. headerList maps the adapter position of the first
 * item of each group to its letter (e.g. {1:"A", 4:"B"}); a bar with the letter is drawn above
 * those items, and the bar of the group at the top of the list stays pinned there while
 * scrolling, pushed up by the next group's bar. The map is read on every draw, so callers may
 * refill the same instance.
 */
public class FloatingBarItemDecoration extends RecyclerView.ItemDecoration {

    private final Map<Integer, String> headerList;
    private final int barHeight;
    private final int textStart;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FloatingBarItemDecoration(Context context, Map<Integer, String> headerList) {
        this.headerList = headerList;
        this.barHeight = DisplayUtils.dp2px(context, 28);
        this.textStart = DisplayUtils.dp2px(context, 16);
        barPaint.setColor(Color.parseColor("#FFF5F5F5"));
        barPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor("#FF999999"));
        textPaint.setTextSize(DisplayUtils.sp2px(context, 14));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && headerList.containsKey(position)) {
            outRect.set(0, barHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !headerList.containsKey(position)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int bottom = child.getTop() - lp.topMargin;
            drawBar(c, left, bottom - barHeight, right, bottom, headerList.get(position));
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager) || parent.getChildCount() == 0) {
            return;
        }
        int first = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        String letter = getGroupLetter(first);
        if (letter == null) {
            return;
        }
        int top = parent.getPaddingTop();
        // the next group's bar pushes the pinned one up
        View firstView = parent.getLayoutManager().findViewByPosition(first);
        if (firstView != null && headerList.containsKey(first + 1) && firstView.getBottom() < top + barHeight) {
            top = firstView.getBottom() - barHeight;
        }
        drawBar(c, parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + barHeight, letter);
    }

    /**
     * The letter of the group that contains position: the entry with the largest key not above
     * it, or null before the first group (e.g. a list header).
     */
    private String getGroupLetter(int position) {
        int best = -1;
        String letter = null;
        for (Map.Entry<Integer, String> entry : headerList.entrySet()) {
            Integer key = entry.getKey();
            if (key != null && key <= position && key > best) {
                best = key;
                letter = entry.getValue();
            }
        }
        return letter;
    }

    private void drawBar(Canvas c, int left, int top, int right, int bottom, String letter) {
        c.drawRect(left, top, right, bottom, barPaint);
        if (letter == null) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = top + (barHeight - fm.bottom - fm.top) / 2f;
        c.drawText(letter, left + textStart, baseline, textPaint);
    }
}
