/*
 * Receives WeChat SDK callbacks and closes itself once a response arrives. The API object is built
 * on the first resume, which hands the launch intent to the SDK; later intents reach it through
 * onNewIntent. onResp logs the error code, then finishes.
 */
package io.dcloud.h592cfd6d.hmm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.LogUtil;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mIwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check means creation, registration and launch-intent handling run once per
        // instance, not on every resume.
        if (mIwxapi == null) {
            mIwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            mIwxapi.registerApp("YOUR_WECHAT_APP_ID");
            try {
                // The SDK calls back onReq or onResp here; if handling throws, the activity
                // closes.
                mIwxapi.handleIntent(getIntent(), this);
            } catch (Exception e) {
                mFinish();
            }
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        SPUtils.getInt(this, "language_flag", Constants.LANGUAGE_DUFAULT);
        String s = baseResp.errCode + "";
        LogUtil.e(s);
        mFinish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest intent.
        setIntent(intent);
        mIwxapi.handleIntent(intent, this);
    }

    public void mFinish() {
        // finishAfterTransition needs API level 21; older devices use plain finish.
        if (Build.VERSION.SDK_INT >= 21) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIwxapi.unregisterApp();
        mIwxapi = null;
    }

    @Override
    public void onBackPressed() {
        // Avoids a second finish request while one is already under way.
        if (!isFinishing()) {
            mFinish();
        }
    }
}
