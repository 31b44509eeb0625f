// Stand-in for the app's zxing QR scanner module (com.example.zxing.view), not served by any
// registry: only the members this app calls.
// The camera is a device: this view opens none, shows nothing live (a black background under the
// scan box) and reports no preview frames, so scanning from the camera never produces a result
// and the ambient-brightness callback never fires. Decoding a given bitmap (an album image) is done
// for real with zxing core.
package com.example.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR scanner view: a camera preview area with a ScanBoxView on top. Results go to the Delegate
 * on the main thread.
 */
public class QRCodeView extends FrameLayout {

    public interface Delegate {

        /**
         * @param result the decoded text, or null when no QR code was found
         */
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();

        void onCameraAmbientBrightnessChanged(boolean isDark);
    }

    private static final Map<DecodeHintType, Object> DECODE_HINTS = new EnumMap<>(DecodeHintType.class);

    static {
        DECODE_HINTS.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        DECODE_HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        DECODE_HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    private final ScanBoxView mScanBoxView;
    private Delegate mDelegate;
    protected boolean mCameraOpen;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mScanBoxView = new ScanBoxView(context);
        mScanBoxView.setVisibility(GONE);
        addView(mScanBoxView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    /**
     * Marks the camera as open. No device camera is used, so no preview is shown.
     */
    public void startCamera() {
        mCameraOpen = true;
    }

    /**
     * Stops scanning, hides the scan box and closes the camera.
     */
    public void stopCamera() {
        stopSpot();
        mScanBoxView.setVisibility(GONE);
        mCameraOpen = false;
    }

    /**
     * Starts decoding preview frames. This stand-in receives no frames, so nothing is decoded.
     */
    public void startSpot() {
    }

    /**
     * Stops decoding preview frames (none arrive in this stand-in).
     */
    public void stopSpot() {
    }

    public void startSpotAndShowRect() {
        startSpot();
        showScanRect();
    }

    public void showScanRect() {
        mScanBoxView.setVisibility(VISIBLE);
    }

    /**
     * Decodes a QR code from the bitmap off the main thread and reports the text (null when none
     * is found, or when bitmap is null) to the delegate's onScanQRCodeSuccess.
     */
    public void decodeQRCode(Bitmap bitmap) {
        new DecodeTask(this, bitmap).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(DECODE_HINTS);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (NotFoundException e) {
            // A second pass with the global binarizer finds codes in some flat, low-contrast images.
            try {
                return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source))).getText();
            } catch (NotFoundException e2) {
                return null;
            }
        } finally {
            reader.reset();
        }
    }

    private static class DecodeTask extends AsyncTask<Void, Void, String> {

        private final WeakReference<QRCodeView> mViewRef;
        private final Bitmap mBitmap;

        DecodeTask(QRCodeView view, Bitmap bitmap) {
            mViewRef = new WeakReference<>(view);
            mBitmap = bitmap;
        }

        @Override
        protected String doInBackground(Void... params) {
            return decode(mBitmap);
        }

        @Override
        protected void onPostExecute(String result) {
            QRCodeView view = mViewRef.get();
            if (view != null && view.mDelegate != null) {
                view.mDelegate.onScanQRCodeSuccess(result);
            }
        }
    }
}
