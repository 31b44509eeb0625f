/*
 * Hosts a bundled web page in an MWebView under a native title bar whose back icon closes the
 * screen and whose right icon changes the interface language. switchLanguage picks the right icon
 * and title text from the stored "language_flag" preference. It runs at creation, after a language
 * post reports back, and when the page itself reports a switch. The page can also hide or show the
 * title bar through its result callback. The web view's pause, resume and teardown follow the
 * activity lifecycle.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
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
 * Registered under this router path, so other screens can open it by route instead of by class.
 */
@Route(path = "/hmm/bindphone")
public class BindPhoneActivity extends BaseActivity {
    private MWebView wv_bind_phone;
    private TitleBuilder actionBuilder;
    /**
     * Language flag read at creation and overwritten each time the page reports a switch.
     */
    private int lastLanguageFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        // Uses the same preference key that switchLanguage checks, with Constants.LANGUAGE_DUFAULT
        // as the fallback when nothing is stored.
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        initView();
        initListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the web view along with the activity halts page work while the screen is hidden;
        // onResume reverses it.
        wv_bind_phone.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check stops a repeated call from touching a web view that has already been
        // destroyed.
        if (wv_bind_phone != null){
            wv_bind_phone.destroy();
            wv_bind_phone = null;
            // An empty layout replaces the old view tree once the web view has been torn down.
            setContentView(R.layout.view_null);
        }
    }

    @Override
    public String getLastPath() {
        return path;
    }

    @Override
    public String getLastTitle() {
        // Reads whatever the title bar shows now, so while a language post is pending this is the
        // empty string set by the right-icon click.
        return actionBuilder.getText().getText().toString();
    }

    @Override
    public String getTitleText() {
        return actionBuilder.getText().getText().toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeTimers is process-wide for all web views, so it is paired with this view's own
        // onResume on the next line.
        wv_bind_phone.getWebView().resumeTimers();
        wv_bind_phone.getWebView().onResume();
    }

    @Override
    public MWebView getWv() {
        return wv_bind_phone;
    }

    private void initView() {
        wv_bind_phone = (MWebView) findViewById(R.id.wv_bind_phone);
        // Loads a page from the app's assets; the hash route selects the page view and the query
        // parameters are read by the page.
        wv_bind_phone.go("file:///android_asset/index.html#/findpassword?type=1&isAndroid=1");
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black), 1);
        // Only the back icon is set here; the right icon and title text are filled in by
        // switchLanguage.
        actionBuilder = new TitleBuilder(this)
                .type(0)
                .setLeftIco(getString(R.string.icon_back));
        wv_bind_phone.setOnSetResultListener(new MWebView.OnSetResultListener() {
            @Override
            public void onSetResult(final String data) {
                // The visibility change is posted to the UI thread with runOnUiThread rather than
                // applied directly inside the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // data must be an integer string: "0" hides the title bar, any other
                        // number such as "1" shows it, and non-numeric text makes parseInt throw
                        // NumberFormatException.
                        if (Integer.parseInt(data) == 0){
                            actionBuilder.setVisibility(View.GONE);
                        }else {
                            actionBuilder.setVisibility(View.VISIBLE);
                        }

                    }
                });
            }
        });

        // Must run after actionBuilder is created, because switchLanguage writes into it.
        switchLanguage();
    }

    private void initListener() {
        actionBuilder.setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is blanked first and restored by switchLanguage when the check reports
                // back.
                actionBuilder.setTitleText("");
                LanguageUtil languageUtil = new LanguageUtil();
                languageUtil.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
                    @Override
                    public void checkStatus(boolean flag) {
                        // Refreshes whatever the flag is, so the blanked title is refilled even
                        // when the check fails.
                        switchLanguage();
                    }
                });
                languageUtil.postLanguage(wv_bind_phone);
            }
        })
                .setLeftIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        wv_bind_phone.setOnSwitchLanguageListener(new MWebView.OnSwitchLanguageListener() {
            @Override
            public void onSwitchLanguage(int flag) {
                // switchLanguage reads the stored preference, not this flag; the flag is only
                // recorded afterwards.
                switchLanguage();
                lastLanguageFlag = flag;
            }
        });
    }

    private void switchLanguage() {
        // Only LANGUAGE_CN selects the Chinese icon and title; any other stored value gets the
        // English strings.
        if (SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT) == Constants.LANGUAGE_CN) {
            actionBuilder.setRightIco(getString(R.string.icon_ch));
            actionBuilder.setTitleText(getString(R.string.bind_phone_title));
        }else {
            actionBuilder.setRightIco(getString(R.string.icon_en));
            actionBuilder.setTitleText(getString(R.string.bind_phone_title_en));
        }
    }
}
