/*
 * Shows a profile-editing web page, loaded from the "path" intent extra, under a native title bar
 * with a text button on each side. The left text closes the screen. The right text runs
 * window.web.changeInfo() in the page, and any result the page returns that contains "ok" finishes
 * the activity. The page can also set the title through the data callback and ask for a language
 * refresh, which rewrites both button labels from the stored "language_flag" preference. The
 * loading indicator is dismissed once the page reports it has finished.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;

/**
 * 修改个人信息
 */
@Route(path = "/hmm/changeinfo")
public class ChangeInfoActivity extends BaseActivity {
    private MWebView wv_change;
    private TitleBuilder actionBuilder;
    private String path;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_info);
        // The status bar is made transparent, and top_bar is padded for it by StatusBarUtil.
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setViewTopPadding(this, R.id.top_bar);
        initView();

        initListener();
    }



    @Override
    public void onDestroy() {
        // Releases the web view before super.onDestroy; the null check makes a repeated call do
        // nothing.
        if (wv_change != null) {
            wv_change.destroy();
            wv_change = null;
            // Clearing the builder makes a late onSetData callback skip its title update, because
            // that callback checks for null.
            actionBuilder = null;
            setContentView(R.layout.view_null);
        }
        super.onDestroy();
    }

    @Override
    public String getLastPath() {
        // Returns the URL from the launching intent, or the one read by the persistable onCreate
        // overload.
        return path;
    }

    @Override
    public String getLastTitle() {
        return actionBuilder.getText().getText().toString();
    }

    @Override
    public String getTitleText() {
        return actionBuilder.getText().getText().toString();
    }

    @Override
    public void onPause() {
        // The web view is paused before super.onPause; onResume resumes it and then the
        // process-wide timers.
        wv_change.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        wv_change.getWebView().onResume();
        wv_change.getWebView().resumeTimers();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        savedInstanceState.putString("path", path);
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Android calls this overload only for activities declared with a persistAcrossReboots
        // persistable mode; it reads "path" from the saved state.
        path = savedInstanceState.getString("path");
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public MWebView getWv() {
        return wv_change;
    }


    private void initView() {
        // The builder has to exist before switchLanguage sets the button labels on it.
        actionBuilder = new TitleBuilder(this)
                .type(1);
        switchLanguage();
        wv_change = (MWebView) findViewById(R.id.wv_change);
        // This extra is the address loaded at the end of this method; if it is missing, path is
        // null.
        path = getIntent().getStringExtra("path");
        wv_change.setPageFinshListener(new MWebView.onFinshListener() {
            @Override
            public void onPageFinsh(boolean flag) {
                // Only a true flag dismisses the waiting indicator; false leaves it showing.
                if (flag) wv_change.dismissWait();
            }
        });
        wv_change.setOnSetDataListener(new MWebView.OnSetDataListener() {
            @Override
            public void onSetData(String[] data) {
                // Uses the first element as the title, so an empty array throws
                // ArrayIndexOutOfBoundsException.
                if (actionBuilder != null)
                    actionBuilder.setTitleText(data[0]);
            }
        });
        wv_change.setOnSetResultListener(new MWebView.OnSetResultListener() {
            @Override
            public void onSetResult(String data) {
                // Substring match: "ok" anywhere in the text, for example "status:ok", closes the
                // screen, and any other text leaves it open.
                if (data.contains("ok"))
                    finish();

            }
        });
        wv_change.setOnSwitchLanguageListener(new MWebView.OnSwitchLanguageListener() {
            @Override
            public void onSwitchLanguage(int flag) {
                switchLanguage();
            }
        });
        // All listeners are registered before loading, so they are in place for callbacks from the
        // first page.
        wv_change.go(path);
    }

    private void initListener() {
        actionBuilder
                .setLeftTextListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightTextListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The JavaScript return value is discarded because the callback is null;
                        // the screen closes only when the page later reports a result containing
                        // "ok".
                        wv_change.getWebView().evaluateJavascript("window.web.changeInfo()", null);
                    }
                });
    }

    private void switchLanguage() {
        // Only the button labels change with language here; the title comes from the page through
        // onSetData.
        if (SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT) == Constants.LANGUAGE_CN) {
            actionBuilder.setLeftText(getString(R.string.changeinfo_left));
            actionBuilder.setRightText(getString(R.string.changeinfo_right));
        }else {
            actionBuilder.setLeftText(getString(R.string.changeinfo_left_en));
            actionBuilder.setRightText(getString(R.string.changeinfo_right_en));
        }
    }
}
