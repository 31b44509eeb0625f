package io.dcloud.h592cfd6d.hmm.view.customview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.myActivityLifecycleCallback;
import io.dcloud.h592cfd6d.hmm.view.activity.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host of the app's web pages (assets/index.html and its hash routes): a WebView with JavaScript
 * and DOM storage, a loading indicator shown from go() until the page has loaded, and an optional
 * pull-to-refresh wrapper (setSwift).
 * <p>
 * The page talks to the app through the JavaScript object {@value #JS_NAME}
 * ({@code window.android.xxx(...)}, see {@link JsBridge}); the app talks to the page through
 * {@code window.web.xxx(...)} with evaluateJavascript. Every page call reaches its listener on the
 * main thread.
 */
public class MWebView extends FrameLayout {

    /**
     * Name of the JavaScript interface object the page calls.
     */
    public static final String JS_NAME = "android";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebView webView;
    private ProgressBar waitView;
    private SmartRefreshLayout refreshLayout;
    private volatile boolean finish;
    private boolean loadFailed;
    private boolean destroyed;

    private onFinshListener pageFinshListener;
    private onDumpListener dumpListener;
    private OnSwitchLanguageListener switchLanguageListener;
    private OnSetResultListener setResultListener;
    private OnSetDataListener setDataListener;
    private OnSetAdditionalDataListener additionalDataListener;
    private OnSetVideoViewListener videoViewListener;
    private OnShowPracticeViewListener practiceViewListener;
    private OnShowReflectDialogListener reflectDialogListener;
    private onShowShareDialogListener shareDialogListener;

    public MWebView(Context context) {
        super(context);
        init(context);
    }

    public MWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        webView = new WebView(context);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        waitView = new ProgressBar(context);
        LayoutParams waitParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        waitParams.gravity = Gravity.CENTER;
        waitView.setVisibility(GONE);
        addView(waitView, waitParams);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        // index.html is a file:// page: its scripts reach the API server as any other origin does
        // (by CORS) and read no other file
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextZoom(100);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new MWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress >= 100) {
                    dismissWait();
                }
            }
        });
        webView.addJavascriptInterface(new JsBridge(), JS_NAME);
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Loads url and shows the loading indicator; isFinish() is false until the page has loaded.
     */
    public void go(String url) {
        if (TextUtils.isEmpty(url) || destroyed) {
            return;
        }
        finish = false;
        showWait();
        webView.loadUrl(url);
    }

    /**
     * True once the current page has finished loading (WebViewClient.onPageFinished, or the page
     * reporting itself ready through pageFinish()).
     */
    public boolean isFinish() {
        return finish;
    }

    private void showWait() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                waitView.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Hides the loading indicator.
     */
    public void dismissWait() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                waitView.setVisibility(GONE);
            }
        });
    }

    /**
     * Pauses the page and the JavaScript timers (of every WebView of the app, as
     * WebView.pauseTimers does; screens resume them in onResume).
     */
    public void onPause() {
        webView.onPause();
        webView.pauseTimers();
    }

    /**
     * Releases the WebView. No listener is called afterwards.
     */
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        webView.stopLoading();
        webView.removeJavascriptInterface(JS_NAME);
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Enables pull-to-refresh around the page; the listener runs when the user pulls.
     */
    public void setSwift(OnRefreshListener listener) {
        if (refreshLayout == null) {
            removeView(webView);
            refreshLayout = new SmartRefreshLayout(getContext(), null);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(refreshLayout, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        refreshLayout.setOnRefreshListener(listener);
    }

    /**
     * Starts (true) or ends (false) the pull-to-refresh animation set up by setSwift.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshLayout == null) {
            return;
        }
        if (refreshing) {
            refreshLayout.autoRefresh();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Replaces the default WebChromeClient (which hides the loading indicator at 100 %).
     */
    public void setChormClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void setPageFinshListener(onFinshListener listener) {
        this.pageFinshListener = listener;
    }

    public void setOnDumpListener(onDumpListener listener) {
        this.dumpListener = listener;
    }

    public void setOnSwitchLanguageListener(OnSwitchLanguageListener listener) {
        this.switchLanguageListener = listener;
    }

    public void setOnSetResultListener(OnSetResultListener listener) {
        this.setResultListener = listener;
    }

    public void setOnSetDataListener(OnSetDataListener listener) {
        this.setDataListener = listener;
    }

    public void setOnAdditionalDataListener(OnSetAdditionalDataListener listener) {
        this.additionalDataListener = listener;
    }

    public void setOnVideoViewListener(OnSetVideoViewListener listener) {
        this.videoViewListener = listener;
    }

    public void setOnPracticeViewListener(OnShowPracticeViewListener listener) {
        this.practiceViewListener = listener;
    }

    public void setOnReflectDialogListener(OnShowReflectDialogListener listener) {
        this.reflectDialogListener = listener;
    }

    public void setShareDialogListener(onShowShareDialogListener listener) {
        this.shareDialogListener = listener;
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void pageFinished(final boolean success) {
        finish = true;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                waitView.setVisibility(GONE);
                if (pageFinshListener != null) {
                    pageFinshListener.onPageFinsh(success);
                }
            }
        });
    }

    /**
     * The activity showing this view: the one it was inflated in, or for the shared view (created
     * on the application context) the activity in the foreground.
     */
    private Activity getHostActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return myActivityLifecycleCallback.getInstance().getResumedActivity();
    }

    /**
     * Opens a native screen for the page: through BaseActivity.toActivity of the hosting screen
     * (which adds isAndroid=1 and the lastPath/lastTitle extras), else straight through ARouter.
     */
    private void openRoute(String route, String h5url, Bundle extras, Integer requestCode) {
        if (TextUtils.isEmpty(route)) {
            return;
        }
        String url = TextUtils.isEmpty(h5url) ? null : h5url;
        Activity activity = getHostActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).toActivity(route, url, extras, requestCode);
            return;
        }
        Postcard postcard = ARouter.getInstance().build(route);
        if (extras != null) {
            postcard.with(extras);
        }
        if (url != null) {
            postcard.withString("path", url);
        }
        if (activity != null && requestCode != null) {
            postcard.navigation(activity, requestCode);
        } else if (activity != null) {
            postcard.navigation(activity);
        } else {
            postcard.navigation();
        }
    }

    private class MWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            finish = false;
            loadFailed = false;
        }

        /**
         * Reports the load to the screen: true, or false when the page itself failed to load.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageFinished(!loadFailed);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request != null && request.isForMainFrame()) {
                loadFailed = true;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            String scheme = uri == null ? null : uri.getScheme();
            if (scheme == null || "file".equals(scheme) || "about".equals(scheme) || "data".equals(scheme)) {
                return false;
            }
            if ("http".equals(scheme) || "https".equals(scheme)) {
                String current = view.getUrl();
                String currentHost = current == null ? null : Uri.parse(current).getHost();
                if (currentHost != null && currentHost.equalsIgnoreCase(uri.getHost())) {
                    return false;
                }
            }
            // other web sites, tel:, mailto:, app links: hand over to the system
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * The methods the page calls as window.android.xxx(...). They arrive on a WebView thread and
     * are handed to the listeners on the main thread.
     */
    public class JsBridge {

        /**
         * The page has rendered (for a single-page app this can come after onPageFinished).
         */
        @JavascriptInterface
        public void pageFinish() {
            pageFinished(true);
        }

        /**
         * The page switched the language (1 English, 2 Chinese): the flag is stored and sent with
         * later requests, then the screen relabels itself.
         */
        @JavascriptInterface
        public void switchLanguage(final int languageFlag) {
            SPUtils.saveInt(MyApplication.getInstance(), "language_flag", languageFlag);
            OkGo.getInstance().getCommonHeaders().put("clientlang", languageFlag + "");
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && switchLanguageListener != null) {
                        switchLanguageListener.onSwitchLanguage(languageFlag);
                    }
                }
            });
        }

        /**
         * A result code or text for the screen (its meaning depends on the screen).
         */
        @JavascriptInterface
        public void setResult(final String data) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && setResultListener != null) {
                        setResultListener.onSetResult(data);
                    }
                }
            });
        }

        /**
         * Data for the screen, first of all its title: a JSON array of strings, or one plain
         * string.
         */
        @JavascriptInterface
        public void setData(String data) {
            final String[] values = parseArray(data);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && setDataListener != null) {
                        setDataListener.onSetData(values);
                    }
                }
            });
        }

        /**
         * Extra data of a lesson or insight page (JSON), e.g. its learning statements.
         */
        @JavascriptInterface
        public void setAdditionalData(final String data) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && additionalDataListener != null) {
                        additionalDataListener.onSetAdditionalData(data);
                    }
                }
            });
        }

        /**
         * Asks for the native video player: video JSON, the definition-switch url and the video
         * type.
         */
        @JavascriptInterface
        public void setVideoView(final String data, final String hdUrl, final int videoType) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && videoViewListener != null) {
                        videoViewListener.onSetVideoView(data, hdUrl, videoType);
                    }
                }
            });
        }

        /**
         * Opens the practice (reading selection) editor for the selected text.
         */
        @JavascriptInterface
        public void showPracticeView(final String selectedText) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && practiceViewListener != null) {
                        practiceViewListener.showPracticeView(selectedText);
                    }
                }
            });
        }

        /**
         * Opens the learning-path reflection dialog with the reflection JSON.
         */
        @JavascriptInterface
        public void showReflectDialog(final String reflect) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && reflectDialogListener != null) {
                        reflectDialogListener.showReflectDialog(reflect);
                    }
                }
            });
        }

        /**
         * Opens the share dialog.
         */
        @JavascriptInterface
        public void showShareDialog(final String title, final String content, final String shareUrl,
                                    final String shareKey, final int picType) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && shareDialogListener != null) {
                        shareDialogListener.showDialog(title, content, shareUrl, shareKey, picType);
                    }
                }
            });
        }

        /**
         * Leaves the page for a native screen (route is an ARouter path such as "/hmm/common",
         * h5url the page that screen shows, may be empty). The screen is told first (onDump).
         */
        @JavascriptInterface
        public void toActivity(final String route, final String h5url) {
            jump(route, h5url, null, null);
        }

        /**
         * Like toActivity, with the result coming back to the hosting screen's onActivityResult
         * when requestCode is above 0, and with extras for the screen: the members of the JSON object extras (whole numbers, else text) become
         * intent extras of the same names, e.g. VideoActivity's data, hdurl and videoType, or
         * ActionActivity's flag.
         */
        @JavascriptInterface
        public void toActivityWithData(final String route, final String h5url, final String extras, final int requestCode) {
            Bundle bundle = new Bundle();
            try {
                JSONObject json = new JSONObject(TextUtils.isEmpty(extras) ? "{}" : extras);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = json.get(key);
                    if (value instanceof Integer) {
                        bundle.putInt(key, (Integer) value);
                    } else {
                        bundle.putString(key, value.toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jump(route, h5url, bundle, requestCode > 0 ? requestCode : null);
        }

        private void jump(final String route, final String h5url, final Bundle extras, final Integer requestCode) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    if (dumpListener != null) {
                        dumpListener.onDump();
                    }
                    openRoute(route, h5url, extras, requestCode);
                }
            });
        }
    }

    private static String[] parseArray(String data) {
        if (data == null) {
            return new String[0];
        }
        String trimmed = data.trim();
        if (trimmed.startsWith("[")) {
            try {
                JSONArray array = new JSONArray(trimmed);
                String[] values = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    values[i] = array.isNull(i) ? null : array.get(i).toString();
                }
                return values;
            } catch (JSONException e) {
                // not an array after all: the plain text is the value
            }
        }
        return new String[]{data};
    }

    public interface onFinshListener {
        /**
         * @param isFinish true when the page loaded, false when it failed to load
         */
        void onPageFinsh(boolean isFinish);
    }

    public interface onDumpListener {
        /**
         * The page is leaving for a native screen.
         */
        void onDump();
    }

    public interface OnSwitchLanguageListener {
        void onSwitchLanguage(int languageFlag);
    }

    public interface OnSetResultListener {
        void onSetResult(String data);
    }

    public interface OnSetDataListener {
        void onSetData(String[] data);
    }

    public interface OnSetAdditionalDataListener {
        void onSetAdditionalData(String data);
    }

    public interface OnSetVideoViewListener {
        void onSetVideoView(String data, String hdUrl, int videoType);
    }

    public interface OnShowPracticeViewListener {
        void showPracticeView(String selectedText);
    }

    public interface OnShowReflectDialogListener {
        void showReflectDialog(String reflect);
    }

    public interface onShowShareDialogListener {
        void showDialog(String title, String content, String shareUrl, String shareKey, int picType);
    }
}
