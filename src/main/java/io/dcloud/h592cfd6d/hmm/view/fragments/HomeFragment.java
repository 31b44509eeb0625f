/*
 * Hosts a web view that loads a bundled local page and wires the title bar, pull-to-refresh and
 * language switching to it. newInstance stores caller listeners, initView inflates the layout and
 * attaches them, and load navigates to the page. initData registers a page-finished callback that
 * stops the refresh spinner, reads a JSON value from the page's script, and only then attaches the
 * scroll listener. The lifecycle overrides forward pause and resume to the web view and destroy it
 * at teardown, so initView must run before any of these, since they all dereference wb_home.
 */
package io.dcloud.h592cfd6d.hmm.view.fragments;

import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.ClickUtils;
import io.dcloud.h592cfd6d.hmm.utils.Config;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.view.activity.MainActivity;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class HomeFragment extends BaseFragment {
    /**
     * Created in initView and dereferenced by every later method; onDestroy destroys it and sets
     * it to null.
     */
    public MWebView wb_home;
    private TitleBuilder titleBuilder;
    private View.OnScrollChangeListener onScrollListener;
    private Resources resources;
    /**
     * Replaced each time a finished page returns parsable JSON from getStatementValue; stays null
     * until then.
     */
    private JSONObject stateValue =null;
    /**
     * Listeners go into fields before the fragment is attached, so initView can hand dump and
     * touch listeners to the web view, while the scroll listener waits for the first finished page
     * load.
     */
    public static HomeFragment newInstance(MWebView.onDumpListener dumpListener, View.OnTouchListener onTouchListener, View.OnScrollChangeListener onScrollListener) {
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.dumpListener = dumpListener;
        homeFragment.onTouchListener = onTouchListener;

        homeFragment.onScrollListener = onScrollListener;
        return homeFragment;
    }

    @Override
    public View initView() {

        View v = View.inflate(mActivity, R.layout.fragment_home, null);
        titleBuilder = new TitleBuilder(mActivity, v).setMidIco(getString(R.string.icon_main_search)).type(1)
                .setTitleImg(R.drawable.ic_logo);
        wb_home = (MWebView) v.findViewById(R.id.wb_home);
        // Pull-to-refresh goes through reLoad, which also reapplies the title language.
        wb_home.setSwift(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reLoad();
            }
        });
        titleBuilder.setMidIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/hmm/search").navigation();
            }
        });
        StatusBarUtil.setViewTopPadding(mActivity, v, R.id.top_bar);
        // Only proceeds when ClickUtils.isFastClick() returns true; LanguageUtil posts through
        // wb_home and reports back, and only a true status switches the activity and the title.
        titleBuilder.setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    LanguageUtil languageUtil = new LanguageUtil();
                    languageUtil.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
                        @Override
                        public void checkStatus(boolean status) {
                            if (status) {
                                ((MainActivity) getActivity()).switchLanguage(1);
                                switchLanguage(titleBuilder);
                            }
                        }
                    });
                    languageUtil.postLanguage(wb_home);
                }
            }
        });

        // When the page reports a switch, the title is updated at once but the activity switch is
        // posted with runOnUiThread, so it runs on the main thread whichever thread delivers this
        // callback; the received flag is not used and 1 is always passed.
        wb_home.setOnSwitchLanguageListener(new MWebView.OnSwitchLanguageListener() {
            @Override
            public void onSwitchLanguage(int language_flag) {
                switchLanguage(titleBuilder);
                MainActivity mA = (MainActivity) mActivity;
                mA.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mA.switchLanguage(1);
                    }
                });
            }
        });

        // The null checks let newInstance callers omit either listener.
        if (dumpListener != null)
            wb_home.setOnDumpListener(dumpListener);
        if (onTouchListener != null)
            wb_home.getWebView().setOnTouchListener(onTouchListener);
        return v;
    }

    @Override
    public void load() {
        wb_home.go("file:///android_asset/index.html#/source?tab=0&isAndroid=1");
        switchLanguage(titleBuilder);
    }

    public void reLoad() {
        // On API 23 and above the page's "reload" script method runs before a full WebView reload;
        // older versions navigate to the home URL again instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            wb_home.getWebView().evaluateJavascript(Config.getInstance().getJsMethod("reload",null),null);
            wb_home.getWebView().reload();
        }else{
            wb_home.go("file:///android_asset/index.html#/source?tab=0&isAndroid=1");
        }
        switchLanguage(titleBuilder);
    }

    @Override
    protected void initData() {
        wb_home.setPageFinshListener(new MWebView.onFinshListener() {
            @Override
            public void onPageFinsh(boolean isFinsh) {
                // A false flag is ignored, so the spinner keeps running and no value is read.
                if (isFinsh) {
                    wb_home.setRefreshing(false);

                    // evaluateJavascript returns the result as JSON text; a result that is not a
                    // JSON object throws JSONException, which is printed, and stateValue keeps its
                    // previous value.
                    wb_home.getWebView().evaluateJavascript("window.web.getStatementValue()", new ValueCallback<String>() { @Override
                        public void onReceiveValue(String value) {
                            try {
                                stateValue  = new JSONObject(value);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Set again on every finished load, so the scroll listener is active only
                    // after the page first finishes.
                    wb_home.getWebView().setOnScrollChangeListener(onScrollListener);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The null check lets onDestroy run even if initView never did; the leak watcher is
        // registered only after super.onDestroy.
        if (wb_home != null) {
            wb_home.destroy();
            wb_home = null;
        }
        if (dumpListener != null)
            dumpListener = null;
        super.onDestroy();
        MyApplication.getRefWatcher(getActivity()).watch(this);
    }

    @Override
    public void onPause() {
        // Pause goes to the MWebView wrapper, while resume calls the inner WebView directly and
        // also restarts its JavaScript timers.
        wb_home.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        wb_home.getWebView().onResume();
        wb_home.getWebView().resumeTimers();
        super.onResume();
    }

    /**
     * Always returns an empty string.
     */
    public String getStatement() {
        return "";
    }
}
