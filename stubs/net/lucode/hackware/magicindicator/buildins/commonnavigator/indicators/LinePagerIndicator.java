// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), not served by any registry:
// only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A straight line under the selected title that slides to the next title while the pager
 * scrolls. By default it spans the whole title; in MODE_WRAP_CONTENT it spans only the title's
 * text. The line's bottom sits yOffset pixels above the bottom of the bar.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_WRAP_CONTENT = 1;
    private static final int MODE_MATCH_EDGE = 0;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();
    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mYOffset;
    private int[] mColors;

    private List<View> mTitleViews = new ArrayList<>();
    private int mPosition;
    private float mPositionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * One colour per page, repeated when there are more pages; the line blends between them
     * while scrolling.
     */
    public void setColors(int... colors) {
        mColors = colors;
        invalidate();
    }

    public void setMode(int mode) {
        if (mode != MODE_WRAP_CONTENT && mode != MODE_MATCH_EDGE) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        mMode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
        invalidate();
    }

    @Override
    public void onTitleViewsProvided(List<View> titleViews) {
        mTitleViews = titleViews == null ? new ArrayList<View>() : titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        View current = titleAt(mPosition);
        if (current == null) {
            return;
        }
        View next = titleAt(mPosition + 1);
        if (next == null) {
            next = current;
        }
        float left = lerp(lineLeft(current), lineLeft(next), mPositionOffset);
        float right = lerp(lineRight(current), lineRight(next), mPositionOffset);
        float bottom = getHeight() - mYOffset;
        mPaint.setColor(lineColor());
        canvas.drawRect(left, bottom - mLineHeight, right, bottom, mPaint);
    }

    private View titleAt(int index) {
        if (index < 0 || index >= mTitleViews.size()) {
            return null;
        }
        return mTitleViews.get(index);
    }

    private int lineColor() {
        if (mColors == null || mColors.length == 0) {
            return Color.BLACK;
        }
        int from = mColors[Math.abs(mPosition) % mColors.length];
        int to = mColors[Math.abs(mPosition + 1) % mColors.length];
        return (Integer) mArgbEvaluator.evaluate(mPositionOffset, from, to);
    }

    private float lineLeft(View title) {
        if (mMode == MODE_WRAP_CONTENT) {
            return contentCenter(title) - textWidth(title) / 2f;
        }
        return title.getLeft();
    }

    private float lineRight(View title) {
        if (mMode == MODE_WRAP_CONTENT) {
            return contentCenter(title) + textWidth(title) / 2f;
        }
        return title.getRight();
    }

    private static float contentCenter(View title) {
        int contentWidth = title.getWidth() - title.getPaddingLeft() - title.getPaddingRight();
        return title.getLeft() + title.getPaddingLeft() + contentWidth / 2f;
    }

    /**
     * The width of a text title's text, capped at its content width; other views use their
     * content width.
     */
    private static float textWidth(View title) {
        float contentWidth = title.getWidth() - title.getPaddingLeft() - title.getPaddingRight();
        if (title instanceof TextView) {
            TextView textView = (TextView) title;
            CharSequence text = textView.getText();
            float width = textView.getPaint().measureText(text == null ? "" : text.toString());
            return Math.min(width, contentWidth);
        }
        return contentWidth;
    }

    private static float lerp(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }
}
