/*
 * Draws a vertical wheel of items and moves it through one integer, scrollY, which touch handling,
 * the Scroller animation and drawing all share. onTouchEvent changes scrollY directly while
 * dragging, then passes release, fling, tap and cancel to the Scroller. computeScroll copies the
 * Scroller's position back each frame; once movement stops on a row with touchTriggered set, it
 * records and reports the centred item. onDraw turns scrollY into row positions and fades rows by
 * their distance from the centre. setData and a non-animated setSelectedItemPosition move the
 * wheel without a report, while an animated move takes the same report path as a user scroll.
 */
package io.dcloud.h592cfd6d.hmm.view.customview.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling wheel of items (each drawn with its toString()), five rows high, the middle row
 * being the current item. The user drags or flings it; it always comes to rest on an item, and
 * then reports that item to the OnItemSelectedListener. A cyclic wheel runs round from the last
 * item back to the first. Items are aligned in their column by setItemAlign: 0 centre, 1 left,
 * 2 right.
 */
public class WheelPicker extends View implements IDebug {

    private static final int ALIGN_CENTER = 0;
    private static final int ALIGN_LEFT = 1;
    private static final int ALIGN_RIGHT = 2;
    /**
     * Rows shown at once; onMeasure makes the view this many rows tall.
     */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * Items are read through indexOf, which maps any row number into the list's range.
     */
    private List data = new ArrayList();
    private boolean cyclic;
    private int itemAlign = ALIGN_CENTER;
    private boolean debug;
    private OnItemSelectedListener onItemSelectedListener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Height of one row in px: the font's ascent-to-descent height plus 16dp. At rest, scrollY is
     * always a multiple of it.
     */
    private final int itemHeight;
    private final int textPadding;
    private final int selectedColor = Color.parseColor("#FF333333");
    private final int normalColor = Color.parseColor("#FFBBBBBB");

