/*
 * Deprecated screen that loads a fixed remote page into an MWebView under a native title bar with
 * a back icon and a language icon. switchLanguage chooses the right icon and title text from the
 * stored "language_flag" preference. It reapplies them at creation, after a language post reports
 * back, and when the page reports a switch. The web view's pause, resume and destroy follow the
 * activity lifecycle.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import android.os.Bundle;
import android.view.View;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;

/**
 * Deprecated, so the compiler warns wherever this class is referenced.
 */
@Deprecated
public class ChangePwdActivity extends BaseActivity {
    private MWebView wv_change_pass;
    private TitleBuilder builder;
    /**
     * Language flag read at creation and updated whenever the page reports a switch.
     */
    private int lastLanguageFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        initView();
        initListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The web view is paused after super.onPause; onResume resumes it and then the
        // process-wide timers.
        wv_change_pass.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check lets a repeated call do nothing once the web view has been released.
        if (wv_change_pass != null) {

            wv_change_pass.destroy();
            wv_change_pass = null;
            builder = null;
            // An empty layout drops the old view tree after teardown.
            setContentView(R.layout.view_null);
        }
    }

    @Override
    public String getLastPath() {
        return path;
    }

    @Override
    public String getLastTitle() {
        // Can be the empty string while a language post is pending, since the right-icon click
        // blanks the title.
        return builder.getText().getText().toString();
    }

    @Override
    public String getTitleText() {
        return builder.getText().getText().toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wv_change_pass.getWebView().onResume();
        wv_change_pass.getWebView().resumeTimers();
    }

    @Override
    public MWebView getWv() {
        return wv_change_pass;
    }


    private void initView() {
        wv_change_pass = (MWebView) findViewById(R.id.wv_change_pass);
        // The page comes from a fixed remote address, not from bundled assets.
        wv_change_pass.go("http://shop.example:8090/share/shopDesc.html?shopId=6");
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black), 1);
        // Only the back icon is set here; switchLanguage fills in the right icon and title.
        builder = new TitleBuilder(this)
                .type(0)
                .setLeftIco(getString(R.string.icon_back));

        switchLanguage();
    }

    private void initListener() {
        builder.setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title stays blank until the language check reports back and switchLanguage
                // refills it.
                builder.setTitleText("");
                LanguageUtil languageUtil = new LanguageUtil();
                languageUtil.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
                    @Override
                    public void checkStatus(boolean flag) {
                        // Refreshes whatever the flag is, so the blanked title is always refilled.
                        switchLanguage();
                    }
                });
                languageUtil.postLanguage(wv_change_pass);
            }
        })
                .setLeftIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        wv_change_pass.setOnSwitchLanguageListener(new MWebView.OnSwitchLanguageListener() {
            @Override
            public void onSwitchLanguage(int flag) {
                // switchLanguage reads the stored preference, not this flag, which is only
                // recorded afterwards.
                switchLanguage();
                lastLanguageFlag = flag;
            }
        });
    }

    private void switchLanguage() {
        // Only LANGUAGE_CN gives the Chinese icon and title; any other value gets the English
        // ones.
        if (SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT) == Constants.LANGUAGE_CN) {
            builder.setRightIco(getString(R.string.icon_ch));
            builder.setTitleText(getString(R.string.change_pass_title));
        }else {
            builder.setRightIco(getString(R.string.icon_en));
            builder.setTitleText(getString(R.string.change_pass_title_en));
        }
    }
}
