/*
 * Scales a bitmap to the full screen width and keeps its aspect ratio. The ratio is capped at
 * aver, so an image wider than that cap comes out taller than its own shape would give.
 */
package io.dcloud.h592cfd6d.hmm.utils.videoUtils;

import android.content.Context;
import android.graphics.Bitmap;

import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;

public class PicassoTransformation {
    int screenWidth;
    double targetWidth;
    private float aver;
    public PicassoTransformation(Context context, float aver) {
        screenWidth = DisplayUtils.getScreenWidth(context);
        targetWidth = screenWidth;
        this.aver = aver;
    }
    public Bitmap transform(Bitmap source) {
        if (source.getWidth()==0||source.getHeight()==0) {
            return source;
        }
        double aspectRatio = (double) source.getWidth() / source.getHeight();
        // Example: screen 1080, source 2000x1000 (ratio 2), aver 1.5 gives ratio 1.5, so the
        // result is 1080 wide and 720 high.
        aspectRatio = aspectRatio>aver?aver:aspectRatio;
        Bitmap result = null;
        if (source != null) {
            result = Bitmap.createScaledBitmap(source, (int)(targetWidth + 0.5), (int)(targetWidth / aspectRatio + 0.5), false);
        }
        // The source is recycled whenever a new bitmap was made, so callers must not use it
        // afterwards.
        if (result != source) {
            // Same bitmap is returned if sizes are the same
            source.recycle();
        }
        return result;
    }
    public String key() {
        // The key depends only on the screen width, not on aver.
        return "transformation" + screenWidth;
    }
}
