/*
 * Plays one video, described by a JSON VideoBean in the intent, next to a web page loaded from the
 * app assets that supplies the learning-record objects. onCreate parses the intent and builds the
 * title bar and web view. Once storage permission is granted or not needed, it adds a 16:9
 * HmmVideoPlayer to the container and starts it. After the web page reports its second finished
 * load, the activity reads newStatement and oldStatement and starts a one-second Timer whose task
 * counts seconds into timeNum. That count is sent with both records on leaving, on the middle
 * icon, and at 300 ticks; timerIsrun lets onStop and onRestart pause, stop or restart the count.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.VideoBean;
import io.dcloud.h592cfd6d.hmm.service.WebViewManager;
import io.dcloud.h592cfd6d.hmm.utils.Config;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatementHttpUtil;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.videoplayer.HmmVideoPlayer;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放详情页
 */
@Route(path = "/hmm/video")
public class VideoActivity extends BaseActivity {
    /**
     * Parsed from the "data" extra; it is set whenever initView runs, because onCreate finishes
     * the activity instead when that extra is empty.
     */
    private VideoBean videoBean;
    /**
     * Passed to the player as it is; null when the intent has no "hdurl" extra.
     */
    private String hdurl;
    /**
     * Both records come from the web page's getStatementValue result and stay null until that
     * callback supplies them; sendStatement hands them to StatementHttpUtil with types 1 and 2.
     */
    private JSONObject newStatement;
    private JSONObject oldStatement;
    /**
     * Seconds counted by MyTimerTask; every read and write goes through the activity's monitor.
     */
    private int timeNum = 0;
    //更新title
    private TitleBuilder titleBuilder;
    //所属的学习版块
    private int videoType = 0;
    private int videoId = 0;
    //语言的标记，刚进来为0，之后设置为1为英文，2为中文，由SP设置，如果SP没有设置，那么为0
    private int lastLanguageFlag;
    //定时器，统计是否发送学习记录
    private Timer timer;
    //计时器是否在计时
    private volatile boolean timerIsrun = false;
    /**
     * The task currently scheduled; it is cancelled and replaced before each new schedule so that
     * only one task counts.
     */
    private MyTimerTask myTimerTask;
    private MWebView mWebView;
    /**
     * Request code matched in onRequestPermissionsResult to tell this storage request apart.
     */
    private final static int REQUEST_EXETER = 1;
    private static String[] PERMISSIONS_EXTER = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private HmmVideoPlayer webVieo;
    private RelativeLayout video_view_container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // uses it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparentForImageView(this, null);
        setContentView(R.layout.activity_video);
        String videoBeanStr = getIntent().getStringExtra("data");
        hdurl = getIntent().getStringExtra("hdurl");
        videoId = getIntent().getIntExtra("videoId", 0);
        videoType = getIntent().getIntExtra("videoType", 0);
        // A missing or empty "data" extra goes straight to mFinish; timeNum is still 0 there, so
        // no record is sent.
        if (!TextUtils.isEmpty(videoBeanStr)) {
            videoBean = new Gson().fromJson(videoBeanStr, VideoBean.class);
            initView();
            initListener();
        } else {
            mFinish();
        }
    }


    /**
     * main的activity实现
     */
    @Override
    public MWebView getWv() {
        // Null until initView has run.
        return mWebView;
    }

    private void initView() {
        StatusBarUtil.setViewTopPadding(this, R.id.top_bar);
        //标题栏
        titleBuilder = new TitleBuilder(VideoActivity.this)
                .setLeftIco(getString(R.string.video_activity_back))
                .type(1)
                .setTitleText(videoBean.getTitle());
        // Saved language flag, kept so onRestart can detect a change made elsewhere and reload the
        // page.
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        mWebView = (MWebView) findViewById(R.id.mw_video);
        mWebView.go("file:///android_asset/index.html#/nativevideo?isAndroid=1");
        // From API 23 storage needs a runtime grant; below that it is granted at install, so the
        // player is shown directly.
        if (Build.VERSION.SDK_INT >= 23) { //4.4  --- 19  不用处理   6.0 --- 23  动态赋予权限
            requestExPermission(PERMISSIONS_EXTER, REQUEST_EXETER);
        } else {
            showVideoView();
        }
    }

    /**
     * Asks for the whole set if any single permission is missing; the answer arrives in
     * onRequestPermissionsResult, which shows the player only on a grant.
     */
    private void requestExPermission(String[] permission, int requestCode) {
        boolean requestPermission = false;
        for (String s : permission) {
            if (ActivityCompat.checkSelfPermission(MyApplication.getInstance(), s) != PackageManager.PERMISSION_GRANTED) {
                requestPermission = true;
                break;
            }
        }
        if (requestPermission) {
            // 没有权限，申请权限。
            requestPermissions(permission, requestCode);
        } else {
            // 有权限没关系
            showVideoView();
        }
    }

    private void showVideoView() {
        video_view_container = (RelativeLayout) findViewById(R.id.ll_video_view_container);
        webVieo = new HmmVideoPlayer(this);
        webVieo.setVideoId(videoBean.getVideoId());
        webVieo.setSubtitle(new String[]{videoBean.getSubtitleEn(), videoBean.getSubtitleCn()});
        webVieo.setHdUrl(hdurl);
        webVieo.setVideoSize(videoBean.getVideoSize());
        webVieo.setVideoType(videoType);
        webVieo.setUp(videoBean.getPlayUrl(), 0, videoBean.getTitle());
        // These JZVideoPlayer fields are static, so they affect every player in the process; with
        // two assignments in a row the later one wins, making fullscreen landscape.
        JZVideoPlayer.SAVE_PROGRESS = false;
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Glide.with(this).load(videoBean.getVideoCover())
                .placeholder(R.mipmap.ic_video_thumb_def)
                .into(webVieo.thumbImageView);
        int screenWidth = DisplayUtils.getScreenWidth(this);
        // Integer division runs first: a 1080-pixel width gives 1080/16 = 67, then 67*9 = 603; a
        // 1000-pixel width gives 62*9 = 558, not 562.5.
        int height = (screenWidth / 16) * 9;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // Language is set before the player is attached so the first frames use the saved subtitle
        // language.
        webVieo.changeLanguage(lastLanguageFlag);
        video_view_container.addView(webVieo, params);
        // Starts playback as if the user had tapped the start button.
        webVieo.startButton.callOnClick();
    }

    private void initListener() {
        titleBuilder.setMidIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //上传统计
                sendStatement();
                // The count is sent but not reset before moving to the main screen with the
                // MAIN_SOURCE flag.
                ARouter.getInstance()
                        .build("/main/activity")
                        .withTransition(R.anim.activity_in, R.anim.activity_out)
                        .withInt("flag", Constants.MAIN_SOURCE)
                        .navigation();
            }
        }).setLeftIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                mFinish();
            }
        });
        // The outer listener only swaps itself for the inner one on the first finished load, so
        // statements are read and the timer started on the next finished-load callback.
        mWebView.setPageFinshListener(new MWebView.onFinshListener() {
            @Override
            public void onPageFinsh(boolean finsh) {
                if (finsh) {
                    mWebView.setPageFinshListener(new MWebView.onFinshListener() {
                        @Override
                        public void onPageFinsh(boolean finsh) {
                            if (finsh) {
                                mWebView.dismissWait();
                                mWebView.getWebView().evaluateJavascript("window.web.getStatementValue()", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        try {
                                            // value is the JSON text returned by the script; if it
                                            // is not an object, the exception is logged, the
                                            // records stay as they were and no timer starts.
                                            JSONObject jj = new JSONObject(value);
                                            if (jj.has("newStatement")) {
                                                newStatement = jj.getJSONObject("newStatement");
                                            }
                                            if (jj.has("oldStatement")) {
                                                oldStatement = jj.getJSONObject("oldStatement");
                                            }
                                            // Later finished loads refresh the records but never
                                            // start a second timer while one exists.
                                            if (timer == null) {
                                                timer = new Timer();
                                                if (myTimerTask != null) {
                                                    myTimerTask.cancel();
                                                    myTimerTask = null;
                                                }
                                                myTimerTask = new MyTimerTask();
                                                // Delay 0 and period 1000 ms: the first tick comes
                                                // at once, then one every second.
                                                timer.schedule(myTimerTask, 0, 1000);
                                                timerIsrun = true;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 学习时间满10秒时，发送新旧两条学习记录
     */
    private void sendStatement() {
        // Records are sent only after at least 10 counted seconds. Because the counter is sent and
        // reset at 300, the time sent is at most 300.
        int time;
        // The copy is taken under the same lock MyTimerTask uses; when MyTimerTask itself calls
        // this method, it already holds that lock and re-enters it.
        synchronized (this) {
            time = timeNum;
        }
        if (time >= 10) {
            StatementHttpUtil.sendStatement(newStatement, time, 1);
            StatementHttpUtil.sendStatement(oldStatement, time, 2);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_EXETER) {
            // Only the first result is checked; on a denial the player is never added and the
            // toast and rationale check run instead.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showVideoView();
            } else {
                Toast.makeText(MyApplication.getInstance(), getResources().getText(R.string.camera_permission), Toast.LENGTH_SHORT).show();
                checkPermissionRation(PERMISSIONS_EXTER);
            }
        }
    }

    @Override
    public void mFinish() {
        // When backPress reports true, the activity stays open and nothing is sent.
        if (HmmVideoPlayer.backPress()) {
            return;
        }
        sendStatement();
        // Runs on the app-wide web view from WebViewManager, not on this screen's mWebView, before
        // the finish.
        WebViewManager.getInstance().getWebViewInt().evaluateJavascript("window.web.removeVideoOptions()", null);
        super.mFinish();
    }

    @Override
    public void onDestroy() {

        // The empty layout replaces the content so the destroyed web view and title bar are
        // detached.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView.removeAllViews();
            mWebView = null;
            titleBuilder = null;
            setContentView(R.layout.view_null);
        }

        if (webVieo != null) {
            video_view_container.removeAllViews();
            video_view_container = null;
        }

        // The timer is cancelled before its task; myTimerTask may outlive an earlier timer
        // cancelled in onStop, so it is cancelled on its own too.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (myTimerTask != null) {
            myTimerTask.cancel();
            myTimerTask = null;
        }

        if (webVieo != null) {
            webVieo.cancelProgressTimer();
            webVieo.cancelDismissControlViewTimer();
            // 3: 播放中
            if (webVieo.currentState == 3) {
                webVieo.onStatePause();
            }
            // On API level 26 release is not called; the rest of the player teardown still runs.
            if (Build.VERSION.SDK_INT != 26) {
                webVieo.release();
            }
            webVieo.textureViewContainer.removeAllViews();
            webVieo.removeTextureView();
            webVieo.removeAllViewsInLayout();
            webVieo = null;
        }
        super.onDestroy();
    }

    @Override
    public String getLastPath() {
        return path;
    }

    @Override
    public String getLastTitle() {
        // Reads the text shown in the title bar; titleBuilder is null after onDestroy.
        return titleBuilder.getText().getText().toString();
    }

    @Override
    public String getTitleText() {
        return titleBuilder.getText().getText().toString();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webVieo != null) {
            // Static call that pauses the current player, matched by goOnPlayOnResume in onResume.
            HmmVideoPlayer.goOnPlayOnPause();
        }
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        HmmVideoPlayer.goOnPlayOnResume();
        mWebView.getWebView().onResume();
        mWebView.getWebView().resumeTimers();
    }

    /**
     * 从后台返回前端
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        //按home键或者，开启app切换按钮，都会走onStop和onRestart
        if (!timerIsrun && timer == null) {
            synchronized (this) {
                timeNum = 0;
            }
            timer = new Timer();
            if (myTimerTask != null) {
                myTimerTask.cancel();
                myTimerTask = null;
            }
            myTimerTask = new MyTimerTask();
            timer.schedule(myTimerTask, 0, 1000);
            timerIsrun = true;
        } else {
            timerIsrun = true;
        }
        int languageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        // A language saved elsewhere since the last check clears the title and asks the page to
        // reload through the JS method from Config.
        if (lastLanguageFlag != languageFlag) {
            titleBuilder.setTitleText("");
            String js = Config.getInstance().getJsMethod("reload", null);
            mWebView.getWebView().evaluateJavascript(js, null);
            lastLanguageFlag = languageFlag;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //应用进入后台时只暂停计时，否则停止计时器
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


    /**
     * Runs on the Timer thread and adds one per tick while counting. At 300 ticks (300 / 60 = 5)
     * it sends the records, stops counting and resets to 0.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // Shares the activity monitor with sendStatement and onRestart so timeNum changes are
            // not lost between threads.
            synchronized (VideoActivity.this) {
                if (timerIsrun) {
                    timeNum++;
                    // After the send, timerIsrun stays false, so ticks do nothing until onRestart
                    // sets it true again.
                    if (timeNum / 60 >= 5) {
                        sendStatement();
                        timerIsrun = false;
                        timeNum = 0;
                    }
                }
            }
        }
    }

}
