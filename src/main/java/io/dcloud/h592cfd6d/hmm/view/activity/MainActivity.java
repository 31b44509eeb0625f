/*
 * Hosts the app's main tabbed screen, where a CustomNavBar built from a stored module list drives
 * onSelect, which lazily adds and then shows or hides three fragments in fl_main. Startup parses
 * the "system_detection" preference, applies language labels, and then either runs a version check
 * or calls initModel directly; the version-check callbacks call initModel on every path except a
 * high-priority update. A once-per-second Timer counts active seconds in timeNum, shared under
 * this activity's lock with sendStatement. The count is flushed through StatementThread after five
 * minutes, on back press, or on a web view dump. A fetched "last study" banner slides with touch
 * drags, and a polling broadcast forwards message counts to the journey fragment.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.BaseBean;
import io.dcloud.h592cfd6d.hmm.bean.LastStudyBean;
import io.dcloud.h592cfd6d.hmm.bean.ModuleConfigBean;
import io.dcloud.h592cfd6d.hmm.bean.PageConfigBean;
import io.dcloud.h592cfd6d.hmm.bean.VersionDetectionBean;
import io.dcloud.h592cfd6d.hmm.service.PollingMessageService;
import io.dcloud.h592cfd6d.hmm.service.WebViewManager;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.LogUtil;
import io.dcloud.h592cfd6d.hmm.utils.PollingUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatementHttpUtil;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.UpDateDownLoadutil;
import io.dcloud.h592cfd6d.hmm.view.customview.CustomNavBar;
import io.dcloud.h592cfd6d.hmm.view.customview.CustomVerticalCenterSpan;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.dialog.VersionDetectionDialog;
import io.dcloud.h592cfd6d.hmm.view.fragments.MyJourneyFragment;
import io.dcloud.h592cfd6d.hmm.view.fragments.StudyFragment;
import io.dcloud.h592cfd6d.hmm.view.fragments.TodayFragment1;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ARouter under "/main/activity", and acts as the nav bar's select listener, so
 * each tab tap arrives in onSelect with the tab position and the module id.
 */
@Route(path = "/main/activity")
public class MainActivity extends BaseActivity implements CustomNavBar.OnSelectListener {


    private FrameLayout fl_main;
    private CustomNavBar nav_main;
    /**
     * Fragment fields stay null until onSelect first picks their tab, which is why most uses here
     * check for null first.
     */
    private TodayFragment1 hf;
    private MyJourneyFragment nf;
    private StudyFragment cf;
    private RelativeLayout bottom_last_study;
    private TextView tv_last_study_title;
    /**
     * Cached copy of the "language_flag" preference; onRestart compares it with the stored value
     * to detect a language change made while this screen was stopped.
     */
    private int lastLanguageFlag = Constants.LANGUAGE_DUFAULT;
    private Timer timer;
    /**
     * Both flags are volatile because the Timer thread, the UI thread and the dump thread all read
     * them; timerIsrun gates counting without cancelling the timer.
     */
    private volatile boolean timerIsrun = false;
    /**
     * Seconds counted while timerIsrun is true; it is reset under the activity's monitor, the same
     * lock MyTimerTask holds while incrementing it.
     */
    private volatile int timeNum;
    private VersionDetectionDialog VersionDialog;
    /**
     * Priority of the dialog currently offered; startUpdate reads it to decide whether the dialog
     * may be dismissed once the download starts.
     */
    private int priority = VersionDetectionDialog.VERSION_PRIORITY_LOW;
    private static final int REQUEST_STORAGE = 1;
    /**
     * Request code used to match the result of the install-sources settings screen in
     * onActivityResult.
     */
    private int INSTALL_PERMISS_CODE = 1;
    private String netVersion;
    /**
     * Tab position that was selected before the current selection; hideAllFragment reloads it from
     * "index_flag" just before onSelect stores the new position.
     */
    private int lastIndex = 0;
    /**
     * Both storage permissions must be granted before the update download;
     * onRequestPermissionsResult refers to them by index 0 and 1.
     */
    private static String[] PERMISSIONS_CEMERA = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Taken from the "isOne" extra; when true, startup runs the version check first and initModel
     * reports nativeStatus 1 to the shared web view.
     */
    public Boolean isone;
    private MyReceiver receiver;
    /**
     * Module list parsed at creation; nav bar positions index into this list, so removing an entry
     * shifts every later position down by one.
     */
    private List<PageConfigBean> pageConfigBeans;

