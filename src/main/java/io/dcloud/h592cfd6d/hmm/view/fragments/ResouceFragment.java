/*
 * Hosts a WebView screen that loads the bundled index.html on its source tab and shows a title bar
 * with a language switch. The language can change from the title icon or from the page itself;
 * both paths refresh the title and call MainActivity.switchLanguage(1). After each successful page
 * load the page's statement value is read into stateValue, and getStatement hands it out. The
 * fragment pauses, resumes and destroys the WebView with its own lifecycle.
 */
package io.dcloud.h592cfd6d.hmm.view.fragments;

import android.content.res.Resources;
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
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ResouceFragment extends BaseFragment {

    private TitleBuilder titleBuilder;

    public MWebView wb_home;
    private Resources resources;
    /**
     * JSON read from the page's getStatementValue after each successful load; it stays null until
     * a parse succeeds.
     */
    private JSONObject stateValue = null;
    private View.OnScrollChangeListener onScrollListener;

    /**
     * dumpListener and onTouchListener are inherited fields and are attached in initView; the
     * scroll listener is attached only after a page finishes loading.
     */
    public static ResouceFragment newInstance(MWebView.onDumpListener dumpListener, View.OnTouchListener onTouchListener,View.OnScrollChangeListener onScrollListener) {
        ResouceFragment fragment = new ResouceFragment();
        fragment.dumpListener = dumpListener;
        fragment.onTouchListener = onTouchListener;
        fragment.onScrollListener = onScrollListener;
        return fragment;
    }

    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.fragment_resouse, null);
        titleBuilder = new TitleBuilder(mActivity, view).type(1).setTitleImg(R.drawable.ic_logo);
        wb_home = (MWebView) view.findViewById(R.id.wb_res);
        //设置沉浸式
        StatusBarUtil.setViewTopPadding(mActivity, view, R.id.top_bar);

        titleBuilder.setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored unless ClickUtils.isFastClick lets them through. The language
                // is posted with the WebView, and only a successful check switches the activity
                // and the title.
                if (ClickUtils.isFastClick()) {
                    LanguageUtil lang = new LanguageUtil();
                    lang.postLanguage(wb_home);
                    lang.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
                        @Override
                        public void checkStatus(boolean isSucess) {
                            if (isSucess) {
                                ((MainActivity) mActivity).switchLanguage(1);
                                switchLanguage(titleBuilder);
                            }
                        }
                    });
                }
            }
        });
        // A switch requested by the page updates the title right away, while the activity's switch
        // is posted through runOnUiThread.
        wb_home.setOnSwitchLanguageListener(new MWebView.OnSwitchLanguageListener() {
            @Override
            public void onSwitchLanguage(int language) {
                switchLanguage(titleBuilder);
                MainActivity  mActivity = (MainActivity) ResouceFragment.this.mActivity;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.switchLanguage(1);
                    }
                });
            }
        });
        if (dumpListener != null) {
            wb_home.setOnDumpListener(dumpListener);
        }
        if (onTouchListener != null) {
            wb_home.getWebView().setOnTouchListener(onTouchListener);
        }
        return view;
    }

    @Override
    public void load() {
        wb_home.go("file:///android_asset/index.html#/source?tab=1&isAndroid=1");
        switchLanguage(titleBuilder);
    }

    public void reLoad() {
        // On API 23 and later the page's own "reload" JS method is called before the WebView
        // reloads. Older versions load the source URL again instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            wb_home.getWebView().evaluateJavascript(Config.getInstance().getJsMethod("reload",null),null);
            wb_home.getWebView().reload();
        } else {
            wb_home.go("file:///android_asset/index.html#/source?tab=1&isAndroid=1");
        }
        switchLanguage(titleBuilder);
    }

    @Override
    protected void initData() {
        // nativeStatus 的值为1 的时候表示是native状态
        wb_home.setPageFinshListener(new MWebView.onFinshListener() {
            @Override
            public void onPageFinsh(boolean isSucess) {
                if (isSucess) {
                    if (((MainActivity) mActivity).isone){
                        wb_home.getWebView().evaluateJavascript("window.web.nativeStatus(1)", null);
                    }
                    // The page's statement value is parsed as a JSON object. If parsing throws,
                    // the exception is only printed and stateValue keeps its previous value.
                    wb_home.getWebView().evaluateJavascript("window.web.getStatementValue()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            try {
                                stateValue = new JSONObject(value);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // The scroll listener is attached after every successful page finish,
                    // replacing the one set before.
                    wb_home.getWebView().setOnScrollChangeListener(onScrollListener);
                }
            }
        });
    }

    public void dismissRightMenu() {
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed and the field cleared before super.onDestroy, and the fragment
        // is then handed to the application's RefWatcher for leak tracking.
        if (wb_home != null) {
            wb_home.destroy();
            wb_home = null;
        }
        if (dumpListener != null) {
            dumpListener = null;
        }
        super.onDestroy();
        MyApplication.getRefWatcher(getActivity()).watch(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        wb_home.getWebView().onPause();
        // WebView.pauseTimers pauses layout, parsing and JS timers for all WebViews in the
        // process, not only this one; onResume undoes it.
        wb_home.getWebView().pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        wb_home.getWebView().onResume();
        wb_home.getWebView().resumeTimers();
    }

    /**
     * Returns the stored value only when it holds a "newStatement" key; otherwise it returns null,
     * including before any value was read.
     */
    public JSONObject getStatement() {
        if (stateValue != null) {
            if (stateValue.has("newStatement")) {
                return stateValue;
            }
        }
        return null;
    }

}
