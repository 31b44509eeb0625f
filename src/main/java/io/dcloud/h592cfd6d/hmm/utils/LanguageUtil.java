/*
 * Handles the app's language in two ways. checkLanguage maps the device locale to Chinese, Taiwan
 * Chinese or English, applies it to the app resources and, on the default flag, saves the chosen
 * code under language_flag. postLanguage switches the saved language to the other one by asking
 * the web page to change language through JavaScript. Only after the page returns the same code
 * does it save the new flag, set the clientlang header for OkGo requests, reload a given WebView
 * and report success to the listener set with setOnCheckStatusListener.
 */
package io.dcloud.h592cfd6d.hmm.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.lzy.okgo.OkGo;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.service.WebViewManager;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;

import java.util.Locale;

public class LanguageUtil {
    private OnCheckStatusLintener checkStatusLintener;

    public static void checkLanguage(Context mContext, int flag) {
        Locale locale = mContext.getResources().getConfiguration().locale;
        Resources resources = mContext.getResources();//获得res资源对象
        Configuration config = resources.getConfiguration();//获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
        int val = Constants.LANGUAGE_EN;
        // Any locale with country CN, and zh_TW, count as Chinese. Every other locale falls back
        // to English.
        if (locale.getCountry().equals("CN")) {
            config.locale = Locale.CHINESE;
            val = Constants.LANGUAGE_CN;
        } else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
            config.locale = Locale.TAIWAN;
            val = Constants.LANGUAGE_CN;
        } else {
            config.locale = Locale.ENGLISH;
        }

        // The code is saved only when the default flag is passed. With any other flag the locale
        // is applied but the saved choice is left as it was.
        if (flag == Constants.LANGUAGE_DUFAULT) {
            SPUtils.saveInt(mContext, "language_flag", val);
        }
        resources.updateConfiguration(config, dm);
    }


    public void setOnCheckStatusListener(OnCheckStatusLintener checkStatusLintener) {
        this.checkStatusLintener = checkStatusLintener;
    }


    public void postLanguage(MWebView wv) {
        SPUtils.getToken();
        int flag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        // 在两种语言之间切换
        final int code = flag == Constants.LANGUAGE_CN ? Constants.LANGUAGE_EN : Constants.LANGUAGE_CN;

        // With no MWebView given, the page in the WebViewManager's shared view is used.
        WebView webView = wv == null ? WebViewManager.getInstance().getmWebView().getWebView() : wv.getWebView();

        final WebView currentWebView = webView;

        currentWebView.evaluateJavascript("window.web.nativeChangeLang(" + code + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // A result equal to the requested code counts as success. An empty or "null"
                // result reports failure. A different number leads to no listener call at all.
                if (!TextUtils.isEmpty(value) && !value.equals("null")) {
                    if (code == Integer.parseInt(value)) {
                        // Only a WebView passed in by the caller is reloaded. The shared one just
                        // changes language in place.
                        if (wv != null) {
                            // On M and above, the page's own reload script from Config runs before
                            // the native reload.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                currentWebView.evaluateJavascript(Config.getInstance().getJsMethod("reload", null), null);
                                currentWebView.reload();
                            } else {
                                currentWebView.reload();
                            }
                        }
                        // The header is updated before the flag is saved, so later OkGo requests
                        // carry the new language code.
                        OkGo.getInstance().getCommonHeaders().put("clientlang", code + "");
                        SPUtils.saveInt(MyApplication.getInstance(), "language_flag", code);
                        if (checkStatusLintener != null)
                            checkStatusLintener.checkStatus(true);
                    }
                } else {
                    if (checkStatusLintener != null)
                        checkStatusLintener.checkStatus(false);
                }
            }
        });
    }

    public interface OnCheckStatusLintener {
        void checkStatus(boolean isSuccess);
    }
}