    /**
     * Last banner animation, kept so that showLastStudyAnim can refuse to start a new one while
     * this one is still running.
     */
    private ObjectAnimator objectAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is turned off here, so back navigation goes only through onBackPressed.
        getSwipeBackLayout().setEnableGesture(false);
        StatusBarUtil.setTransparentForImageView(this, null);
        setContentView(R.layout.activity_main);
        isone = getIntent().getExtras().getBoolean("isOne", false);
        fl_main = (FrameLayout) findViewById(R.id.fl_main);
        bottom_last_study = (RelativeLayout) findViewById(R.id.bottom_last_study);
        nav_main = (CustomNavBar) findViewById(R.id.nav_main);

        // Gson returns null for an empty stored string and throws on malformed JSON; either way
        // getModules fails inside the try, and the catch leaves an empty list, so the nav bar gets
        // no entries.
        try {
            Gson gson = new Gson();
            ModuleConfigBean moduleConfigBean = gson.fromJson(SPUtils.getString(MainActivity.this, "system_detection", ""), ModuleConfigBean.class);
            pageConfigBeans = moduleConfigBean.getModules();
        } catch (Exception e) {
            pageConfigBeans = new ArrayList<>();
        }
        // For one account id, which differs between debug and release builds, the first module
        // whose id equals TODAY_TYPE is dropped. The loop breaks right after the removal, so only
        // one entry is taken out and no index shifts under the loop.
        if (LogUtil.isDebug ? SPUtils.getUseBean().getAccountId() == 82 : SPUtils.getUseBean().getAccountId() == 41) {//该账号不显示 id 为 3 的模块
            for (int i = 0; i < pageConfigBeans.size(); i++) {
                if (pageConfigBeans.get(i).getId() == Constants.TODAY_TYPE) {
                    pageConfigBeans.remove(i);
                    break;
                }
            }
        }
        // The data must be set before initModel runs, because initModel reads nav_main.getData()
        // and returns early when it is empty.
        nav_main.setData(pageConfigBeans);
        nav_main.setSelectListener(this);
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        // Operation 0 only relabels and starts the timer; it does not reload any fragment, since
        // none exist yet.
        switchLanguage(0);
        // With isone set, initModel is deferred into the checkVersion callbacks, so tab selection
        // and polling start only after the version response or an error.
        if (isone) {
            checkVersion();
        } else {
            initModel();
        }
        // Type 0 always requests the banner, unlike the type 1 refresh, which is skipped once the
        // user has closed the banner.
        getLastStudyPosition(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When MyApplication.isBackground reports true, only counting is paused and the timer
        // thread keeps ticking idle; otherwise the timer is cancelled and dropped, so onRestart or
        // a touch must create a new one.
        if (MyApplication.isBackground(this)) {
            if (timer != null) {
                timerIsrun = false;
            }
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
                timerIsrun = false;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the stored language because another screen may have changed it;
        // switchLanguage(1) then reloads all existing fragments in the new language.
        int flag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (lastLanguageFlag != flag) {
            lastLanguageFlag = flag;
            switchLanguage(1);
        }
        // A new timer is created only when none exists. With an existing paused timer, setting
        // timerIsrun below is enough to resume counting from the current timeNum.
        if (!timerIsrun && timer == null) {
            synchronized (this) {
                timeNum = 0;
            }
            timer = new Timer();
            MyTimerTask myTimerTask = new MyTimerTask();
            timer.schedule(myTimerTask, 0, 1000);
        }
        timerIsrun = true;
        // Refreshes the visible journey fragment and the banner after the activity returns to the
        // foreground.
        refrshData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fl_main.removeAllViews();
        fl_main = null;
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(hf);
        transaction.remove(nf);
        transaction.remove(cf);
        hf = null;
        nf = null;
        cf = null;
        // The receiver is registered only in initModel, and only for accounts other than id 19, so
        // it can still be null here.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }


        // Mirrors the account check in initModel, so the polling service is stopped only where it
        // was started.
        if (SPUtils.getUseBean().getAccountId() != 19) {
            PollingUtils.stopPollingService(this, PollingMessageService.class, "hmm.service.PollingMessageService");
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (VersionDialog != null) {
            if (VersionDialog.isShowing()) {
                VersionDialog.dismiss();
            }
            VersionDialog = null;
        }
    }

    @Override
    public String getLastPath() {
        // Maps lastIndex 0, 1 or 2 to the same tab number in the asset URL; any other value falls
        // back to tab 0, for example lastIndex 2 gives "...source?tab=2&isAndroid=1".
        int tab = lastIndex;
        if (tab == 0) {
            return "file:///android_asset/index.html#/source?tab=0&isAndroid=1";
        } else if (tab == 1) {
            return "file:///android_asset/index.html#/source?tab=1&isAndroid=1";
        } else if (tab == 2) {
            return "file:///android_asset/index.html#/source?tab=2&isAndroid=1";
        }
        return "file:///android_asset/index.html#/source?tab=0&isAndroid=1";

    }

    @Override
    public String getLastTitle() {
        String title = "";
        int tab = lastIndex;
        // Each title resource must have at least two characters: substring(2) drops the first two
        // and trim removes the spaces around the remainder. The same rule holds in getTitleText.
        if (lastLanguageFlag == Constants.LANGUAGE_EN) {
            if (tab == 0) {
                title = getString(R.string.tab_home_back_en);
            } else if (tab == 1) {
                title = getString(R.string.tab_source_back_en);
            } else if (tab == 2) {
                title = getString(R.string.tab_mycenter_back_en);
            }
        } else {
            if (tab == 0) {
                title = getString(R.string.tab_home_back);
            } else if (tab == 1) {
                title = getString(R.string.tab_source_back);
            } else if (tab == 2) {
                title = getString(R.string.tab_mycenter_back);
            }
        }
        return title.substring(2).trim();
    }

    @Override
    public String getTitleText() {
        boolean isHome = false;
        boolean isMine = false;
        boolean isSource = false;
        // The tab is derived from which fragment is visible rather than from lastIndex. When none
        // is visible the result is 0, the home title, and the source fragment wins if more than
        // one is visible.
        if (hf != null) {
            isHome = hf.isVisible();
        }
        if (nf != null) {
            isMine = nf.isVisible();
        }
        if (cf != null) {
            isSource = cf.isVisible();
        }
        int tab = 0;
        if (isMine) {
            tab = 1;
        }
        if (isSource) {
            tab = 2;
        }
        String title = "";
        // Here tab 1 selects the my-center string and tab 2 the source string; getLastTitle pairs
        // them the other way round.
        if (lastLanguageFlag == Constants.LANGUAGE_EN) {
            if (tab == 0) {
                title = getString(R.string.tab_home_back_en);
            } else if (tab == 1) {
                title = getString(R.string.tab_mycenter_back_en);
            } else if (tab == 2) {
                title = getString(R.string.tab_source_back_en);
            }
        } else {
            if (tab == 0) {
                title = getString(R.string.tab_home_back);
            } else if (tab == 1) {
                title = getString(R.string.tab_mycenter_back);
            } else if (tab == 2) {
                title = getString(R.string.tab_source_back);
            }
        }
        return title.substring(2).trim();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 退出应用的时候逻辑
     */
    @Override
    public void onBackPressed() {
        // Flushes the counted seconds before leaving; below 10 seconds sendStatement only resets
        // the count.
        sendStatement(timeNum);
        if (getWv() != null) {
            getWv().getWebView().evaluateJavascript("window.web.nativeStatus(" + 3 + ")", null);
        }
        // mFinish runs 500 ms later on the main looper, after the JavaScript status call has been
        // queued and the statement thread has started.
        new Handler().postDelayed(new Runnable() {//0.5秒后关闭
            public void run() {
                mFinish();
            }
        }, 500);
    }

    /**
     * 切换语言
     */
    public void switchLanguage(int oper) {
        // Any exception thrown while relabelling or reloading is printed and swallowed, so a
        // failed language switch leaves the screen as it was.
        try {
            nav_main.switchLanguage();
            lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
            if (lastLanguageFlag == Constants.LANGUAGE_CN) {//中文
                // The banner title is changed only when the banner is showing and its TextView has
                // already been looked up by a successful getLastStudyPosition call.
                if (bottom_last_study.getVisibility() == View.VISIBLE) {
                    if (tv_last_study_title != null) {
                        tv_last_study_title.setText(getString(R.string.last_study_title));
                    }
                }
            } else {
                if (bottom_last_study.getVisibility() == View.VISIBLE) {
                    if (tv_last_study_title != null) {
                        tv_last_study_title.setText(getString(R.string.last_study_title_en));
                    }
                }
            }
            // Operation 1 comes from onRestart after a language change and reloads every fragment
            // created so far; operation 0 skips this.
            if (oper == 1) {
                if (hf != null) {
                    hf.load();
                }
                if (cf != null) {
                    cf.reload();
                }
                if (nf != null) {
                    nf.reload();
                }

            }
            // Starts counting when no timer exists; otherwise the count is reset to zero, so a
            // language switch discards seconds not yet sent.
            if (timer == null) {
                timer = new Timer();
                MyTimerTask myTimerTask = new MyTimerTask();
                timer.schedule(myTimerTask, 0, 1000);
                timerIsrun = true;
            } else {
                synchronized (this) {
                    timeNum = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void initModel() {
        // The "flag" extra chooses the first tab: the saved position for MAIN_NORMAL, the study
        // module for MAIN_SOURCE, and position 0 for anything else.
        int status = getIntent().getExtras().getInt("flag", Constants.MAIN_NORMAL);
        if (status == Constants.MAIN_NORMAL) {
            int index = SPUtils.getInt(MyApplication.getInstance(), "index_flag", 0);
            // An empty module list returns here, which also skips starting polling and the
            // nativeStatus call below.
            if (nav_main.getData() == null || nav_main.getData().size() == 0) {
                return;
            }
            nav_main.setIndex(index);
            LogUtil.e("status 1:" + index);
        } else if (status == Constants.MAIN_SOURCE) {
            LogUtil.e("status 2:");
            int index = 1;
            // Searches for the first STUDY_TYPE module and falls back to position 1 when none is
            // found. For example, if the TODAY_TYPE entry was removed at startup, the study module
            // may sit at position 0.
            for (int i = 0; i < pageConfigBeans.size(); i++) {
                if (pageConfigBeans.get(i).getId() == Constants.STUDY_TYPE) {
                    index = i;
                    break;
                }
            }
            nav_main.setIndex(index);
        } else {
            nav_main.setIndex(0);
        }
        //启动轮询服务
        if (SPUtils.getUseBean().getAccountId() != 19) {
            // Starts the polling service with interval argument 7 and registers MyReceiver for the
            // "com.hmm.polling.receive" broadcasts it listens for.
            PollingUtils.startPollingService(this, 7, PollingMessageService.class, "hmm.service.PollingMessageService");
            receiver = new MyReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.hmm.polling.receive");
            registerReceiver(receiver, intentFilter);
        }
        if (isone) {
            // Uses the shared WebViewManager web view, the same one getWv returns, to report
            // status 1 to the page.
            WebViewManager.getInstance().getmWebView().getWebView().evaluateJavascript("window.web.nativeStatus(" + 1 + ")", null);
        }
    }


    private void getLastStudyPosition(int type) {
        // Type 1 is the foreground refresh; it does nothing once the user has closed the banner
        // (GONE), while type 0 always asks the server.
        if (type == 1) {//说明可以跳过
            if (bottom_last_study.getVisibility() == View.GONE) {
                return;
            }
        }
        OkGo.<String>get(Constants.API_LAST_STUDY)
                .headers("api-token", SPUtils.getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only a successful status shows the banner; onError is not overridden
                        // here, so a network failure leaves the banner's visibility unchanged.
                        boolean status = SystemUtil.getStatus(response.body());
                        if (status) {
                            String data = SystemUtil.getJsData(response.body());
                            final LastStudyBean lastStudyBean = new Gson().fromJson(data, LastStudyBean.class);
                            bottom_last_study.setVisibility(View.VISIBLE);
                            tv_last_study_title = (TextView) findViewById(R.id.tv_last_study_title);
                            TextView tv_last_study_name = (TextView) findViewById(R.id.tv_last_study_name);
                            ImageView iv_last_study_img = (ImageView) findViewById(R.id.iv_last_study_img);
                            // The cover image is decoded at a 34 dp square and centre-cropped; an
                            // empty image URL loads the local placeholder at the same size.
                            if (!TextUtils.isEmpty(lastStudyBean.getImage())) {
                                Glide.with(MainActivity.this)
                                        .load(lastStudyBean.getImage())
                                        .placeholder(R.mipmap.insight_cover)
                                        .override(DisplayUtils.dp2px(MyApplication.getInstance(), 34), DisplayUtils.dp2px(MyApplication.getInstance(), 34))
                                        .centerCrop()//对于特殊比例图片 剪切有部分内容
                                        .error(R.mipmap.ic_launcher)
                                        .into(iv_last_study_img);
                            } else {
                                Glide.with(MainActivity.this)
                                        .load(R.mipmap.insight_cover)
                                        .override(DisplayUtils.dp2px(MyApplication.getInstance(), 34), DisplayUtils.dp2px(MyApplication.getInstance(), 34))
                                        .into(iv_last_study_img);
                            }

                            tv_last_study_title.setText(lastLanguageFlag == Constants.LANGUAGE_EN ? getString(R.string.last_study_title_en) : getString(R.string.last_study_title));
                            tv_last_study_name.setText(lastStudyBean.getName());

                            // Slides the banner to translationY 0, undoing any earlier hide
                            // animation.
                            showLastStudyAnim(true);

                            // Closing sets GONE, which also blocks later type 1 refreshes and
                            // makes showLastStudyAnim return early.
                            findViewById(R.id.iv_last_study_close).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bottom_last_study.setVisibility(View.GONE);
                                }
                            });

                            findViewById(R.id.ll_last_study_main).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.append("file:///android_asset/index.html#");
                                    if (lastStudyBean.getType() == 1) {
                                        stringBuilder.append("/content?lesson=");
                                        stringBuilder.append(lastStudyBean.getId());
                                    } else if (lastStudyBean.getType() == 2) {
                                        if (lastStudyBean.getCate() == 3) {
                                            stringBuilder.append("/view?id=");
                                            stringBuilder.append(lastStudyBean.getId());
                                            stringBuilder.append("&type=2");
                                            stringBuilder.append("&com=1");
                                        } else {
                                            stringBuilder.append("/view?id=");
                                            stringBuilder.append(lastStudyBean.getId());
                                            stringBuilder.append("&type=2");
                                        }
                                    }
                                    stringBuilder.append("&isAndroid=1");
                                    // Opens the built path on the "/hmm/common" route.
                                    ARouter.getInstance().build("/hmm/common")
                                            .withString("path", stringBuilder.toString())
                                            .navigation();
                                }
                            });
                        } else {
                            bottom_last_study.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onSelect(int position, int pageId) {
        // position is the nav bar index and pageId the module id; the switch keys on the id, so
        // the tab order from the stored config does not matter here.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Must run before the new position is saved, because it copies the previous saved position
        // into lastIndex for the reload checks below.
        hideAllFragment(transaction);
        switch (pageId) {
            case Constants.TODAY_TYPE:
                if (hf == null) {
                    hf = TodayFragment1.newInstance(dumpListener, touchListener, myScrollListener);
                    transaction.add(R.id.fl_main,hf);
                } else {
                    transaction.show(hf);
                    // The today and journey fragments reload only when the user arrives from a
                    // different tab; the study fragment is just shown again. An unknown pageId
                    // leaves every fragment hidden.
                    if (lastIndex != position) {
                        hf.reLoad();
                    }
                }
                break;
            case Constants.STUDY_TYPE:
                if (cf == null) {
                    cf = StudyFragment.newInstance(dumpListener, touchListener, myScrollListener);
                    transaction.add(R.id.fl_main,cf);
                } else {
                    transaction.show(cf);
                }
                break;
            case Constants.JOURNEY_TYPE:
                if (nf == null) {
                    nf = MyJourneyFragment.newInstance(dumpListener, touchListener, myScrollListener);
                    transaction.add(R.id.fl_main,nf);
                } else {
                    transaction.show(nf);
                    if (lastIndex != position) {
                        nf.reload();
                    }
                }
                break;

        }
        // The saved position feeds the next hideAllFragment call and the MAIN_NORMAL start in
        // initModel.
        SPUtils.saveInt(MyApplication.getInstance(), "index_flag", position);
        // Allows committing after the state has been saved, for example when a selection arrives
        // late, without an exception being thrown.
        transaction.commitAllowingStateLoss();
    }


    /**
     * 检测版本
     */

    private void checkVersion() {
        OkGo.<String>get(Constants.API_CHECK_VERSIONS)
                .headers("api-token", SPUtils.getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Type baseType = new TypeToken<BaseBean<VersionDetectionBean>>() {
                        }.getType();
                        LogUtil.e(response.body());
                        final BaseBean<VersionDetectionBean> baseBean = new Gson().fromJson(response.body(), baseType);
                        // A missing payload or a code other than 1 skips the comparison and sets
                        // up the screen at once.
                        if (baseBean.getCode() == 1 && baseBean.getData() != null) {
                            netVersion = baseBean.getData().getVersion();
                            String newVersion = netVersion;
                            String currentVersion = DisplayUtils.getPackageName(MyApplication.getInstance());
                            // Versions are split on dots, and the shorter one is padded with ".0"
                            // until both arrays have equal length. For example, server "2.1"
                            // against current "2.0.5" becomes "2.1.0": 2 equals 2, then 1 is
                            // greater than 0, so an update is offered. "2.0" against "2.0.0"
                            // compares equal, so no update is offered.
                            String[] netVersionArr = newVersion.split("\\.");
                            String[] currentVersionArr = currentVersion.split("\\.");
                            if (netVersionArr.length > currentVersionArr.length) {
                                int num = netVersionArr.length - currentVersionArr.length;
                                for (int i = 0; i < num; i++) {
                                    currentVersion += ".0";
                                }
                                currentVersionArr = currentVersion.split("\\.");
                            } else {
                                int num = currentVersionArr.length - netVersionArr.length;
                                for (int i = 0; i < num; i++) {
                                    newVersion += ".0";
                                }
                                netVersionArr = newVersion.split("\\.");
                            }

                            boolean isUpdate = false;
                            // The comparison stops at the first differing segment: a larger server
                            // segment means update, a smaller one means none.
                            for (int i = 0; i < netVersionArr.length; i++) {
                                if (Integer.parseInt(netVersionArr[i]) > Integer.parseInt(currentVersionArr[i])) {
                                    isUpdate = true;
                                    break;
                                } else if (Integer.parseInt(netVersionArr[i]) < Integer.parseInt(currentVersionArr[i])) {
                                    break;
                                }
                            }
                            if (isUpdate) {
                                // A high-priority update shows the dialog at once and never calls
                                // initModel, so no tab is selected behind it. A low-priority
                                // update sets up the screen first and shows the dialog after 3
                                // seconds, but only if the activity is not finishing.
                                if (baseBean.getData().getPriority() == VersionDetectionDialog.VERSION_PRIORITY_HIGH) {
                                    showVersionDialog(baseBean.getData().getPriority(), baseBean.getData().getContent());
                                } else {
                                    initModel();
                                    postDelayHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isFinishing()) {
                                                showVersionDialog(baseBean.getData().getPriority(), baseBean.getData().getContent());
                                            }
                                        }
                                    }, 3000);
                                }
                            } else {
                                initModel();
                            }
                        } else {
                            initModel();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed request still calls initModel, so the tabs and polling start
                        // even without a version answer.
                        initModel();
                    }
                });
    }

    private void showVersionDialog(int priority, String content) {
        // Stores the priority for startUpdate. On API 23 and above, the yes button goes through
        // the storage permission check before any download starts.
        this.priority = priority;
        VersionDialog = new VersionDetectionDialog.Builder(this)
                .setType(priority)
                .setContent(content)
                .setOnYesClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            showSetPermission();
                        } else {
                            startUpdate();
                        }
                    }
                })
                .create();
        VersionDialog.show();
    }

    @Deprecated
    private void startInstallPermissionSettingActivity() {
        //注意这个是8.0新API
        Uri packageURI = Uri.parse("package:" + getPackageName());
        // Opens the system page for allowing installs from unknown sources for this package; the
        // result returns to onActivityResult under INSTALL_PERMISS_CODE.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, INSTALL_PERMISS_CODE);
    }

    private void showSetPermission() {
        int permission = ActivityCompat.checkSelfPermission(MyApplication.getInstance(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int permission1 = ActivityCompat.checkSelfPermission(MyApplication.getInstance(),
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // Both storage permissions are required. If either is missing, both are requested and the
        // flow continues in onRequestPermissionsResult.
        if (permission != PackageManager.PERMISSION_GRANTED || permission1 != PackageManager.PERMISSION_GRANTED) {
            // 没有读写的权限，去申请权限，会弹出对话框
            requestPermissions(PERMISSIONS_CEMERA, REQUEST_STORAGE);
        } else {
            startUpdate();
        }
    }

    private void startUpdate() {
        // Downloads the package whose path embeds netVersion, the value set by the last successful
        // version check.
        UpDateDownLoadutil.startDownLoad(MyApplication.getInstance(), "https://downloads.example/android/v" + netVersion + "/哈佛管理导师.apk");
        // Only a low-priority dialog is dismissed once the download starts; a high-priority one
        // stays on screen.
        if (priority == VersionDetectionDialog.VERSION_PRIORITY_LOW) {
            if (VersionDialog != null) {
                if (VersionDialog.isShowing()) {
                    VersionDialog.dismiss();
                }
            }
        }
    }

    /**
     * @param str 长度不能小于2
     */

    private SpannableString getTabTextData(String str) {
        // The first two characters are drawn at an absolute 17 sp, and the rest gets the
        // vertical-centre span and a sans-serif face. A string shorter than two characters makes
        // the first setSpan throw, because the span end would exceed the text length.
        SpannableString spannableString = new SpannableString(str);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) DisplayUtils.sp2px(MyApplication.getInstance(), 17));
        spannableString.setSpan(absoluteSizeSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//Spannable.SPAN_EXCLUSIVE_EXCLUSIVE概述前后这个字符输入不会占用这个span
        spannableString.setSpan(new CustomVerticalCenterSpan(12), 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TypefaceSpan typefaceSpan = new TypefaceSpan("sans-serif");
        spannableString.setSpan(typefaceSpan, 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void hideAllFragment(FragmentTransaction transaction) {
        // Besides hiding every created fragment, this refreshes lastIndex from the saved
        // preference, a side effect that onSelect relies on.
        lastIndex = SPUtils.getInt(MyApplication.getInstance(), "index_flag", 0);
        if (hf != null) {
            transaction.hide(hf);
        }
        if (cf != null) {
            transaction.hide(cf);
        }
        if (nf != null) {
            transaction.hide(nf);
        }
    }

    private void sendStatement(int timeNum) {
        // Counts under 10 seconds are discarded and reset, so brief visits send nothing.
        if (timeNum < 10) {
            synchronized (this) {
                this.timeNum = 0;
            }
            return;
        }
        String strValue = null;
        // The statement comes from whichever of the study or journey fragments is visible, with
        // the journey fragment winning if both are. With the today tab showing, strValue stays
        // null.
        if (cf != null) {
            if (cf.isVisible()) {
                strValue = cf.getStatement();
            }
        }
        if (nf != null) {
            if (nf.isVisible()) {
                strValue = nf.getStatement();
            }

        }
        // The count is reset only when something is sent; with no statement, the seconds keep
        // accumulating. The request runs on a new thread because this method is also called from
        // the UI thread.
        if (!TextUtils.isEmpty(strValue)) {
            Thread thread = new Thread(new StatementThread(strValue, timeNum));
            thread.start();
            synchronized (this) {
                this.timeNum = 0;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the install settings page resumes the update the same way the
        // dialog's yes button does.
        if (requestCode == INSTALL_PERMISS_CODE) {
            if (resultCode == RESULT_OK) {
                if (Build.VERSION.SDK_INT >= 23) {
                    showSetPermission();
                } else {
                    startUpdate();
                }
            }
        } else if (requestCode == MyJourneyFragment.REQUEST_CODE_CHANGE_INFO) {
            if (nf != null) {
                nf.getMyInfo();
            }
        }
    }

    private void refrshData() {
        // Only the journey fragment is actually reloaded when visible; the other two isVisible
        // results are not used.
        if (hf != null) {
            hf.isVisible();
        }
        if (cf != null) {
            cf.isVisible();
        }
        if (nf != null) {
            if (nf.isVisible()) {
                nf.reload();
            }
        }
        // Type 1 refreshes the banner only if the user has not closed it.
        getLastStudyPosition(1);
    }

    @Override
    public MWebView getWv() {
        // Every call returns the WebViewManager singleton's web view, shared across screens rather
        // than owned by this activity.
        return WebViewManager.getInstance().getmWebView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE) {
            // Request for storage permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted. Start the update download.
                startUpdate();
            } else {
                // Permission request was denied.
                Toast.makeText(MyApplication.getInstance(), getResources().getText(R.string.camera_permission), Toast.LENGTH_SHORT)
                        .show();
                // When neither permission warrants a rationale after a denial, the system will not
                // ask again, so the app settings page is opened after 1.5 seconds instead.
                if (!shouldShowRequestPermissionRationale(PERMISSIONS_CEMERA[0]) && !shouldShowRequestPermissionRationale(PERMISSIONS_CEMERA[1])) {
                    postDelayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DisplayUtils.gotoSetting(MainActivity.this);
                        }
                    }, 1500);
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Runs once per second on the Timer thread. Ticks only count while timerIsrun is true, and at
     * 300 seconds (300 / 60 = 5) it sends, stops counting and resets. Counting then resumes only
     * when dispatchTouchEvent sees the next touch.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // Holds the same monitor as the synchronized blocks in sendStatement, so increments
            // and resets never interleave; the lock is reentrant, so the nested sendStatement call
            // does not block.
            synchronized (MainActivity.this) {
                if (timerIsrun) {
                    timeNum++;
                    if (timeNum / 60 >= 5) {//设置5分钟
                        sendStatement(timeNum);
                        timerIsrun = false;
                        timeNum = 0;
                    }
                }
            }
        }
    }


    /**
     * Sends one statement off the UI thread. The JSON form sends "newStatement" with mode 1 and
     * then "oldStatement" with mode 2; the string form calls sendStatementData once.
     */
    class StatementThread implements Runnable {
        private JSONObject value;
        private String strValue;
        private int timeNum;

        public StatementThread(JSONObject value, int timeNum) {
            this.value = value;
            this.timeNum = timeNum;
        }

        public StatementThread(String strValue, int timeNum) {
            this.strValue = strValue;
            this.timeNum = timeNum;
        }

        @Override
        public void run() {
            if (value != null) {
                try {
                    // A missing "newStatement" key throws before the old statement is sent, so
                    // neither is sent.
                    JSONObject newValue = value.getJSONObject("newStatement");
                    StatementHttpUtil.sendStatement(newValue, timeNum, 1);
                    JSONObject oldValue = value.getJSONObject("oldStatement");
                    StatementHttpUtil.sendStatement(oldValue, timeNum, 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                if (strValue != null) {
                    StatementHttpUtil.sendStatementData(strValue, timeNum);
                }
            }

        }
    }

    /**
     * Raw screen Y of the previous touch event, used to measure drag distance for the banner.
     */
    private int lastY;
    /**
     * Passed to each fragment; returning false leaves every touch unconsumed.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    private View.OnScrollChangeListener myScrollListener = new View.OnScrollChangeListener() {
        @Override
        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        }
    };


    /**
     * Each fragment gets this listener; a dump flushes the current count through sendStatement on
     * a new thread.
     */
    private MWebView.onDumpListener dumpListener = new MWebView.onDumpListener() {
        @Override
        public void onDump() {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    sendStatement(timeNum);
                }
            }.start();
        }
    };

    public void showLastStudyAnim(boolean isShow) {
        // Does nothing while the banner is closed or an animation is running, so repeated drag
        // events cannot stack animations.
        if (bottom_last_study.getVisibility() == View.GONE) {
            return;
        }
        // When hiding, the banner moves down by its measured height plus a 6 dp margin, so it ends
        // fully below its resting place in 300 ms.
        int diff = DisplayUtils.dp2px(MyApplication.getInstance(), 6);
        if (objectAnimator != null && objectAnimator.isRunning()) {
            return;
        }
        if (isShow) {
            objectAnimator = ObjectAnimator.ofFloat(bottom_last_study, "translationY", 0f);
            objectAnimator.setDuration(300);
            objectAnimator.start();
        } else {

            objectAnimator = ObjectAnimator.ofFloat(bottom_last_study, "translationY", bottom_last_study.getMeasuredHeight() + diff);
            objectAnimator.setDuration(300);
            objectAnimator.start();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch resumes counting and creates the timer if onStop cancelled it, so idle time
        // without touches after the five-minute flush is not counted.
        if (!timerIsrun) {
            if (timer == null) {
                timer = new Timer();
                MyTimerTask myTimerTask = new MyTimerTask();
                timer.schedule(myTimerTask, 0, 1000);
            }
            timerIsrun = true;
        }
        if (bottom_last_study.getVisibility() == View.VISIBLE) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = (int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // dy is measured against the previous event, not the drag start, so each move
                    // must travel more than 20 px. A positive dy, raw Y increasing, shows the
                    // banner and a negative one hides it.
                    int dy = (int) ev.getRawY() - lastY;
                    if (dy > 20) {
                        //上滑
                        showLastStudyAnim(true);
                    } else if (dy < -20) {
                        showLastStudyAnim(false);
                    }
                    lastY = (int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    lastY = (int) ev.getRawY();
                    break;
            }
        }
        // The event is always passed on, so the banner logic never blocks touches to the
        // fragments.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Registered in initModel for the polling broadcast; it forwards the unread count to the
     * journey fragment once that fragment exists.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            /* 取得Intent中的附加資料 */
            String count = intent.getStringExtra("count");
            // The "count" extra must be a non-negative integer after trimming, for example " 3 "
            // gives 3. Empty, non-numeric or negative values are ignored.
            if (TextUtils.isEmpty(count)) {
                return;
            }
            int msgCount;
            try {
                msgCount = Integer.parseInt(count.trim());
            } catch (NumberFormatException e) {
                return;
            }
            if (msgCount < 0) {
                return;
            }
            LogUtil.e("接收到服务" + msgCount);
            if (nf != null) {
                nf.setMsgCount(msgCount);
            }
        }
    }
}
