/*
 * A full-screen overlay that dims everything except a circular hole and draws a prompt image just
 * below that hole. Callers set the hole with setPiercePosition, and each onDraw rebuilds a white
 * circle bitmap and a black rectangle bitmap at the stored screen size and composites them.
 * getBitHeight reports how far down the prompt reaches, but only after a draw has created the
 * prompt bitmap.
 */
package io.dcloud.h592cfd6d.hmm.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;

public class MaskPierceView extends RelativeLayout {
    private static final String TAG = "MaskPierceView";

    private int mScreenWidth;
    private int mScreenHeight;

    private int mPiercedX;// 镂空的中心X点
    private int mPiercedY;// 镂空的中心Y点
    private int mPiercedRadius;// 镂空的半径

    private Bitmap mSrcRect;
    private Bitmap mDstCircle;
    private Bitmap promptBitmap;

    public MaskPierceView(Context context) {
        this(context, null);
    }

    public MaskPierceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A non-null background lets this ViewGroup run onDraw, which is where the mask is
        // painted.
        setBackgroundColor(context.getColor(R.color.transparent));
        if (mScreenWidth == 0) {
            mScreenWidth = DisplayUtils.getScreenWidth(context);
            // The height adds the status bar and 50dp to the screen height, so the mask bitmaps
            // extend past the reported screen area.
            mScreenHeight = DisplayUtils.getScreenHeight(context) + StatusBarUtil.getStatusBarHeight(context) + DisplayUtils.dp2px(context, 50.0F);
        }
    }

    /**
     * 设置镂空区域的中心X点、Y点、及半径
     */
    public void setPiercePosition(int pierceX, int pierceY, int pierceRadius) {
        this.mPiercedX = pierceX;
        this.mPiercedY = pierceY;
        this.mPiercedRadius = pierceRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mSrcRect = makeSrcRect();
        mDstCircle = makeDstCircle();
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        // The layer isolates the blend: the circle is the destination, and SRC_OUT keeps the black
        // rectangle only where the circle is absent, leaving the hole transparent.
        canvas.saveLayer(0, 0, mScreenWidth, mScreenHeight, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(mDstCircle, 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // An alpha of 178 out of 255 makes the dimmed area about 70% opaque.
        paint.setAlpha(178);
        canvas.drawBitmap(mSrcRect, 0, 0, paint);//向画布上绘制镂空区域矩形
        paint.setXfermode(null);//重置画笔的图层混合模式
        canvas.saveLayer(0, 0, mScreenWidth, mScreenHeight, null, Canvas.ALL_SAVE_FLAG);//在画布上新增一个图层，用于画提示图片
        paint.setAlpha(255);
        promptBitmap = createPromptBitmap();
        //向画布上绘制提示图片
        canvas.drawBitmap(promptBitmap, mPiercedX - promptBitmap.getWidth() / 2, mPiercedY + mPiercedRadius, paint);
    }


    /**
     * 生成Dst主图层
     */
    private Bitmap makeDstCircle() {
        Bitmap bitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        // 绘制镂空区域
        canvas.drawCircle(mPiercedX, mPiercedY, mPiercedRadius, paint);
        return bitmap;
    }

    /**
     * 生成Src背景蒙层
     */
    private Bitmap makeSrcRect() {
        Bitmap bitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF000000);
        canvas.drawRect(new RectF(0, 0, mScreenWidth, mScreenHeight), paint);
        return bitmap;
    }

    public int getBitHeight() {
        // Adds the prompt height to the hole's centre Y, not its bottom edge. It returns 0 until
        // onDraw has run once.
        return promptBitmap != null ? promptBitmap.getHeight() + mPiercedY : 0;
    }

    /**
     * 生成提示图片
     */
    private Bitmap createPromptBitmap() {
        // A region of width 24dp and height 73dp is cut from the top-left corner of the decoded
        // resource, which must be at least that large in pixels.
        Bitmap bt = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_gird_splash_bt);
        int cropWidth = DisplayUtils.dp2px(getContext(), 24.0F);
        int cropHeight = DisplayUtils.dp2px(getContext(), 73.0F);
        //拿到缩放比例
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float zoomBi = displayMetrics.density;
        return Bitmap.createBitmap(bt, 0, 0, cropWidth, cropHeight, null, true);
    }

}
