/*
 * Draws a discrete four-step slider of text-size labels, in English or Chinese from the stored
 * language flag or setLang, with a tick under each label, a base line and a circular thumb on the
 * selected step. onMeasure fixes the step spacing perWidth and the final width. responseTouch uses
 * those values to map a touch x to a step, and onDraw draws with them. Each touch event snaps the
 * selection and redraws; on finger up the device vibrates and the listener receives the chosen
 * index.
 */
package io.dcloud.h592cfd6d.hmm.view.videoplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Vibrator;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.jzvd.JZUtils;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;

public class MySeekBar2 extends View {
    private Paint bgPaint;
    private int bgWidth, bgHeight;
    private Bitmap bgBitmap;
    private RectF rectF;
    private Paint thumbPaint;
    /**
     * Serves as both tick height and thumb radius, in pixels; the styleable can override it.
     */
    private int thubmWidth = 16;
    private String[] titles ;
    private int cur_sections = 0;
    private TextPaint textPint;
    private int marginKeduLeft = 20;
    private int marginKeduRight = 20;
    /**
     * Field initialisers run after the View super constructor, so getContext is already available
     * here.
     */
    private int marginKeduBottom = JZUtils.dip2px(getContext(), 20);
    private int textColor,seleColor,lineColor;
    private Paint linePaint;
    /**
     * Horizontal distance between label starts, set in onMeasure and used for drawing and for hit
     * mapping.
     */
    float perWidth;
    private int widthSize, heightSize;
    private int textAllWidth;
    private int downX, downY, moveX, moveY, upX, upY;
    private ResponseOnTouch responseOnTouch;
    private Vibrator mVibrator;//震动器

    public MySeekBar2(Context context) {
        this(context, null);
    }

