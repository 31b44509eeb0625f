/*
 * Shows the web page named by the launching intent's "path" extra in an MWebView and finishes when
 * the page reports result 0. The web view is paused and resumed along with the activity, then
 * destroyed and cleared in onDestroy.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import android.os.Bundle;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;

@Deprecated
public class ContanUsActivity extends BaseActivity {
    private MWebView wv_contant_us;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contan_us);

        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wv_contant_us.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wv_contant_us != null) {
            wv_contant_us.destroy();   //在WebView从viewtree解绑前调用
            wv_contant_us = null;
            // After destroy the field is cleared and the view_null layout replaces the one holding
            // the web view.
            setContentView(R.layout.view_null);
        }
    }

    @Override
    public String getLastPath() {
        return path;
    }

    @Override
    public String getLastTitle() {
        // An unset flag counts as LANGUAGE_EN; any other value gets the Chinese title.
        if(SPUtils.getInt(this,"language_flag", Constants.LANGUAGE_EN) == Constants.LANGUAGE_EN){
            return "Constant us";
        }else
            return "联系我们";
    }

    @Override
    protected void onResume() {
        super.onResume();
        wv_contant_us.getWebView().onResume();
        wv_contant_us.getWebView().resumeTimers();
    }

    @Override
    public MWebView getWv() {
        return this.wv_contant_us;
    }

    @Override
    public String getTitleText() {
        if(SPUtils.getInt(this,"language_flag", Constants.LANGUAGE_EN) == Constants.LANGUAGE_EN){
            return "Constant us";
        }else
            return "联系我们";
    }

    private void initView(){
        wv_contant_us = (MWebView) findViewById(R.id.wv_contant_us);
        // This local path, not the inherited path field that getLastPath returns, is what gets
        // loaded.
        String path = getIntent().getStringExtra("path");
        StatusBarUtil.setTransparentForImageView(this,null);
        wv_contant_us.go(path);
        wv_contant_us.setOnSetResultListener(new MWebView.OnSetResultListener() {
            @Override
            public void onSetResult(String result) {
                // Integer.parseInt throws NumberFormatException for a non-numeric result, and any
                // number other than 0 keeps the screen open.
                if (Integer.parseInt(result) == 0) {
                    finish();
                }
            }
        });
    }

}
