/*
 * A ColorDrawable that also paints a fixed label in 14sp bold black text. At construction it
 * measures the text into its own bounds rectangle, and draw then places the text against those
 * bounds.
 */
package io.dcloud.h592cfd6d.hmm.view.customview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;

public class LabelDrawable extends ColorDrawable {

    private CharSequence text;

    private TextPaint textPaint;

    public LabelDrawable(CharSequence text) {
        this.text = text;
        init();
    }

    private void init() {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DisplayUtils.sp2px(MyApplication.getInstance(), 14.0F));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(Color.parseColor("#FF000000"));
        calculateBounds();
    }

    /**
     * getTextBounds writes the text's measured box into the Rect from getBounds(), so the bounds
     * reflect the label's size until something else sets them.
     */
    private void calculateBounds() {
        Rect rect = getBounds();
        textPaint.getTextBounds(text.toString(), 0, text.length(), rect);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The label starts at the left edge, and its baseline is the vertical centre plus the font
        // descent. For example, with centerY 20 and descent 4, text is drawn on y = 24.
        canvas.drawText(text, 0, text.length(), Float.valueOf(getBounds().left), Float.valueOf(getBounds().centerY() + textPaint.getFontMetrics().descent), textPaint);
    }

    private float getBaselineOffset(Paint.FontMetrics textMetrics) {
        return (textMetrics.descent - textMetrics.ascent) / 2 + textMetrics.descent;
    }
}
