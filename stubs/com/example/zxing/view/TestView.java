// Stand-in for the app's zxing QR scanner module (com.example.zxing.view), not served by any
// registry: only the members this app calls.
// The flashlight is part of the camera device: this stand-in only records whether it is on.
package com.example.zxing.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The scanner view used by the scan screen: a QRCodeView with a flashlight toggle (the "flight
 * view") in the lower part of the scan box. The toggle starts hidden; the screen shows it and
 * sets its text and icon. A tap switches the flashlight while the camera is open.
 */
public class TestView extends QRCodeView {

    private final TextView mFlightView;
    private boolean mFlashLightOn;

    public TestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFlightView = new TextView(context);
        mFlightView.setTextColor(Color.WHITE);
        mFlightView.setTextSize(12);
        mFlightView.setGravity(Gravity.CENTER);
        mFlightView.setVisibility(GONE);
        mFlightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCameraOpen) {
                    mFlashLightOn = !mFlashLightOn;
                }
            }
        });
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Centred, then moved down into the lower part of the scan box.
        lp.topMargin = (int) (getScanBoxView().getRectWidth() * 0.3f);
        addView(mFlightView, lp);
    }

    public TextView getFlightView() {
        return mFlightView;
    }

    /**
     * @return whether the flashlight is on
     */
    public boolean checkFlashLight() {
        return mFlashLightOn;
    }

    @Override
    public void stopCamera() {
        super.stopCamera();
        mFlashLightOn = false;
    }
}
