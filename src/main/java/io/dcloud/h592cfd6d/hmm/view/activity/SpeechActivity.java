/*
 * A speech screen that loads the page named by the intent extra "path" and lets that page drive
 * its title bar. The page sets the title through the data listener and signals completion through
 * the result listener, which closes the screen on "ok". The right-hand title text runs a script
 * built from the same path. The right label follows the stored language preference and is redrawn
 * on the UI thread whenever the page signals a switch. initView must run before initListener,
 * since it creates titleBuilder and wv_speech.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Config;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;

@Route(path = "/hmm/speech")
public class SpeechActivity extends BaseActivity {
    private TitleBuilder titleBuilder;
    private MWebView wv_speech;
    private String path;
    private int lastLanguageFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_speech);
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setViewTopPadding(this, R.id.top_bar);
        initView();
        initListener();
    }

    @Override
    public MWebView getWv() {
        return wv_speech;
    }

    private void initListener() {
        titleBuilder.setLeftIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFinish();
                    }
                }

        ).setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result callback is attached here: the screen learns of completion only
                // through the OnSetResultListener below.
                wv_speech.getWebView().evaluateJavascript(Config.getInstance().getJsMethod(path, null), null);
            }
        });
        wv_speech.setOnSetResultListener(new MWebView.OnSetResultListener() {
            @Override
            public void onSetResult(String ok) {
                // A result of "ok", or any text containing it, closes the screen on the UI thread;
                // anything else leaves it open.
                if (ok.contains("ok"))
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mFinish();
                        }
                    });
            }
        });
    }

    private void initView() {
        titleBuilder = new TitleBuilder(this).setLeftIco(getString(R.string.icon_back)).type(1);
        wv_speech = findViewById(R.id.wv_speech);
        // switchLanguage runs before path is read because it only sets the right label; path is
        // needed just for the go call and for the confirm click.
        switchLanguage();
        path = getIntent().getStringExtra("path");

        wv_speech.setOnSetDataListener(new MWebView.OnSetDataListener() {
            @Override
            public void onSetData(String[] data) {
                // Only the first element becomes the title. The null check covers a page callback
                // that arrives after onDestroy has cleared titleBuilder.
                if (titleBuilder != null)
                    titleBuilder.setTitleText(data[0]);
            }
        });
        wv_speech.setOnSwitchLanguageListener(new MWebView.OnSwitchLanguageListener() {
            @Override
            public void onSwitchLanguage(int language) {
                // The page's signal is moved to the UI thread before the title bar is touched, and
                // the int it carries is ignored in favour of the stored preference.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switchLanguage();
                    }
                });
            }
        });
        wv_speech.go(path);
    }

    private void switchLanguage() {
        int flag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (flag == Constants.LANGUAGE_CN) {
            titleBuilder.setRightText(getString(R.string.speech_right));
        } else {
            titleBuilder.setRightText(getString(R.string.speech_right_en));
        }
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed and the references dropped before the base class finishes; the
        // null check makes a second call do nothing.
        if (wv_speech != null) {
            wv_speech.destroy();
            wv_speech = null;
            titleBuilder = null;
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
        // Returns the title currently shown, which the page can change through the data listener.
        // It must run before onDestroy clears titleBuilder.
        return titleBuilder.getText().getText().toString();
    }

    @Override
    public String getTitleText() {
        return titleBuilder.getText().getText().toString();
    }

    @Override
    public void onPause() {
        // The web view is paused before the base class. onResume reverses that order and also
        // restarts the process-wide JavaScript timers.
        wv_speech.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        wv_speech.getWebView().onResume();
        wv_speech.getWebView().resumeTimers();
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
        this.path = savedInstanceState.getString("path");
        super.onCreate(savedInstanceState, persistentState);
    }
}
