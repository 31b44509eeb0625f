package io.dcloud.h592cfd6d.hmm.view.customview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView with a choice of how the video fills the view (setDisplayAspectRatio) and a callback
 * when the first frame is on screen, so a cover image over the video can be hidden then.
 */
public class SystemVideoView extends VideoView {

    /**
     * Whole video inside the view, keeping its proportions.
     */
    private static final int RATIO_FIT = 0;
    /**
     * Video stretched to the view.
     */
    private static final int RATIO_FILL = 1;
    /**
     * Video covers the whole view, keeping its proportions; the overflow is cut off.
     */
    private static final int RATIO_CROP = 2;

    private int displayAspectRatio = RATIO_FIT;
    private int videoWidth;
    private int videoHeight;
    private OnCorveHideListener corveHideListener;

    public SystemVideoView(Context context) {
        super(context);
        init();
    }

    public SystemVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SystemVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                requestLayout();
            }
        });
        super.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && corveHideListener != null) {
                    corveHideListener.requestHide();
                }
                return false;
            }
        });
    }

    /**
     * 0 fit inside, 1 stretch, 2 cover and crop.
     */
    public void setDisplayAspectRatio(int displayAspectRatio) {
        this.displayAspectRatio = displayAspectRatio;
        requestLayout();
    }

    public void setOnCorveHideListener(OnCorveHideListener listener) {
        this.corveHideListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0 || displayAspectRatio == RATIO_FILL) {
            setMeasuredDimension(width, height);
            return;
        }
        float scaleX = (float) width / videoWidth;
        float scaleY = (float) height / videoHeight;
        float scale = displayAspectRatio == RATIO_CROP ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        setMeasuredDimension(Math.round(videoWidth * scale), Math.round(videoHeight * scale));
    }

    public interface OnCorveHideListener {
        /**
         * The video shows its first frame: the cover over it can go.
         */
        void requestHide();
    }
}
