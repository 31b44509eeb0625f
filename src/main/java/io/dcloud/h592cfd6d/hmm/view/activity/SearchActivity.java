/*
 * A search screen that pairs a native text field with a local web page loaded into an MWebView.
 * Typed text is sent to the page as a script call on Enter or the go icon, and clearing the field
 * calls the page's searchReset script. The cached lastLanguageFlag decides the hint and the input
 * type. It is set at creation, refreshed from the stored preference in onRestart, and overwritten
 * when the page signals a language switch. The field gets focus and the keyboard after a short
 * delay, and onDestroy tears down the web view and drops the view references that the delayed task
 * checks.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.ClickUtils;
import io.dcloud.h592cfd6d.hmm.utils.Config;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.view.customview.IconView;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;

@Route(path = "/hmm/search")
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private MWebView wv_search;
    private EditText et_search_text;
    private IconView search_back;
    private IconView search_go;
    private IconView tv_clear;
    /**
     * Language flag last applied to the hint; onRestart compares it with the stored preference to
     * detect a change made on another screen.
     */
    private int lastLanguageFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getSwipeBackLayout().setEnableGesture(false);
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setViewTopPadding(this, R.id.ll_title_bar);
        wv_search = findViewById(R.id.wv_search);
        et_search_text = findViewById(R.id.et_search_text);
        search_back = findViewById(R.id.search_back);
        search_go = findViewById(R.id.search_go);
        tv_clear = findViewById(R.id.tv_clear);
        // The default applies when no language has been saved yet.
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        // switchLanguage reads the cached lastLanguageFlag, not the stored preference, so the hint
        // follows the value captured here, in onRestart, or signalled by the page.
        wv_search.setOnSwitchLanguageListener(new MWebView.OnSwitchLanguageListener() {
            @Override
            public void onSwitchLanguage(int language) {
                lastLanguageFlag = language;
                switchLanguage();
            }
        });
        switchLanguage();
        initListener();
        // The shared-element animation links this field to the launching screen only if that
        // screen gives its view this same transition name.
        ViewCompat.setTransitionName(et_search_text, "search");
        wv_search.go("file:///android_asset/index.html#/searchresource?isAndroid=1");
        // The focus and keyboard request waits 600 ms, giving the window and any entry transition
        // time to settle before the keyboard is asked for.
        et_search_text.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The task can fire after the screen has started closing, and onDestroy also nulls
                // et_search_text, hence both checks.
                if (isFinishing()) return;
                if (et_search_text != null) {
                    et_search_text.setFocusable(true);
                    et_search_text.setFocusableInTouchMode(true);
                    et_search_text.requestFocus();
                    InputMethodManager imm = (InputMethodManager) et_search_text.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_search_text, 0);
                }
            }
        }, 600);
        wv_search.setPageFinshListener(new MWebView.onFinshListener() {
            @Override
            public void onPageFinsh(boolean finish) {
                // The wait indicator is dismissed only on a true finish signal; a false one leaves
                // it showing.
                if (finish)
                    wv_search.dismissWait();
            }
        });
    }

    @Override
    public MWebView getWv() {
        return wv_search;
    }

    private void initListener() {
        search_back.setOnClickListener(this);
        search_go.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        et_search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so typing three spaces tells the page to
                // reset its results and hides the clear icon. Because setText("") from the clear
                // icon or from onRestart also lands here, those paths reset the page too.
                if (TextUtils.isEmpty(et_search_text.getText().toString().trim())) {
                    wv_search.getWebView().evaluateJavascript(Config.getInstance().getJsMethod("searchReset", null), null);
                    tv_clear.setVisibility(View.GONE);
                } else {
                    tv_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        et_search_text.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only the key-down half of Enter submits, so one press sends one search
                        // and not two. Returning false leaves the event unconsumed for the field's
                        // default handling.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                                commitData();
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                // The keyboard is hidden through the decor view's window token, so
                                // it closes for the whole window whichever view holds focus.
                                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                            }
                        }
                        return false;
                    }
                }

        );
    }

    private void switchLanguage() {
        // Only the Chinese flag gets plain text input. Any other value, including the default,
        // gets the English hint plus sentence capitalisation, so the keyboard capitalises the
        // first letter of an English query.
        if (lastLanguageFlag == Constants.LANGUAGE_CN) {
            et_search_text.setHint(getString(R.string.search_hint));
            et_search_text.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            et_search_text.setHint(getString(R.string.search_hint_en));
            et_search_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Focus is reclaimed on return from another screen; the keyboard is not reopened here.
        et_search_text.setFocusable(true);
        et_search_text.setFocusableInTouchMode(true);
        et_search_text.requestFocus();
        int flag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        // the language was changed elsewhere: reload the page in the new language
        if (lastLanguageFlag != flag) {
            // Below API 26 the whole page is loaded again from its URL; from API 26 on, the page's
            // own reload script is called instead.
            if (Build.VERSION.SDK_INT < 26) {
                wv_search.go("file:///android_asset/index.html#/searchresource?isAndroid=1");
            } else {
                wv_search.getWebView().evaluateJavascript(Config.getInstance().getJsMethod("reload", null), null);
            }
            lastLanguageFlag = flag;
            // Clearing the text fires the watcher, which calls searchReset and hides the clear
            // icon, before the hint switches to the new language.
            et_search_text.setText("");
            switchLanguage();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_back:
                mFinish();
                break;
            case R.id.search_go:
                commitData();
                break;
            case R.id.tv_clear:
                et_search_text.setText("");
                break;
        }
    }

    private void commitData() {
        String text = et_search_text.getText().toString().trim();
        // Blank or whitespace-only input sends nothing. Otherwise the trimmed text is the single
        // argument of the script that Config.getJsMethod builds, and that script runs in the page.
        if (!TextUtils.isEmpty(text)) {
            String jsMethod = Config.getInstance().getJsMethod("file:///android_asset/index.html#/searchresource?isAndroid=1", new Object[]{text});
            wv_search.getWebView().
                    evaluateJavascript(jsMethod, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing goes through MWebView, while resuming calls the inner WebView directly.
        // resumeTimers restarts JavaScript timers for every WebView in the process, not just this
        // one.
        wv_search.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wv_search.getWebView().onResume();
        wv_search.getWebView().resumeTimers();
    }

    @Override
    protected void onDestroy() {
        // wv_search doubles as the guard, so this cleanup runs once, and the delayed focus task
        // checks the nulled et_search_text. Swapping in an empty layout detaches the old views
        // before the input-method reference is cleared and the base class finishes.
        if (wv_search != null) {
            wv_search.destroy();
            wv_search = null;
            et_search_text = null;
            search_back = null;
            search_go = null;
            tv_clear = null;
            setContentView(R.layout.view_null);
        }
        ClickUtils.fixInputMethodManagerLeak(this);
        super.onDestroy();
    }

    /**
     * These are fixed values, because this screen always shows the same page under the title
     * "search".
     */
    @Override
    public String getLastPath() {
        return "file:///android_asset/index.html#/searchresource?isAndroid=1";
    }

    @Override
    public String getLastTitle() {
        return "search";
    }

    @Override
    public String getTitleText() {
        return "search";
    }
}
