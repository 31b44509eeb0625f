/*
 * Hosts a web view that shows a hash route of a bundled asset page, and links it with the native
 * title bar, language switching and the fragment lifecycle. newInstance only stores listeners.
 * initView inflates the layout, obtains the web view and wires its callbacks, so it must run
 * before load or reLoad. Each successful page load fetches a JSON value through JavaScript for
 * getStatement and attaches the scroll listener. Language changes go both ways: the title bar icon
 * posts the language through the web view, and the page can tell the fragment to switch.
 */
package io.dcloud.h592cfd6d.hmm.view.fragments;

import android.os.Build;
import android.view.View;
import android.webkit.ValueCallback;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.ClickUtils;
import io.dcloud.h592cfd6d.hmm.utils.Config;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.view.activity.MainActivity;
import io.dcloud.h592cfd6d.hmm.view.customview.IconView;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class UserCenterFragment extends BaseFragment {
    /**
     * Assigned in initView and set to null in onDestroy, so every other method assumes it lies
     * between those two calls.
     */
    public MWebView wv_home;
    private TitleBuilder titleBuilder;
    private IconView iv_ec;
    /**
     * Parsed result of window.web.getStatementValue() after a successful page load; it stays null
     * until the first one and keeps its earlier value if parsing throws.
     */
    private JSONObject stateValue;
    private View.OnScrollChangeListener onScrollListener;

    /**
     * Listeners are only stored here; initView applies the dump and touch listeners when non-null,
     * and the scroll listener is attached once a page finishes.
     */
    public static UserCenterFragment newInstance(MWebView.onDumpListener dumpListener, View.OnTouchListener onTouchListener, View.OnScrollChangeListener onScrollChangeListener) {
        UserCenterFragment messageCenterFragment = new UserCenterFragment();
        messageCenterFragment.dumpListener = dumpListener;
        messageCenterFragment.onTouchListener = onTouchListener;
        messageCenterFragment.onScrollListener = onScrollChangeListener;
        return messageCenterFragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void load() {
        wv_home.go("file:///android_asset/index.html#/source?tab=2&isAndroid=1");
        switchLanguage(titleBuilder);
    }

    /**
     * On API 23 and above it first runs the script Config builds for "reload" inside the page,
     * then reloads the current page; below that it navigates to the asset route again. Both paths
     * refresh the title bar language.
     */
    public void reLoad() {
        if (Build.VERSION.SDK_INT >= 23) {
            wv_home.getWebView().evaluateJavascript(Config.getInstance().getJsMethod("reload", null), null);
            wv_home.getWebView().reload();
        } else {
            wv_home.go("file:///android_asset/index.html#/source?tab=2&isAndroid=1");
        }
        switchLanguage(titleBuilder);
    }

    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.fragment_user, null);
        wv_home = (MWebView) view.findViewById(R.id.wv_user);
        titleBuilder = new TitleBuilder(mActivity, view).type(0);
        StatusBarUtil.setViewTopPadding(mActivity, view, R.id.top_bar);
        wv_home.setPageFinshListener(new MWebView.onFinshListener() {
            @Override
            public void onPageFinsh(boolean b) {
                // Only a successful finish (b true) queries the page and attaches the scroll
                // listener; View.setOnScrollChangeListener exists only from API 23.
                if (b) {
                    wv_home.getWebView().evaluateJavascript("window.web.getStatementValue()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            try {
                                stateValue = new JSONObject(s);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    wv_home.getWebView().setOnScrollChangeListener(onScrollListener);
                }
            }
        });
        titleBuilder.setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language post happens only when isFastClick returns true.
                if (ClickUtils.isFastClick()) {
                    LanguageUtil languageUtil = new LanguageUtil();
                    languageUtil.postLanguage(wv_home);
                    languageUtil.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
                        @Override
                        public void checkStatus(boolean isSucceess) {
                            // On success the activity switches with argument 1 and the title bar
                            // is refreshed; a failed post changes nothing.
                            if (isSucceess) {
                                ((MainActivity) getActivity()).switchLanguage(1);
                                switchLanguage(titleBuilder);
                            }
                        }
                    });
                }
            }
        });
        wv_home.setOnSwitchLanguageListener(new MWebView.OnSwitchLanguageListener() {
            @Override
            public void onSwitchLanguage(int type) {
                switchLanguage(titleBuilder);
                final MainActivity mActivity = (MainActivity) UserCenterFragment.this.mActivity;
                // The activity switch with argument 0 is posted to the UI thread, so it runs there
                // whichever thread delivers this callback.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.switchLanguage(0);
                    }
                });
            }
        });
        if (dumpListener != null) wv_home.setOnDumpListener(dumpListener);
        if (onTouchListener != null) wv_home.getWebView().setOnTouchListener(onTouchListener);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wv_home != null) {
            wv_home.destroy();
            wv_home = null;
        }
        // After dropping the listener reference, the fragment is handed to the application's leak
        // watcher, which reports it if it stays reachable after destruction.
        if (dumpListener != null) dumpListener = null;
        MyApplication.getRefWatcher(getActivity()).watch(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        wv_home.onPause();
    }

    @Override
    public void onResume() {
        // Resumes the web view and its JavaScript timers before the base class resume.
        wv_home.getWebView().onResume();
        wv_home.getWebView().resumeTimers();
        super.onResume();
    }

    /**
     * Both branches return the cached value, so callers get null until a page has loaded and its
     * value has been parsed.
     */
    public JSONObject getStatement() {
        if (stateValue != null && stateValue.has("newStatement")) {
            return stateValue;
        } else {
            return stateValue;
        }
    }
}
