/*
 * A set-password screen that loads a local web page and offers a title-bar icon to flip the
 * language between Chinese and English. The flip asks the page to switch through a script built
 * with the target flag. It then saves the flag the page returns, caches it, and redraws the icon
 * and title from the stored preference. The back icon closes the screen with finish().
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Config;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;

@Route(path = "/hmm/setpassword")
public class SetPasswordActivity extends BaseActivity {

    private MWebView wv_set_pass;
    private TitleBuilder builder;
    private int lastLanguageFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        // The cached flag decides which language the next toggle moves to; switchLanguage itself
        // reads the stored preference.
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(),"language_flag", Constants.LANGUAGE_DUFAULT);
        initView();
        initListener();

    }

    @Override
    public MWebView getWv() {
        return wv_set_pass;
    }



    private void initView() {
        wv_set_pass = findViewById(R.id.wv_set_pass);
        wv_set_pass.go("file:///android_asset/index.html#/setpassword?isAndroid=1");
        // The status bar is tinted black here, not made transparent as on the other screens.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black), 1);
        builder = new TitleBuilder(this)
                .type(0)
                .setLeftIco(getString(R.string.icon_back));
        // The builder must exist before switchLanguage and initListener, which both use it, so
        // initView runs first in onCreate.
        switchLanguage();
    }

    private void switchLanguage() {
        int flag = SPUtils.getInt(MyApplication.getInstance(),"language_flag", Constants.LANGUAGE_DUFAULT);
        if (flag == Constants.LANGUAGE_CN) {
            builder.setRightIco(getString(R.string.icon_ch));
            builder.setTitleText(getString(R.string.set_pass_title));
        } else {
            builder.setRightIco(getString(R.string.icon_en));
            builder.setTitleText(getString(R.string.set_pass_title_en));
        }
    }

    private void initListener() {
        builder.setRightIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggle rule: 2 becomes 1, and any other value (1 or the default 0)
                        // becomes 2.
                        Integer flag = (lastLanguageFlag == Constants.LANGUAGE_CN ? Constants.LANGUAGE_EN : Constants.LANGUAGE_CN);
                        wv_set_pass.getWebView().evaluateJavascript(Config.getInstance().getJsMethod("file:///android_asset/index.html#/setpassword?isAndroid=1", new Object[]{flag}), new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                // evaluateJavascript hands back the script result JSON-encoded, so
                                // the page must return a bare number such as 1; a quoted string or
                                // null makes Integer.parseInt throw. The returned value, not the
                                // requested flag, becomes both the saved preference and the cache.
                                SPUtils.saveInt(SetPasswordActivity.this, "language_flag", Integer.parseInt(value));
                                lastLanguageFlag = Integer.parseInt(value);
                                switchLanguage();
                            }
                        });
                    }
                }

        ).setLeftIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        wv_set_pass.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check makes the cleanup run once. Because builder is nulled here, the title
        // getters must not run after this point.
        if (wv_set_pass != null) {
            wv_set_pass.destroy();
            wv_set_pass = null;
            builder = null;
            setContentView(R.layout.view_null);
        }
    }

    @Override
    public String getLastPath() {
        return path;
    }

    @Override
    public String getLastTitle() {
        // Returns whatever title text is displayed now, so the value follows the last language
        // switch.
        return builder.getText().getText().toString();
    }

    @Override
    public String getTitleText() {
        return builder.getText().getText().toString();
    }


}