    /**
     * Scroll distance in px from item 0 at the centre row; item i rests at i * itemHeight.
     */
    private int scrollY;
    /**
     * Item last set or reported; setData keeps it as the position to restore.
     */
    private int selectedPosition;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final int touchSlop;
    private float lastTouchY;
    private float downY;
    /**
     * True once the finger has moved more than the touch slop from downY; only then does MOVE
     * scroll.
     */
    private boolean dragging;
    /**
     * Set when a release or an animated move should end in a report; computeScroll clears it after
     * reporting. ACTION_DOWN, setData and a direct jump clear it without a report.
     */
    private boolean touchTriggered;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        linePaint.setColor(Color.parseColor("#FFE5E5E5"));
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        itemHeight = fm.descent - fm.ascent + spacing;
        textPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Replaces the items. The current position is kept, or moved to the last item when the new
     * list is shorter. No selection is reported.
     */
    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        touchTriggered = false;
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        // Clamps the old position into the new list: position 10 with 4 new items becomes 3, and
        // an empty list gives 0.
        int position = Math.min(Math.max(selectedPosition, 0), Math.max(this.data.size() - 1, 0));
        selectedPosition = position;
        scrollY = position * itemHeight;
        requestLayout();
        invalidate();
    }

    public List getData() {
        return data;
    }

    /**
     * Makes the wheel run round from the last item to the first.
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * 0 centre, 1 left, 2 right.
     */
    public void setItemAlign(int align) {
        this.itemAlign = align;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Draws the row bounds and the centre line.
     */
    @Override
    public void setDebug(boolean isDebug) {
        this.debug = isDebug;
        invalidate();
    }

    /**
     * Moves the wheel to position. Without animation this happens at once and nothing is
     * reported; with animation the wheel scrolls there and reports the item when it stops.
     */
    public void setSelectedItemPosition(int position, boolean animated) {
        if (data.isEmpty()) {
            return;
        }
        // Out-of-range input is clamped, e.g. -3 becomes 0.
        position = Math.min(Math.max(position, 0), data.size() - 1);
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        if (animated) {
            touchTriggered = true;
            int target = nearestRestFor(position);
            // Moves from the current scroll value toward the target over 300 ms; computeScroll
            // reports the item when it stops.
            scroller.startScroll(0, scrollY, 0, target - scrollY, 300);
            postInvalidateOnAnimation();
        } else {
            // Cleared so a pending report from an earlier touch does not fire for this jump.
            touchTriggered = false;
            selectedPosition = position;
            scrollY = position * itemHeight;
            invalidate();
        }
    }

    /**
     * The item in the centre row (while scrolling, the one closest to it).
     */
    public int getCurrentItemPosition() {
        if (data.isEmpty()) {
            return 0;
        }
        // Rounds to the closest row. With rows of 50px, scrollY 130 gives row 3 (2.6 rounded).
        return indexOf(Math.round(scrollY / (float) itemHeight));
    }

    private int indexOf(int rawIndex) {
        int size = data.size();
        if (cyclic) {
            // Wraps negative rows as well: row -1 in 5 items is ((-1 % 5) + 5) % 5 = 4.
            return ((rawIndex % size) + size) % size;
        }
        return Math.min(Math.max(rawIndex, 0), size - 1);
    }

    /**
     * Scroll value of position nearest to the current one (on a cyclic wheel the shortest way
     * round).
     */
    private int nearestRestFor(int position) {
        if (!cyclic) {
            return position * itemHeight;
        }
        int size = data.size();
        int currentRaw = Math.round(scrollY / (float) itemHeight);
        int delta = position - indexOf(currentRaw);
        // Takes the shorter way round. With 10 items, current row 12 (item 2) and target 9, the
        // forward step of 7 exceeds 5, so it becomes -3 and the wheel ends on row 9.
        if (delta > size / 2) {
            delta -= size;
        } else if (delta < -size / 2) {
            delta += size;
        }
        return (currentRaw + delta) * itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (Object item : data) {
            widest = Math.max(widest, textPaint.measureText(String.valueOf(item)));
        }
        // Fits the widest item plus 12dp on each side.
        int width = (int) Math.ceil(widest) + textPadding * 2 + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps these sizes within what the parent allows.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int left = getPaddingLeft() + textPadding;
        int right = getWidth() - getPaddingRight() - textPadding;

        // Bounds of the centre row, drawn even with no data.
        canvas.drawLine(getPaddingLeft(), centerY - itemHeight / 2f, getWidth() - getPaddingRight(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(getPaddingLeft(), centerY + itemHeight / 2f, getWidth() - getPaddingRight(), centerY + itemHeight / 2f, linePaint);
        if (data.isEmpty()) {
            return;
        }

        int firstRaw = (int) Math.floor(scrollY / (float) itemHeight);
        int half = VISIBLE_ITEMS / 2 + 1;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // With half 3, the loop covers the rows from firstRaw-3 to firstRaw+4, including rows only
        // partly on screen during a scroll.
        for (int raw = firstRaw - half; raw <= firstRaw + half + 1; raw++) {
            if (!cyclic && (raw < 0 || raw >= data.size())) {
                continue;
            }
            float itemCenter = centerY + raw * itemHeight - scrollY;
            float distance = Math.abs(itemCenter - centerY) / itemHeight;
            // Skips rows more than three row heights from the centre.
            if (distance > VISIBLE_ITEMS / 2f + 0.5f) {
                continue;
            }
            String text = String.valueOf(data.get(indexOf(raw)));
            textPaint.setColor(distance < 0.5f ? selectedColor : normalColor);
            // Must come after setColor, which replaces the alpha. Alpha falls by a quarter per
            // row, with 0.3 as the floor: distance 0 gives 255, 1 gives 191, 2 gives 127, and 3
            // gives 76.
            textPaint.setAlpha((int) (255 * Math.max(0.3f, 1f - distance * 0.25f)));
            float x;
            switch (itemAlign) {
                case ALIGN_LEFT:
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    x = left;
                    break;
                case ALIGN_RIGHT:
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    x = right;
                    break;
                case ALIGN_CENTER:
                default:
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    x = (left + right) / 2f;
                    break;
            }
            // Centres the glyphs vertically on the row.
            canvas.drawText(text, x, itemCenter - (fm.ascent + fm.descent) / 2f, textPaint);
            if (debug) {
                canvas.drawRect(left, itemCenter - itemHeight / 2f, right, itemCenter + itemHeight / 2f, linePaint);
            }
        }
        if (debug) {
            canvas.drawLine(getPaddingLeft(), centerY, getWidth() - getPaddingRight(), centerY, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches to the parent when the wheel cannot move.
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                lastTouchY = event.getY();
                downY = event.getY();
                dragging = false;
                // Stopping a fling with a finger reports nothing until the finger lifts.
                touchTriggered = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving up (smaller Y) increases scrollY and brings later items to
                    // the centre.
                    scrollY = clampScroll(scrollY + (int) (lastTouchY - event.getY()));
                    lastTouchY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                touchTriggered = true;
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        int minY = cyclic ? Integer.MIN_VALUE / 2 : 0;
                        // A cyclic wheel gets wide bounds, halved so the fling arithmetic stays
                        // within int range.
                        int maxY = cyclic ? Integer.MAX_VALUE / 2 : (data.size() - 1) * itemHeight;
                        // Velocity is negated because a downward finger moves toward smaller
                        // scroll values.
                        scroller.fling(0, scrollY, 0, -velocity, 0, 0, minY, maxY);
                        // finish on a row
                        scroller.setFinalY(Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight);
                    } else {
                        snapToNearest();
                    }
                } else {
                    // a tap on a row above or below the centre moves that row to the centre
                    float centerY = getHeight() / 2f;
                    // Counts whole rows from the centre, e.g. a tap 110px below it with 50px rows
                    // moves two rows on. A tap on the centre row runs a zero-length scroll and
                    // still reports that item.
                    int rows = Math.round((event.getY() - centerY) / itemHeight);
                    int target = Math.round(scrollY / (float) itemHeight) + rows;
                    scroller.startScroll(0, scrollY, 0, clampScroll(target * itemHeight) - scrollY, 250);
                }
                postInvalidateOnAnimation();
                // Also clears dragging, which computeScroll checks before reporting.
                recycleTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still comes to rest on a row but does not report.
                snapToNearest();
                postInvalidateOnAnimation();
                recycleTracker();
                return true;
            default:
                return true;
        }
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        dragging = false;
    }

    private int clampScroll(int value) {
        if (cyclic) {
            return value;
        }
        // Keeps the scroll value between item 0 and the last item.
        return Math.min(Math.max(value, 0), (data.size() - 1) * itemHeight);
    }

    private void snapToNearest() {
        // Rounds to the closest row, clamped, and animates there in 200 ms.
        int target = clampScroll(Math.round(scrollY / (float) itemHeight) * itemHeight);
        scroller.startScroll(0, scrollY, 0, target - scrollY, 200);
    }

    @Override
    public void computeScroll() {
        if (data.isEmpty()) {
            return;
        }
        // While the Scroller runs, each frame copies its position and asks for another frame. The
        // frame on which it finishes falls through to the checks below.
        if (scroller.computeScrollOffset()) {
            scrollY = clampScroll(scroller.getCurrY());
            postInvalidateOnAnimation();
            if (!scroller.isFinished()) {
                return;
            }
        }
        // Nothing to report while the finger is down or when no report is pending.
        if (dragging || !touchTriggered) {
            return;
        }
        // A stop between rows, e.g. after clamping, triggers one more snap before the report.
        if (scrollY % itemHeight != 0) {
            snapToNearest();
            postInvalidateOnAnimation();
            return;
        }
        touchTriggered = false;
        // keep the scroll value small on a cyclic wheel
        int position = getCurrentItemPosition();
        // Replaces a far-wrapped value with the same item's base row, e.g. scrollY -100 with 50px
        // rows and 5 items becomes 150 (item 3), which draws the same.
        scrollY = cyclic ? position * itemHeight : scrollY;
        selectedPosition = position;
        // Reports only after a touch or an animated move has come to rest on a row.
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, data.get(position), position);
        }
        invalidate();
    }

    public interface OnItemSelectedListener {
        /**
         * The wheel came to rest on data (at position) after the user moved it.
         */
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
