/*
 * Hosts an MWebView that loads the page path passed in the launching intent and returns a result
 * to the caller. initView reads path and flag and sets up the title bar, with cancel text on the
 * left and a delete icon on the right only when flag is not 1. It then registers the web view
 * callbacks and only after that loads the page. The caller receives RESULT_CANCELED from the left
 * text, RESULT_OK from the right icon when the page script answers with ok, or RESULT_OK with a
 * data extra when the page reports a result.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.webkit.ValueCallback;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Config;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.LogUtil;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;

@Route(path = "/hmm/action")
public class ActionActivity extends BaseActivity {

    private TitleBuilder actionBarBuilder;
    private MWebView wv_action;
    /**
     * Page path from the intent extra; it is also the key Config uses to choose the script the
     * right icon runs.
     */
    private String path;
    /**
     * Defaults to 1 when the extra is absent; the value 1 means no right icon is shown.
     */
    private int flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action);
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setViewTopPadding(this, R.id.top_bar);
        initView();
    }

    @Override
    public void onDestroy() {
        // The null check keeps this teardown to one run. Destroying the web view and swapping in
        // the view_null layout takes it out of the view hierarchy before the activity is
        // destroyed.
        if (wv_action != null) {
            wv_action.destroy();
            wv_action = null;
            actionBarBuilder = null;
            setContentView(R.layout.view_null);
        }
        super.onDestroy();
    }

    @Override
    public String getLastPath() {
        return path;
    }

    @Override
    public String getLastTitle() {
        return actionBarBuilder.getText().getText().toString();
    }

    @Override
    public MWebView getWv() {
        return wv_action;
    }

    @Override
    public String getTitleText() {
        return actionBarBuilder.getText().getText().toString();
    }

    @Override
    public void onPause() {
        // Pause is forwarded so the page stops together with the activity.
        wv_action.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers restarts JavaScript timers for every WebView in the process, not only this
        // one.
        wv_action.getWebView().onResume();
        wv_action.getWebView().resumeTimers();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRestoreInstanceState(Bundle outState, PersistableBundle persistentState) {
        outState.putString("path", path);
        outState.putInt("flag", flag);
        super.onRestoreInstanceState(outState, persistentState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {

        path = savedInstanceState.getString("path");
        flag = savedInstanceState.getInt("flag");
        super.onCreate(savedInstanceState, persistentState);
    }

    private void switchLanguage() {
        // Chinese labels for LANGUAGE_CN and English ones for any other stored value; called
        // during setup and whenever the page reports a language switch.
        int languageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (languageFlag == Constants.LANGUAGE_CN) {
            actionBarBuilder.setLeftText(getString(R.string.action_left_title));
            actionBarBuilder.setTitleText(getString(R.string.action_title));
        } else {
            actionBarBuilder.setLeftText(getString(R.string.action_left_title_en));
            actionBarBuilder.setTitleText(getString(R.string.action_title_en));
        }
    }

    private void initView() {
        actionBarBuilder = new TitleBuilder(this)
                .type(1);
        wv_action = findViewById(R.id.wv_action);
        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        LogUtil.e(path);
        flag = intent.getIntExtra("flag", 1);
        if (flag != 1) {
            actionBarBuilder.setRightIco(getString(R.string.icon_dele));
        }
        // Hides the web view's wait indicator once the page reports that it has finished loading.
        wv_action.setPageFinshListener(new MWebView.onFinshListener() {
            @Override
            public void onPageFinsh(boolean isFinsh) {
                if (isFinsh) {
                    wv_action.dismissWait();
                }
            }
        });
        switchLanguage();
        actionBarBuilder.setLeftTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        actionBarBuilder.setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the script Config supplies for this path and closes with RESULT_OK only if
                // the returned value contains ok; otherwise the screen stays open.
                wv_action.getWebView().evaluateJavascript(Config.getInstance().getJsMethod(path, null), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (value.contains("ok")) {
                            setResult(RESULT_OK);
                            mFinish();
                        }
                    }
                });
            }
        });
        wv_action.setOnSetResultListener(new MWebView.OnSetResultListener() {
            @Override
            public void onSetResult(final String data) {
                // setResult and finish are moved onto the UI thread; runOnUiThread runs them at
                // once when the call is already there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("data", data);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        });
        wv_action.setOnSwitchLanguageListener(new MWebView.OnSwitchLanguageListener() {
            @Override
            public void onSwitchLanguage(int languageFlag) {
                switchLanguage();
            }
        });
        // Loading starts last, after every callback is set, so the finish, result and language
        // events from the page already have listeners.
        wv_action.go(path);
    }
}
