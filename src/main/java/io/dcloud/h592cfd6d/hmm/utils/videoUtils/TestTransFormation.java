/*
 * Glide transformation that keeps the full width and the top of the image, cutting its height to
 * the screen height minus the navigation bar, the status bar and a 48dp band.
 */
package io.dcloud.h592cfd6d.hmm.utils.videoUtils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;

import java.security.MessageDigest;

/**
 * 将图片裁剪到屏幕可见区域的高度
 */
public class TestTransFormation extends BitmapTransformation {
    /**
     * The context is kept because the screen measurements are taken again on each transform.
     */
    private Context context;
    public TestTransFormation(Context context) {
        this.context = context;
    }
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform.getWidth()==0||toTransform.getHeight()==0) {
            return toTransform;
        }
        // Only this bitmap's width and height are read below; the bitmap that is returned is the
        // cropped copy taken from toTransform.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        if (result!=null) {
            int width = result.getWidth();
            int height = result.getHeight();
            int calHeight = DisplayUtils.getScreenHeight(context)
                    - DisplayUtils.getNavigationBarHeight(context)
                    - DisplayUtils.dp2px(context,48f)
                    - StatusBarUtil.getStatusBarHeight(context);
            // Example: screen 1920, navigation bar 120, 48dp at density 3 = 144, status bar 72
            // gives 1584. A 1080x2400 image becomes 1080x1584, and a 1080x1000 image keeps its
            // height of 1000.
            height = calHeight>height?height:calHeight;
            result = Bitmap.createBitmap(toTransform,0,0,width,height);
        }
        return result;
    }
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
