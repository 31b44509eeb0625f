package io.dcloud.h592cfd6d.hmm.view.customview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import io.dcloud.h592cfd6d.hmm.MyApplication;

/**
 * Draws its text at another size (in sp), centred vertically on the line instead of sitting on
 * the baseline of the bigger text around it. Colour and style come from the spans below it.
 */
public class CustomVerticalCenterSpan extends ReplacementSpan {

    private final float textSizePx;

    public CustomVerticalCenterSpan(int textSizeSp) {
        this.textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                MyApplication.getInstance().getResources().getDisplayMetrics());
    }

    private TextPaint sizedPaint(Paint paint) {
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextSize(textSizePx);
        return textPaint;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        CharSequence part = text.subSequence(start, end);
        return (int) Math.ceil(sizedPaint(paint).measureText(part.toString()));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        CharSequence part = text.subSequence(start, end);
        TextPaint textPaint = sizedPaint(paint);
        Paint.FontMetricsInt lineFm = paint.getFontMetricsInt();
        Paint.FontMetricsInt ownFm = textPaint.getFontMetricsInt();
        // centre of the surrounding text, then the baseline that puts this text's centre there
        float lineCenter = y + (lineFm.descent + lineFm.ascent) / 2f;
        float baseline = lineCenter - (ownFm.descent + ownFm.ascent) / 2f;
        canvas.drawText(part.toString(), x, baseline, textPaint);
    }
}
