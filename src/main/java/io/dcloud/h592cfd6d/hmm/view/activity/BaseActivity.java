/*
 * Base for the app's screens: it adds left-edge swipe-to-close, a connectivity broadcast receiver,
 * a wait dialog, ARouter navigation helpers, permission checks and a fixed font scale. For the
 * exact classes listed in checkStatementClass it also runs a one-second Timer that counts time on
 * screen in timeNum and sends enter or leave tracking events through StatementHttpUtil. timeNum
 * and timerIsrun are shared between the UI thread and the timer thread; touches, onStop, onRestart
 * and onDestroy pause, resume or cancel counting, and mFinish or toActivity send the leave event
 * once ten seconds or more have been counted. The extras path, lastPath and lastTitle flow from
 * toActivity into the next screen's onCreate and are kept across recreation.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import android.app.Dialog;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.service.NetWorkStateReceiver;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.LogUtil;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatementHttpUtil;
import io.dcloud.h592cfd6d.hmm.utils.StatementObjectUtils;
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public abstract class BaseActivity extends SwipeBackActivity {

    /**
     * Path of the screen that opened this one, read from the lastPath extra.
     */
    public String lastPath = "";

    public String lastTitle = "";

    /**
     * This screen's own route or H5 address, read from the path extra and used as the tracking
     * object id.
     */
    public String path = "";

    public StatementTimer myTimerTask;
    public Timer timer;//埋点计时器
    /**
     * Seconds counted by StatementTimer on the timer thread; volatile because the UI thread reads
     * and resets it.
     */
    public volatile int timeNum = 0;//计时器多少秒
    /**
     * Whether the timer task should count; clearing it pauses counting without cancelling the
     * Timer.
     */
    public volatile boolean timerIsrun = false;//计时器是否运行中


    //  监听网络断开
    private NetWorkStateReceiver networkChangeReceiver;
    private IntentFilter intentFilter;
    private Dialog waitDialog;


    /**
     * Carries delayed work such as the settings jump in checkPermissionRation; cleared in
     * onDestroy.
     */
    public Handler postDelayHandler = new Handler();
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On Android O and later, when DisplayUtils reports a translucent or floating window,
        // fixOrientation runs before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (DisplayUtils.isTranslucentOrFloating(this)) {
                DisplayUtils.fixOrientation(this);
            }
        }
        super.onCreate(savedInstanceState);


        // Extras are only read on a fresh start; after recreation onRestoreInstanceState fills the
        // same fields.
        if (savedInstanceState == null) {
            lastPath = getIntent().getStringExtra("lastPath");
            lastTitle = getIntent().getStringExtra("lastTitle");
            path = getIntent().getStringExtra("path");
        }


        // 进行断网监听
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetWorkStateReceiver();
        // Registered for every screen and unregistered in onDestroy, so each screen instance holds
        // its own receiver.
        registerReceiver(networkChangeReceiver, intentFilter);

        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The swipe zone is a tenth of the screen width, e.g. 108px on a 1080px wide display.
        mSwipeBackLayout.setEdgeSize(screenWidth / 10);
        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
                // Once a swipe passes 30% and starts settling, the screen closes through mFinish,
                // so the leave event is sent as for the back button.
                if (state == SwipeBackLayout.STATE_SETTLING && scrollPercent > 0.3F) {
                    mFinish();
                }
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {

            }

            @Override
            public void onScrollOverThreshold() {

            }
        });

        //如果是埋点类  1s定时一次
        if (checkStatementClass()) {
            // Only the listed classes count time; for every other screen no timer exists until a
            // touch or restart, and those paths check the class again.
            timeNum = 0;//计时器归零
            timer = new Timer();

            if (myTimerTask != null) {
                myTimerTask.cancel();//将原任务从队列中移除
                myTimerTask = null;
            }

            myTimerTask = new StatementTimer();
            // First run with no delay, then every 1000ms on the Timer's own thread.
            timer.schedule(myTimerTask, 0, 1000);//1秒执行一次
            timerIsrun = true;
        }
    }


    /**
     * 发送埋点
     *
     * @param type 发送类型
     */
    public void sendStatementData(int type) {
        // Type 1 sends an enter event with this screen's title, its path and the parent's path and
        // title, using the stored language (English if none). Type 2 sends a leave event with
        // timeNum as the duration. Other types send nothing, and any exception is only printed.
        try {

            if (type == 1) {//进入
                StatementHttpUtil.sendStatementData(new StatementObjectUtils.StatementBuilder()
                        .type(type)
                        .setObjectName(getTitleText(), SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_EN))
                        .setObjectId(path)
                        .setContextParent(lastPath, lastTitle, SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_EN), "page")
                        .create(), null);
            } else if (type == 2) {//离开

                StatementHttpUtil.sendStatementData(new StatementObjectUtils.StatementBuilder()
                        .type(type)
                        .setObjectId(path)
                        .create(), timeNum);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Title text recorded as the tracked object's name in the enter event.
     */
    public abstract String getTitleText();


    /**
     * 在8.0新特性 不能设置屏幕方向
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On Android O and later, orientation requests from a translucent or floating window are
        // dropped here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (DisplayUtils.isTranslucentOrFloating(this)) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press resumes counting when it was paused; a Timer is only created if none exists,
        // e.g. after onStop cancelled it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //按下
            if (checkStatementClass() && !timerIsrun) {
                if (timer == null) {
                    timer = new Timer();

                    if (myTimerTask != null) {
                        myTimerTask.cancel();//将原任务从队列中移除
                        myTimerTask = null;
                    }
                    myTimerTask = new StatementTimer();//新建一个任务
                    timer.schedule(myTimerTask, 0, 1000);//1秒执行一次
                }
                timerIsrun = true;

            }

        }
        return super.dispatchTouchEvent(ev);
    }

    public void mFinish() {
        // The leave event is skipped for stays under ten seconds, and also after the five-minute
        // auto stop resets the count.
        if (checkStatementClass() && timeNum >= 10) {
            sendStatementData(2);
        }
        // Closes with no exit animation and ignores calls while already finishing.
        if (!isFinishing()) {
            super.finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        mFinish();
    }


    /**
     * 显示进度dialog
     */
    public void showWaitProgressDialog() {
        // One dialog per screen is reused; it cannot be cancelled by back or an outside tap, so
        // callers must call dismissWaitProgressDialog.
        if (waitDialog == null) {
            waitDialog = new Dialog(this);
            waitDialog.setContentView(R.layout.dialog_wait_progress);
            waitDialog.setCanceledOnTouchOutside(false);
            waitDialog.setCancelable(false);
        }
        Window dialogWindow = waitDialog.getWindow();
        Drawable drawable = new ColorDrawable(getColor(R.color.transparent));
        dialogWindow.setBackgroundDrawable(drawable);
        // Transparent background with no dimming shows only the dialog layout over the screen.
        dialogWindow.setDimAmount(0);
        dialogWindow.setGravity(Gravity.CENTER);
        waitDialog.show();
    }


    /**
     * 隐藏进度dialog
     */
    public void dismissWaitProgressDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    public Dialog getWaitDialog() {
        return waitDialog;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(networkChangeReceiver);
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            waitDialog = null;
        }
        // Removes pending delayed work such as the settings jump, so it cannot run after the
        // screen is gone.
        postDelayHandler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (myTimerTask != null) {
            myTimerTask.cancel();//将原任务从队列中移除
            myTimerTask = null;
        }
    }

    public void netErrorMsg() {
        // Chooses the English or Chinese network error text from the stored language, English if
        // none is stored.
        int flag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_EN);
        ToastHelper.getInstance().displayToastCenterShort(flag == Constants.LANGUAGE_EN ?
                getString(R.string.net_error_en) : getString(R.string.net_error));
    }

    /**
     * 原生界面跳转
     *
     * @param url 路由路径
     */
    public void toActivity(String url) {

        toActivity(url, null, null, null);
    }

    /**
     * 原生界面跳转
     *
     * @param url    路由路径
     * @param bundle 数据
     */
    public void toActivity(String url, Bundle bundle) {

        toActivity(url, null, bundle, null);
    }

    public void toActivity(String url, String h5url) {

        toActivity(url, h5url, null, null);
    }

    public void toActivity(String url, String h5url, Bundle bundle) {

        toActivity(url, h5url, bundle, null);
    }

    public void toActivity(String url, String h5url, Integer requestCode) {

        toActivity(url, h5url, null, requestCode);
    }


    /**
     * 原生界面跳转
     *
     * @param url    路由路径
     * @param h5url  h5地址
     * @param bundle 数据
     */
    public void toActivity(String url, String h5url, Bundle bundle, Integer requestCode) {
        // All overloads end here; a null h5url, bundle or requestCode simply skips that part.
        LogUtil.e(h5url + "原生路由路径");

        // Leaving for another screen sends the same leave event as closing, under the same
        // ten-second rule.
        if (checkStatementClass() && timeNum >= 10) {
            sendStatementData(2);
        }

        Postcard ard = ARouter.getInstance().build(url);
        if (bundle != null) ard.with(bundle);
        if (h5url != null) {
            //如果已经包含就不加了
            if (!h5url.contains("isAndroid=1")) {

                if (h5url.contains("?")) {
                    h5url = h5url + "&isAndroid=1";
                } else {
                    h5url = h5url + "?isAndroid=1";

                }

            }
            ard.withString("path", h5url);

        }

        // The next screen receives this screen's getLastPath and getLastTitle, which subclasses
        // may override to pass their own path and title.
        ard.withString("lastPath", getLastPath());
        ard.withString("lastTitle", getLastTitle());

        if (requestCode != null) {
            // With a request code the route starts for a result delivered to onActivityResult;
            // otherwise it is a plain launch.
            ard.navigation(this, requestCode);
        } else {
            ard.navigation();
        }


    }

    /**
     * 获取上一级的path
     */
    public String getLastPath() {
        // Turns a null or empty value into "" so it can be sent safely as an extra.
        if (TextUtils.isEmpty(lastPath)) {
            return "";
        }
        return lastPath;
    }

    public String getLastTitle() {
        if (TextUtils.isEmpty(lastTitle)) {
            return "";
        }
        return lastTitle;
    }

    public MWebView getWv() {
        return null;
    }


    /**
     * 申请权限后询问是否永远拒绝。
     */
    public void checkPermissionRation(final String[] permission) {
        // shouldShowRequestPermissionRationale returns false for a permission denied with "don't
        // ask again", so when it is false for every entry the settings page opens after one
        // second. An empty array also leads there.
        AtomicBoolean canECDismiss = new AtomicBoolean(false);
        for (int i = 0; i < permission.length; i++) {
            if (shouldShowRequestPermissionRationale(permission[i])) {
                canECDismiss.set(true);
            }
        }
        if (!canECDismiss.get()) {//禁止后不再询问 跳转到设置页去手动赋予权限
            postDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DisplayUtils.gotoSetting(BaseActivity.this);
                }
            }, 1000);
        }

    }


    /**
     * @return 检查权限获取情况，全部授予才返回true
     */
    public boolean checkPermissionIsGet(String[] permissions) {
        // Stops at the first permission not granted; an empty array returns true.
        AtomicBoolean isGetpermission = new AtomicBoolean(true);
        for (int i = 0; i < permissions.length; i++) {
            if (ActivityCompat.checkSelfPermission(MyApplication.getInstance(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                isGetpermission.set(false);
                break;
            }
        }
        return isGetpermission.get();
    }


    /**
     * Adds one second per run while counting. At 300 seconds (timeNum / 60 reaches 5) it sends the
     * leave event, pauses and resets to zero, so a long stay is reported in five-minute parts that
     * resume on the next touch.
     */
    protected class StatementTimer extends TimerTask {
        @Override
        public void run() {
            // Locks on the activity, the same lock onRestart takes to reset the count.
            synchronized (BaseActivity.this) {
                if (timerIsrun) {
                    ++timeNum;
                    if (timeNum / 60 >= 5) {
                        if (checkStatementClass()) {
                            sendStatementData(2);
                        }
                        timerIsrun = false;
                        timeNum = 0;
                    }
                }
            }

        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // When MyApplication.isBackground reports true, counting only pauses and the Timer is
        // kept; otherwise the Timer is cancelled and onRestart or a touch builds a new one.
        if (MyApplication.isBackground(this)) {//在后台

            if (timer != null) {
                timerIsrun = false;
            }
        } else {//在手机主界面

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
        //如果是埋点类  1s定时一次
        if (checkStatementClass()) {
            // Without a Timer a new one starts from zero; if a Timer still exists counting resumes
            // from the current timeNum.
            if (!timerIsrun && timer == null) {
                synchronized (this) {
                    timeNum = 0;//计时器归零
                }
                timer = new Timer();

                if (myTimerTask != null) {
                    myTimerTask.cancel();//将原任务从队列中移除
                    myTimerTask = null;
                }

                myTimerTask = new StatementTimer();
                timer.schedule(myTimerTask, 0, 1000);//1秒执行一次
                timerIsrun = true;
            } else {
                timerIsrun = true;
            }

        }
    }


    /**
     * 判断字体设置大小
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();    //这里注意别手残，调用自己的getResource会出现死循环导致stackoverflow
        // Forces a font scale of 1.0, so the system font size setting does not change text sizes
        // in these layouts.
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration c = resources.getConfiguration();
            c.fontScale = 1.0f;
            resources.updateConfiguration(c, resources.getDisplayMetrics());
        }
        return resources;
    }


    public boolean checkStatementClass() {
        // Compares exact runtime classes, so subclasses of these screens, and screens not listed
        // such as ActionDevelopActivity, never count time or send leave events.
        return getClass() == MyMentorActivity.class || getClass() == MyTeamActivity.class
                || getClass() == PersonalActivity.class
                || getClass() == ChangeOtherActivity.class || getClass() == AboutUsActivity.class//我的界面
                || getClass() == ClassTalkActivity.class || getClass() == TalkDetailActivity.class
                || getClass() == MyThinkActivity.class || getClass() == DailyCullingActivity.class || getClass() == MyCommentsActivity.class
                || getClass() == MyTripActivity.class;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the navigation extras so a recreated screen keeps its tracking ids and parent
        // context.
        outState.putString("path", path);
        outState.putString("lastTitle", lastTitle);
        outState.putString("lastPath", lastPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        lastPath = savedInstanceState.getString("lastPath");
        lastTitle = savedInstanceState.getString("lastTitle");
        path = savedInstanceState.getString("path");
    }

}
