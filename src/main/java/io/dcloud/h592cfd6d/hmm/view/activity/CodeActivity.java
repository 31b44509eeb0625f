/*
 * Scans QR codes with the camera or from a picked gallery image, and opens recognised codes as a
 * page inside the app's bundled HTML. onCreate turns off the swipe-back gesture, builds the title
 * bar, starts the camera once the camera permission is held, applies the language and registers
 * this activity as the scanner's delegate. Results from live scanning and from onActivityResult,
 * which decodes the picked image through decodeQRCode, all arrive in onScanQRCodeSuccess. The
 * camera is stopped in onStop and restarted in onRestart. lastLanguageFlag picks the text for the
 * title, tips, errors and the flashlight button.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zxing.view.QRCodeView;
import com.example.zxing.view.TestView;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.EncryptUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.SoundPlayUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.dialog.PopMsgView;

@Route(path = "/hmm/code")
public class CodeActivity extends BaseActivity implements QRCodeView.Delegate {

    private TestView zxingview;
    private TitleBuilder titleBuilder;
    /**
     * Request codes 0 and 1 go to requestPermissions and come back in onRequestPermissionsResult;
     * the gallery pick uses a separate code 2.
     */
    private static final int REQUEST_CAMERA = 0;
    private static String[] PERMISSIONS_CEMERA = {
            Manifest.permission.CAMERA,
    };

    private static final int REQUEST_ALUM = 1;
    /**
     * Storage permissions asked before opening the gallery. onRequestPermissionsResult checks only
     * the first result, for write access.
     */
    private static String[] PERMISSIONS_ALUM = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private int lastLanguageFlag;

    @Override
    public String getLastPath() {
        return path;
    }

    @Override
    public String getLastTitle() {
        return titleBuilder.getText().getText().toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSwipeBackLayout().setEnableGesture(false);
        setContentView(R.layout.activity_code);

        StatusBarUtil.setTransparentForImageView(this, null);
        initView();
        switchLanguage();
        initListener();
    }

    private void initView() {
        titleBuilder = new TitleBuilder(this).type(0).setLeftIco(getString(R.string.icon_back));
        StatusBarUtil.setViewTopPadding(this,R.id.top_bar);
        zxingview = (TestView) findViewById(R.id.zxingview);
        // Below API 23 the camera starts directly. From 23 on, showRequestPermission starts it
        // only if the permission is already held, and asks for it otherwise.
        if (Build.VERSION.SDK_INT >= 23) {
            showRequestPermission(PERMISSIONS_CEMERA, REQUEST_CAMERA);
        } else {
            zxingview.startCamera();
            zxingview.startSpotAndShowRect();
        }
    }

    private void switchLanguage() {
        // An unset flag defaults to LANGUAGE_EN. Only an exact LANGUAGE_EN gives English; any
        // other value takes the Chinese strings.
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_EN);
        if (lastLanguageFlag == Constants.LANGUAGE_EN) {
            titleBuilder.setTitleText(getString(R.string.code_title_en)).setRightText(getString(R.string.code_Alum_en));
            zxingview.getScanBoxView().setTipText(getString(R.string.code_hint_en));
        } else {
            titleBuilder.setTitleText(getString(R.string.code_title)).setRightText(getString(R.string.code_Alum));
            zxingview.getScanBoxView().setTipText(getString(R.string.code_hint));
        }
    }

    private void initListener() {
        this.titleBuilder.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= 23) {
                    showRequestPermission(PERMISSIONS_ALUM, REQUEST_ALUM);
                } else {
                    CodeActivity.this.toAlum();
                }
            }
        }).setLeftIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CodeActivity.this.mFinish();
            }
        });
        zxingview.setDelegate(this);
    }

    private void vibrate() {
        // Plays SOUND_SCAN through SoundPlayUtils on each successful scan.
        SoundPlayUtils.play(SoundPlayUtils.SOUND_SCAN);
    }

    private void showError(TextView anchor, String s) {
        // Spotting stops while the popup shows and restarts only when the popup is dismissed.
        zxingview.stopSpot();
        PopMsgView popMsgView = new PopMsgView(this, s, 2);
        // The popup is centred and lifted by a third of the scan box width; for example, a 600 px
        // box moves it 200 px up.
        popMsgView.showAtLocation(anchor, Gravity.CENTER, 0, -(this.zxingview.getScanBoxView().getRectWidth() / 3));
        popMsgView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CodeActivity.this.zxingview.startSpot();
            }
        });
    }

    private void toAlum() {
        Intent alum;
        alum = createFileItent();
        // onActivityResult does not check request code 2; it handles any OK result that carries
        // data.
        CodeActivity.this.startActivityForResult(alum, 2);
    }

    private void showRequestPermission(String[] permissions, int requestCode) {
        // If checkPermissionIsGet reports the permissions as held, the action runs at once.
        // Otherwise the flow continues in onRequestPermissionsResult.
        if (!checkPermissionIsGet(permissions)) {
            requestPermissions(permissions, requestCode);
        } else {
            if (requestCode == REQUEST_ALUM) {
                toAlum();
            } else if (requestCode == REQUEST_CAMERA) {
                zxingview.startCamera();
                zxingview.startSpotAndShowRect();
            }
        }
    }

    private Intent createFileItent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // recreate restarts the activity, so onCreate runs again and initView now
                    // finds the permission held and starts the camera.
                    recreate();
                } else {
                    Toast.makeText(MyApplication.getInstance(), getResources().getText(R.string.camera_permission), Toast.LENGTH_SHORT).show();
                    // An empty grantResults array also takes this denial branch.
                    checkPermissionRation(PERMISSIONS_CEMERA);
                }
                break;
            }
            case REQUEST_ALUM:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CodeActivity.this.toAlum();
                } else {
                    Toast.makeText(MyApplication.getInstance(), getResources().getText(R.string.camera_permission), Toast.LENGTH_SHORT).show();
                    checkPermissionRation(PERMISSIONS_ALUM);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null intent does nothing.
        if (resultCode == RESULT_OK && data != null) {
            // The data string is preferred; the first ClipData item is used only when
            // getDataString is null.
            String s = data.getDataString();
            ClipData clipData = data.getClipData();
            Uri uri = null;
            if (clipData != null) {
                uri = clipData.getItemAt(0).getUri();
            }
            // The URI is resolved to a file path and decoded with 400 and 400 as the requested
            // size before QR decoding.
            Bitmap bitmap = DisplayUtils.decodeSampledBitmapFromFile(DisplayUtils.getImageAbsolutePath(this, s != null ? Uri.parse(s) : uri), 400, 400);
            zxingview.decodeQRCode(bitmap);
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        String nativePath = "file:///android_asset/index.html#";
        // Only non-empty results accepted by EncryptUtils.checkHmmUrlString are opened; anything
        // else shows the error popup.
        if (!TextUtils.isEmpty(result) && EncryptUtils.checkHmmUrlString(result)) {
            Uri uri = Uri.parse(result);
            StringBuilder sb = new StringBuilder();
            sb.append(nativePath);
            sb.append("/");
            sb.append(uri.getLastPathSegment());
            sb.append("?");
            sb.append(uri.getQuery());
            // The hmm_from check searches the whole result string, so the marker is not added
            // twice when the code already carries it.
            if (!result.contains("hmm_from=qrcode")) sb.append("&hmm_from=qrcode");
            sb.append("&isAndroid=1");
            toActivity("/hmm/common", sb.toString());
            // The scanner closes after opening the common route.
            mFinish();
        } else {
            showError(zxingview.getFlightView(), lastLanguageFlag == Constants.LANGUAGE_EN ? getString(R.string.code_error_en) : getString(R.string.code_error));
        }


    }

    @Override
    public void onScanQRCodeOpenCameraError() {
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // The flashlight button belongs to the scanner view; its icon is set 20 dp square with 4
        // dp padding from the text.
        TextView flightView = zxingview.getFlightView();
        flightView.setCompoundDrawablePadding(DisplayUtils.dp2px(MyApplication.getInstance(), 4));
        // In the dark the button always shows, offering to close when checkFlashLight is true and
        // to open otherwise. In brightness it hides only when checkFlashLight is false, so a lit
        // torch keeps its close option.
        if (isDark) {
            int mWidthHeightPadding = DisplayUtils.dp2px(MyApplication.getInstance(), 20);
            if (zxingview.checkFlashLight()) {
                flightView.setText(lastLanguageFlag == Constants.LANGUAGE_EN ? getString(R.string.code_flight_close_en) : getString(R.string.code_flight_close));
                Drawable icLight = getDrawable(R.mipmap.light_open);
                icLight.setBounds(0, 0, mWidthHeightPadding, mWidthHeightPadding);
                flightView.setCompoundDrawables(null, icLight, null, null);
            } else {
                flightView.setText(lastLanguageFlag == Constants.LANGUAGE_EN ? getString(R.string.code_flight_open_en) : getString(R.string.code_flight_open));
                Drawable icLight = getDrawable(R.mipmap.light_close);
                icLight.setBounds(0, 0, mWidthHeightPadding, mWidthHeightPadding);
                flightView.setCompoundDrawables(null, icLight, null, null);
            }
            flightView.setVisibility(View.VISIBLE);
        } else {
            if (!zxingview.checkFlashLight()) {
                flightView.setVisibility(View.GONE);
            } else {
                int mWidthHeightPadding = DisplayUtils.dp2px(MyApplication.getInstance(), 20);
                flightView.setText(lastLanguageFlag == Constants.LANGUAGE_EN ? getString(R.string.code_flight_close_en) : getString(R.string.code_flight_close));
                Drawable icLight = getDrawable(R.mipmap.light_open);
                icLight.setBounds(0, 0, mWidthHeightPadding, mWidthHeightPadding);
                flightView.setCompoundDrawables(null, icLight, null, null);
            }
        }
    }

    @Override
    public String getTitleText() {
        return titleBuilder.getText().getText().toString();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Pairs with onStop, which stops the camera; coming back to the activity turns it on again
        // and resumes spotting.
        this.zxingview.showScanRect();
        this.zxingview.startCamera();
        this.zxingview.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // The camera stops before super.onStop.
        zxingview.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The scanner view is cleaned up before super.onDestroy.
        this.zxingview.onDestroy();
        super.onDestroy();
    }

    @Override
    public MWebView getWv() {
        // This screen has no web view, so null is returned.
        return null;
    }
}