    public MySeekBar2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySeekBar2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        String small,medium,large,extraLarge;
        if( SPUtils.getInt(context, "language_flag", Constants.LANGUAGE_EN) == Constants.LANGUAGE_EN){
            small = "Small";
            medium = "Medium";
            large = "Large";
            extraLarge = "Extra large";
        }else{
            small = "小";
            medium = "中";
            large = "大";
            extraLarge = "特大";
        }
        titles = new String[]{small,medium,large,extraLarge};
        textColor = Color.WHITE;
        seleColor = getResources().getColor(R.color.zimu_selected);
        lineColor = getContext().getColor(R.color.dark_white);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MySeekBar2);
            // Attributes are read by index: 2 text colour, 1 selected colour, 0 line colour, 3
            // thumb size, each falling back to the default set above.
            textColor = a.getColor(2, Color.WHITE);
            seleColor = a.getColor(1, getContext().getColor(R.color.zimu_selected));
            lineColor = a.getColor(0, getContext().getColor(R.color.dark_white));
            thubmWidth = a.getInt(3, 16);
            a.recycle();
        }
        textPint = new TextPaint();
        textPint.setAntiAlias(true); // 抗锯齿
        textPint.setTextSize(36);
        textPint.setColor(textColor);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true); // 抗锯齿
        thumbPaint.setColor(Color.WHITE);

        linePaint = new Paint();
        linePaint.setStrokeWidth(2);
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);

        mVibrator = (Vibrator) MyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        Paint.FontMetrics fm = textPint.getFontMetrics();
        // Height is one text line plus a 20dp gap, the bottom margin and bgHeight; the slider line
        // sits marginKeduBottom above the bottom edge.
        heightSize = (int) Math.ceil(fm.descent - fm.ascent) + DisplayUtils.dp2px(getContext(), 20) + marginKeduBottom + bgHeight;
        rectF = new RectF(marginKeduLeft, heightSize - bgHeight - marginKeduBottom, widthSize - marginKeduRight, heightSize - marginKeduBottom);
        // The spec width is divided by the label count as integers before becoming a float, then
        // the measured width is shrunk to end just past the last label and thumb. Example: width
        // 800 and four labels give perWidth 200; with a last label 150 px wide and thumb 16 the
        // width becomes 3*200+150+16 = 766.
        perWidth = widthSize / (titles.length);
        widthSize = (int) ((titles.length - 1) * perWidth+textPint.measureText(titles[titles.length-1])+thubmWidth);
        setMeasuredDimension(widthSize,heightSize);
    }

    /**
     * 1 selects English and any other value Chinese; nothing is re-measured or redrawn here, so
     * the new labels show on the next measure and draw.
     */
    public void setLang(int i){
        String small,medium,large,extraLarge;
        if( i == 1){
            small = "Small";
            medium = "Medium";
            large = "Large";
            extraLarge = "Extra large";
        }else{
            small = "小";
            medium = "中";
            large = "大";
            extraLarge = "特大";
        }
        titles = new String[]{small,medium,large,extraLarge};
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for(int i=0;i<titles.length;i++) {
            float textWidth = textPint.measureText(titles[i]);
            textAllWidth += textWidth;
            if (i == cur_sections) {//选中的地方设置不同的颜色
                textPint.setColor(seleColor);
                // Each label's left edge is at marginKeduLeft + i*perWidth, with its baseline at y
                // 40.
                canvas.drawText(titles[i], marginKeduLeft + i * perWidth, 40, textPint);
            } else {
                textPint.setColor(textColor);
                canvas.drawText(titles[i], marginKeduLeft + i * perWidth, 40, textPint);
            }
            // A tick of height thubmWidth stands on the slider line under the centre of each
            // label.
            canvas.drawLine(marginKeduLeft + i* perWidth + textWidth / 2, heightSize - marginKeduBottom-thubmWidth, marginKeduLeft + i* perWidth + textWidth / 2, heightSize - marginKeduBottom, linePaint);
        }
        // The base line runs from the centre of the first label to the centre of the last, so the
        // thumb always sits on it.
        canvas.drawLine(marginKeduLeft + textPint.measureText(titles[0]) / 2, heightSize - marginKeduBottom, marginKeduLeft + (titles.length-1) * perWidth + textPint.measureText(titles[titles.length-1])/2,
                heightSize - marginKeduBottom, linePaint);
        // cur_sections indexes titles here, so it must lie between 0 and titles.length-1.
        canvas.drawCircle(marginKeduLeft + cur_sections * perWidth + textPint.measureText(titles[cur_sections])/2, heightSize - marginKeduBottom, thubmWidth, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps the move and up events of the gesture coming to
        // this view.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                responseTouch(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) event.getX();
                moveY = (int) event.getY();
                responseTouch(moveX, moveY);
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                upY = (int) event.getY();
                responseTouch(upX, upY);
                // Only the up event vibrates for 200 ms and reports the final step; down and move
                // only reposition the thumb.
                mVibrator.vibrate(200);
                if (responseOnTouch != null) {
                    responseOnTouch.onTouchResponse(cur_sections);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void responseTouch(int x, int y) {
        // Relies on onMeasure having set widthSize and perWidth. Touches near or past the right
        // end pick the last step, and touches at or left of the left margin pick the first.
        if (x > widthSize - thubmWidth / 2) {
            cur_sections = titles.length - 1;
        } else {
            if (x <= marginKeduLeft) {
                cur_sections = 0;
            } else if (x > ((titles.length-1)* perWidth)) {
                cur_sections = titles.length - 1;
            } else {
                // The offset from the left margin is divided by perWidth truncated to int, giving
                // the step at or left of the touch and the distance beyond it.
                int temp = (x - marginKeduLeft) / (int) perWidth;
                int yushu = (x - marginKeduLeft) % (int) perWidth;
                if (yushu == 0) {
                    cur_sections = temp;
                } else {
                    // snap to the nearer of the two neighbouring sections
                    if ((temp + 1) * perWidth - yushu < temp * perWidth + yushu) {
                        cur_sections = temp + 1;
                    } else {
                        cur_sections = temp;
                    }
                }
            }
        }
        invalidate();
    }

    public void setResponseOnTouch(ResponseOnTouch responseOnTouch) {
        this.responseOnTouch = responseOnTouch;
    }

    /**
     * There is no range check, so a value outside 0 to titles.length-1 makes onDraw index past the
     * label array.
     */
    public void setProgress(int cur_sections) {
        this.cur_sections = cur_sections;
        invalidate();
    }

    public interface ResponseOnTouch {
        void onTouchResponse(int cur_progress);
    }
}
