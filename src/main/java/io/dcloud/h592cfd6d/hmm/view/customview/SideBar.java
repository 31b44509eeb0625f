/*
 * Draws a column of index letters and turns vertical touches into letter picks. onDraw and
 * dispatchTouchEvent both use the geometry from letterHeight and topOffset, so a drawn row and a
 * touched Y map to the same index. The touched index is kept in choose, which also marks the drawn
 * letter. The listener and the hint view are updated only when the finger enters a new row.
 * Lifting or cancelling clears the mark and hides the hint.
 */
package io.dcloud.h592cfd6d.hmm.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Vertical letter index next to an alphabetical list. Touching or dragging over a letter reports
 * it to the listener (as given in setSortBar; the "_AA" group key is drawn as "#") and shows it
 * in the hint TextView until the finger lifts.
 */
public class SideBar extends View {

    private static final String OTHER_KEY = "_AA";
    private static final int COLOR_CHOSEN = 0xFFD32F2F;
    private static final int COLOR_LETTER = 0xFF666666;

    /**
     * Default index, shown until setSortBar replaces it.
     */
    private List<String> letters = new ArrayList<>(Arrays.asList(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
    private OnTouchingLetterChangedListener listener;
    private TextView hintView;
    /**
     * Index of the marked letter; -1 means none.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cap on row height, so a short list stays compact instead of spreading over the whole view.
     */
    private final float maxLetterHeight;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        maxLetterHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
    }

    /**
     * The letters to show, top to bottom.
     */
    public void setSortBar(List<String> sortBar) {
        // Copied, so later changes to the caller's list do not move the rows; null gives an empty
        // bar.
        letters = sortBar == null ? new ArrayList<String>() : new ArrayList<>(sortBar);
        // The old index may point at a different letter in the new list, so the mark is dropped.
        choose = -1;
        requestLayout();
    }

    /**
     * The big hint that shows the touched letter.
     */
    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Rows share the padded height up to the cap. For example, 400px for 27 letters gives about
     * 14.8px each; 5 letters would get 80px but are capped at 18dp.
     */
    private float letterHeight() {
        if (letters.isEmpty()) {
            return 0;
        }
        float available = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(available / letters.size(), maxLetterHeight);
    }

    private float topOffset() {
        float available = getHeight() - getPaddingTop() - getPaddingBottom();
        // Centres the block of rows. With 5 rows of 36px in 400px, the first row starts 110px
        // below the top padding.
        return getPaddingTop() + (available - letterHeight() * letters.size()) / 2f;
    }

    private static String display(String letter) {
        return OTHER_KEY.equals(letter) ? "#" : letter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = letterHeight();
        float top = topOffset();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < letters.size(); i++) {
            boolean chosen = i == choose;
            paint.setColor(chosen ? COLOR_CHOSEN : COLOR_LETTER);
            paint.setTypeface(chosen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Puts the middle of the glyph box (top to bottom) on the middle of row i.
            float baseline = top + itemHeight * i + (itemHeight - fm.bottom - fm.top) / 2f;
            canvas.drawText(display(letters.get(i)), x, baseline, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float itemHeight = letterHeight();
        // Uses the same geometry as onDraw. The int cast truncates toward zero, so a touch less
        // than one row above the first letter still gives 0.
        int position = itemHeight <= 0 ? -1 : (int) ((event.getY() - topOffset()) / itemHeight);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (hintView != null) {
                hintView.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        // Fires only on a change of row, so dragging within one letter reports it once.
        if (position != choose && position >= 0 && position < letters.size()) {
            choose = position;
            String letter = letters.get(position);
            if (listener != null) {
                listener.onTouchingLetterChanged(letter);
            }
            if (hintView != null) {
                hintView.setText(display(letter));
                hintView.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
