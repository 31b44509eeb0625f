/*
 * Shows the about screen: a logo, the installed version and links to three agreement pages, all
 * labelled in Chinese or English according to the stored language flag. onCreate builds the views,
 * applies the language, fills in the version and wires the listeners. switchLanguage records the
 * flag it applied, so onRestart re-labels only when the stored flag has changed. Tapping the
 * update row runs checkVersion, which fetches the latest version and compares it part by part with
 * the local one. When the server version is newer, it shows a VersionDetectionDialog whose confirm
 * button starts the APK download through startUpdate.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.BaseBean;
import io.dcloud.h592cfd6d.hmm.bean.VersionDetectionBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;
import io.dcloud.h592cfd6d.hmm.utils.UpDateDownLoadutil;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.dialog.VersionDetectionDialog;

import java.lang.reflect.Type;

/**
 * 关于我们
 */

@Route(path = "/hmm/about")
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private TitleBuilder titleBuilder;

    private ImageView iv_about_logo;
    private TextView tv_about_version;
    private TextView tv_about_update;
    private TextView tv_about_label_update;
    private TextView tv_about_label_version;
    private LinearLayout ll_about_update;
    private LinearLayout ll_about_version;
    private TextView tv_about_agreement, tv_about_policy, tv_about_copyright;

    /**
     * Language flag last applied by switchLanguage; onRestart compares it with the stored flag,
     * and checkVersion uses it to choose the toast language.
     */
    private int lastLanguageFlag;

    /**
     * Replaced on each showVersionDialog call and kept so startUpdate can dismiss the dialog after
     * a low-priority download starts.
     */
    private VersionDetectionDialog versionDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        StatusBarUtil.setTransparentForImageView(this, null);
        // initView must run before switchLanguage, because it creates titleBuilder and finds the
        // text views that switchLanguage writes to.
        initView();
        switchLanguage();
        initData();
        initListener();
        sendStatementData(1);
    }

    private void initView() {

        StatusBarUtil.setViewTopPadding(this, R.id.top_bar);

        // Back icon on the left and source icon in the middle; the right language icon and the
        // title text are set later by switchLanguage.
        titleBuilder = new TitleBuilder(this)
                .setLeftIco(getString(R.string.icon_back))
                .type(1)
                .setMidIco(getString(R.string.icon_source));

        iv_about_logo = findViewById(R.id.iv_about_logo);
        tv_about_version = findViewById(R.id.tv_about_version);
        tv_about_update = findViewById(R.id.tv_about_update);
        tv_about_label_update = findViewById(R.id.tv_about_label_update);
        tv_about_label_version = findViewById(R.id.tv_about_label_version);
        ll_about_update = findViewById(R.id.ll_about_update);
        ll_about_version = findViewById(R.id.ll_about_version);
        tv_about_agreement = findViewById(R.id.tv_about_agreement);
        tv_about_policy = findViewById(R.id.tv_about_policy);
        tv_about_copyright = findViewById(R.id.tv_about_copyright);
    }

    private void switchLanguage() {

        // Only the LANGUAGE_CN value selects the Chinese labels and logo; any other stored value
        // takes the English branch.
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (lastLanguageFlag == Constants.LANGUAGE_CN) {

            titleBuilder
                    .setRightIco(getString(R.string.icon_ch))
                    .setTitleText(getString(R.string.about_us_title));
            tv_about_label_version.setText(getText(R.string.about_label_version));
            tv_about_label_update.setText(getText(R.string.about_label_update));
            tv_about_agreement.setText(getText(R.string.about_agreement));
            tv_about_policy.setText(getText(R.string.about_policy));
            tv_about_copyright.setText(getText(R.string.about_copyright));
            Glide.with(this).load(R.mipmap.ic_about_logo).into(iv_about_logo);

        } else {

            titleBuilder
                    .setRightIco(getString(R.string.icon_en))
                    .setTitleText(getString(R.string.about_us_title_en));
            tv_about_label_version.setText(getText(R.string.about_label_version_en));
            tv_about_label_update.setText(getText(R.string.about_label_update_en));
            tv_about_agreement.setText(getText(R.string.about_agreement_en));
            tv_about_policy.setText(getText(R.string.about_policy_en));
            tv_about_copyright.setText(getText(R.string.about_copyright_en));
            Glide.with(this).load(R.mipmap.ic_about_logo_en).into(iv_about_logo);

        }

        iv_about_logo.postInvalidate();
    }

    private void initData() {

        // The string from DisplayUtils.getPackageName is shown as the version, and checkVersion
        // compares the same string with the server version.
        tv_about_version.setText(DisplayUtils.getPackageName(MyApplication.getInstance()));
    }

    private void initListener() {

        titleBuilder
                .setRightIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The title stays empty until the language callback runs switchLanguage
                        // and refills it.
                        titleBuilder.setTitleText("");
                        LanguageUtil languageUtil = new LanguageUtil();
                        languageUtil.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
                            @Override
                            public void checkStatus(boolean status) {
                                // Re-labels whatever the status is, reading the flag stored at
                                // that moment.
                                switchLanguage();

                            }
                        });
                        languageUtil.postLanguage(null);
                    }
                })
                .setLeftIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFinish();
                    }
                })
                .setMidIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Opens the main route with MAIN_SOURCE as its flag extra.
                        bundle.putInt("flag", Constants.MAIN_SOURCE);
                        toActivity("/main/activity", bundle);
                    }
                });
        // All four views share the onClick below, which dispatches by view id.
        tv_about_agreement.setOnClickListener(this);
        tv_about_policy.setOnClickListener(this);
        tv_about_copyright.setOnClickListener(this);
        ll_about_update.setOnClickListener(this);
    }

    private void checkVersion() {
        // The wait dialog is dismissed in both onSuccess and onError, so each response path closes
        // it.
        showWaitProgressDialog();
        OkGo.<String>get(Constants.API_CHECK_VERSIONS)
                .headers("api-token", SPUtils.getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Type type = new TypeToken<BaseBean<VersionDetectionBean>>() {
                        }.getType();
                        dismissWaitProgressDialog();
                        final BaseBean<VersionDetectionBean> baseBean = new Gson().fromJson(response.body(), type);
                        // A code other than 1, or a missing data object, is reported as a network
                        // error.
                        if (baseBean.getCode() == 1 && baseBean.getData() != null) {
                            String serverVersion = baseBean.getData().getVersion();
                            // The pattern admits only dot-separated digit groups, such as 2 or
                            // 1.10.3, so the server parts parse with Integer.parseInt below; a
                            // null value or text such as 1.2-beta ends here with an error message.
                            if (serverVersion == null || !serverVersion.matches("\\d+(\\.\\d+)*")) {
                                netErrorMsg();
                                return;
                            }
                            String localVersion = DisplayUtils.getPackageName(MyApplication.getInstance());
                            String[] serverVersionArr = serverVersion.split("\\.");
                            String[] localVersionArr = localVersion.split("\\.");
                            // pad the shorter version with ".0" so both have the same number of parts
                            if (localVersionArr.length > serverVersionArr.length) {
                                // Example: with local 1.1.5 (three parts) and server 1.2 (two
                                // parts), the server becomes 1.2.0 and is split again, so both
                                // arrays have three entries.
                                for (int i = 0; i < localVersionArr.length - serverVersionArr.length; i++) {
                                    serverVersion += ".0";
                                }
                                serverVersionArr = serverVersion.split("\\.");
                            } else {
                                // When the lengths are equal this loop runs zero times, and
                                // splitting again gives the same parts.
                                for (int i = 0; i < serverVersionArr.length - localVersionArr.length; i++) {
                                    localVersion += ".0";
                                }
                                localVersionArr = localVersion.split("\\.");
                            }
                            // Compares numbers from the left: the first greater server part marks
                            // an update, the first smaller one stops with isNew false, and
                            // all-equal parts mean no update. With 1.2.0 against 1.1.5, 1 equals 1
                            // and then 2 > 1 sets isNew; with 1.0.3 against 1.1.0, the second part
                            // gives 0 < 1 and the result is false. Because the parts are compared
                            // as numbers, 1.10 counts as newer than 1.9.
                            boolean isNew = false;
                            for (int i = 0; i < serverVersionArr.length; i++) {
                                if (Integer.parseInt(serverVersionArr[i]) > Integer.parseInt(localVersionArr[i])) {
                                    isNew = true;
                                    break;
                                } else if (Integer.parseInt(serverVersionArr[i]) == Integer.parseInt(localVersionArr[i])) {
                                    continue;
                                } else {
                                    break;
                                }
                            }
                            if (isNew) {
                                // High priority shows the dialog at once; other priorities wait
                                // 3000 ms. Both paths check isFinishing so that no dialog opens on
                                // a closing activity.
                                if (baseBean.getData().getPriority() == VersionDetectionDialog.VERSION_PRIORITY_HIGH) {
                                    if (!isFinishing()) {
                                        // The unpadded server version from the response is passed
                                        // on, and startUpdate builds the download path from it.
                                        showVersionDialog(baseBean.getData().getPriority(), baseBean.getData().getContent(), baseBean.getData().getVersion());
                                    }
                                } else {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isFinishing()) {
                                                showVersionDialog(baseBean.getData().getPriority(), baseBean.getData().getContent(), baseBean.getData().getVersion());
                                            }
                                        }
                                    }, 3000);
                                }
                            } else {
                                // Shown when the server version is not newer, including when it is
                                // equal, in the language of lastLanguageFlag.
                                ToastHelper.getInstance().displayToastCenterShort(
                                        lastLanguageFlag == Constants.LANGUAGE_CN ? getString(R.string.about_version_last_new) : getString(R.string.about_version_last_new_en));
                            }
                        } else {
                            netErrorMsg();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dismissWaitProgressDialog();
                        netErrorMsg();
                    }
                });
    }

    /**
     * The dialog type follows the priority; its yes button starts the download with the same
     * priority and version.
     */
    private void showVersionDialog(final int priority, String content, final String version) {
        versionDialog = new VersionDetectionDialog.Builder(this)
                .setType(priority)
                .setContent(content)
                .setOnYesClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startUpdate(priority, version);
                    }
                })
                .create();
        versionDialog.show();
    }

    private void startUpdate(int priority, String version) {
        // The server version string is inserted into the download path after a v prefix.
        UpDateDownLoadutil.startDownLoad(MyApplication.getInstance(), "https://app.download.example/android/v" + version + "/\u54c8\u4f5b\u7ba1\u7406\u5bfc\u5e08.apk");
        // Only low priority closes the dialog once the download starts; any other priority leaves
        // it on screen.
        if (priority == VersionDetectionDialog.VERSION_PRIORITY_LOW) {
            if (versionDialog != null && versionDialog.isShowing()) {
                versionDialog.dismiss();
            }
        }
    }

    @Override
    public String getLastPath() {
        return path;
    }

    @Override
    public String getLastTitle() {
        // Both title getters read the current title view text, which is empty between a language
        // tap and its callback.
        return titleBuilder.getText().getText().toString();
    }

    @Override
    public String getTitleText() {
        return titleBuilder.getText().getText().toString();
    }

    @Override
    public MWebView getWv() {
        // This screen has no web view, so none is returned.
        return null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-labels only when the stored flag differs from the one last applied, for example after
        // another screen has changed the language.
        int currentLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (lastLanguageFlag != currentLanguageFlag) {
            switchLanguage();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_about_update:
                checkVersion();
                break;
            case R.id.tv_about_agreement:
                // The three document links open the common route with the same local asset page,
                // differing only in type 1, 2 or 3.
                toActivity("/hmm/common", "file:///android_asset/index.html#/agreementdetail?type=1&isAndroid=1");
                break;
            case R.id.tv_about_policy:
                toActivity("/hmm/common", "file:///android_asset/index.html#/agreementdetail?type=2&isAndroid=1");
                break;
            case R.id.tv_about_copyright:
                toActivity("/hmm/common", "file:///android_asset/index.html#/agreementdetail?type=3&isAndroid=1");
                break;
        }
    }
}
