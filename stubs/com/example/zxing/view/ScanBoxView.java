// Stand-in for the app's zxing QR scanner module (com.example.zxing.view), not served by any
// registry: only the members this app calls.
package com.example.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

/**
 * The scan frame drawn over the camera preview: a square box (200dp) in the middle, the area
 * around it dimmed, corner marks on the box and the tip text centred below it.
 */
public class ScanBoxView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mFrame = new Rect();
    private final int mRectWidth;
    private final int mCornerLength;
    private final int mCornerSize;
    private final int mTipMargin;
    private String mTipText;

    public ScanBoxView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mRectWidth = (int) (200 * density);
        mCornerLength = (int) (20 * density);
        mCornerSize = (int) (3 * density);
        mTipMargin = (int) (20 * density);
        mTipPaint.setColor(Color.WHITE);
        mTipPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    public void setTipText(String tipText) {
        mTipText = tipText;
        invalidate();
    }

    /**
     * @return the side of the scan box in pixels
     */
    public int getRectWidth() {
        return mRectWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int left = (width - mRectWidth) / 2;
        int top = (height - mRectWidth) / 2;
        mFrame.set(left, top, left + mRectWidth, top + mRectWidth);

        // Dimmed area around the box.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x66000000);
        canvas.drawRect(0, 0, width, mFrame.top, mPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right, mFrame.top, width, mFrame.bottom, mPaint);
        canvas.drawRect(0, mFrame.bottom, width, height, mPaint);

        // Thin border and the four corner marks.
        mPaint.setColor(0x99FFFFFF);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        canvas.drawRect(mFrame, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        drawCorner(canvas, mFrame.left, mFrame.top, 1, 1);
        drawCorner(canvas, mFrame.right, mFrame.top, -1, 1);
        drawCorner(canvas, mFrame.left, mFrame.bottom, 1, -1);
        drawCorner(canvas, mFrame.right, mFrame.bottom, -1, -1);

        if (!TextUtils.isEmpty(mTipText)) {
            int textWidth = Math.max(width - 2 * mTipMargin, 1);
            StaticLayout tip = new StaticLayout(mTipText, mTipPaint, textWidth,
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(mTipMargin, mFrame.bottom + mTipMargin);
            tip.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Draws an L-shaped mark at (x, y) whose arms run in the directions dx and dy (+1 or -1).
     */
    private void drawCorner(Canvas canvas, int x, int y, int dx, int dy) {
        canvas.drawRect(Math.min(x, x + dx * mCornerLength), Math.min(y, y + dy * mCornerSize),
                Math.max(x, x + dx * mCornerLength), Math.max(y, y + dy * mCornerSize), mPaint);
        canvas.drawRect(Math.min(x, x + dx * mCornerSize), Math.min(y, y + dy * mCornerLength),
                Math.max(x, x + dx * mCornerSize), Math.max(y, y + dy * mCornerLength), mPaint);
    }
}
