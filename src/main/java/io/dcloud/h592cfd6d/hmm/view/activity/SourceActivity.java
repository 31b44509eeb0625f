/*
 * Shows a web page whose address arrives as the "path" intent extra and connects the page's
 * callbacks to native UI: title bar icons, a language switch, text size, share and reflection
 * dialogs, an embedded video player, and image upload through camera or gallery followed by a crop
 * step. A Timer ticking once a second counts reading seconds in timeNum while timerIsrun is set.
 * On exit, on the page's dump callback, or at five minutes, the count is reported through
 * StatementHttpUtil on a background thread; the exit and dump paths report only counts of 10 or
 * more. Most branches are chosen by substring tests on path ("view", "com=1", "lesson",
 * "learningpath" and others). An upload starts when MyWebChormClient stores the page's callback,
 * goes through the action sheet, permission requests and onActivityResult, and ends when that
 * callback receives a URI or null.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.ReflectShareData;
import io.dcloud.h592cfd6d.hmm.bean.VideoBean;
import io.dcloud.h592cfd6d.hmm.utils.Config;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.DoubleClickListener;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatementHttpUtil;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.dialog.ActionSheetDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.ChangeTextSizeDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.LpUserReflectDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.PicShareDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.ReadSelectionDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.ShareDialog;
import io.dcloud.h592cfd6d.hmm.view.videoplayer.HmmVideoPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ARouter under this path, so other screens open it by route string rather than by
 * class.
 */
@Route(path = "/hmm/common")
public class SourceActivity extends BaseActivity  {
    /**
     * Request code for both the camera and the gallery activity; onActivityResult uses it to send
     * image results to the pending upload callback.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Permission request code for the camera set; showRequestPermission compares against it to
     * decide whether to open the camera directly.
     */
    private static final int REQUEST_CAMERA = 0;
    /**
     * Request code of the crop activity started by startPhotoZoom; its result completes the
     * array-form upload callback.
     */
    private static final int CUPREQUEST = 50;
    /**
     * Used as the permission request code before adding the video player, and also matched in
     * onActivityResult, where a RESULT_OK reply carrying an integer list "list" is forwarded to
     * the page.
     */
    private static final int REQUEST_EXETER = 1;
    /**
     * Permission request code for the storage set when the user picks the gallery item.
     */
    private static final int REQUEST_GALLARY = 3;

    private ActionSheetDialog chooseDialog;
    private MWebView wv_source;
    private LinearLayout ll_wv_contain;
    /**
     * Crop output URI, set only on the manufacturer branch of startPhotoZoom and read back when
     * the crop result arrives.
     */
    private Uri uritempFile;

    /**
     * Single-URI upload callback stored by openFileChooser; it is answered with a URI or null and
     * then cleared once a result is delivered.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Array-form upload callback stored by onShowFileChooser; it is answered with null on cancel
     * or denial, and cleared after a cropped image is delivered.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Callback of the page's full-screen custom view, kept so onHideCustomView can tell WebView
     * the view was removed.
     */
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    /**
     * Non-null exactly while a full-screen custom view is attached to video_fullView; inCustomView
     * and onBackPressed depend on it.
     */
    private View xCustomView;
    /**
     * Page address from the intent; nearly every branch in this class tests substrings of it, so
     * it must be non-null before initView runs.
     */
    private String path;
    private TitleBuilder titleBuilder;
    /**
     * Only one Timer is kept; each place that creates one first checks this field for null, and
     * onStop, onDump and onDestroy cancel it and set it back to null.
     */
    private Timer timer;
    private MyTimerTask myTimerTask;
    /**
     * Seconds counted so far; MyTimerTask increments it, and resets happen under the activity's
     * monitor so they do not interleave with an increment.
     */
    private volatile int timeNum = 0;
    /**
     * Statements read from the page by the get_statement script after load; StatementThread and
     * the close button report them for paths that are neither lesson nor view.
     */
    private JSONObject newStatement, oldStatement;
    /**
     * Gate checked by each tick: when false, the Timer keeps running but seconds are not counted.
     */
    private volatile boolean timerIsrun = false;
    private String cameraDataPath;
    /**
     * Playback position saved on pause so onResume can seek back to it when the player has
     * returned to state 0.
     */
    private long currentPositionWhenPlaying;
    /**
     * Embedded player added as a child of the inner WebView; while it exists the scroll listener
     * neither fades the title bar nor saves the scroll position.
     */
    public HmmVideoPlayer webVieo;
    /**
     * Extra statement data from the page, used by sendLesson in place of newStatement and
     * oldStatement for lesson and view paths.
     */
    private JSONObject additionData;
    /**
     * Arguments of the last video request, kept so the video can be added after the storage
     * permission dialog returns.
     */
    private String exeterData, exeterHdUrl;
    private int exetervideoType;
    private boolean isToBottom;
    /**
     * Target file for the camera capture, read back when the camera returns no result intent.
     */
    private String mCameraFilePath;
    /**
     * List returned by the REQUEST_EXETER activity result; switchLanguage clears it.
     */
    public ArrayList<Integer> checkData;
    private FrameLayout video_fullView;
    private Dialog bottomDialog;
    private RelativeLayout ll_source_main;
    /**
     * Camera permission set: camera plus both storage permissions, all requested together when any
     * is missing.
     */
    private static String[] PERMISSIONS_CEMERA = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static String[] PERMISSIONS_EXTER = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Last thread started to report reading time; onDestroy interrupts it only if it is still
     * alive.
     */
    private Thread myThread;
    /**
     * Kept in a field so hideCustomView can call onHideCustomView on the same instance WebView
     * uses.
     */
    private MyWebChormClient myWebChormClient;
    /**
     * Language flag this page was shown with; onRestart compares it with the stored flag to detect
     * a change made on another screen.
     */
    private int lastLanguageFlag=Constants.LANGUAGE_DUFAULT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparentForImageView(this, null);
        setContentView(R.layout.activity_source);
        // The intent must carry a "path" extra, because initView calls contains on it straight
        // away.
        path = getIntent().getStringExtra("path");
        wv_source = findViewById(R.id.wv_source);
        video_fullView = findViewById(R.id.videoContainer);
        wv_source.getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);//设置硬件加速
        myWebChormClient = new MyWebChormClient();
        // The chrome client is installed before initView calls go(path), so file chooser and
        // full-screen requests from the first load reach it.
        wv_source.setChormClient(myWebChormClient);
        ll_source_main = findViewById(R.id.ll_source_main);
        ll_wv_contain = findViewById(R.id.ll_wv_contain);
        // initView needs wv_source, video_fullView and ll_wv_contain already assigned, since it
        // registers listeners and edits layout params.
        initView();
        //获取上一次的语言设置
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
    }
    private String INSIGHT_READ_KEY = "insight_";

    @Override
    public MWebView getWv() {
        return wv_source;
    }

    /**
     * Called at start-up and whenever the page switches language; reads the stored language,
     * restarts the seconds count, swaps the right icon, tells the player, and clears checkData.
     */
    private void switchLanguage() {
        //检查改变中英文
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (timer != null) {
            // Locks the activity, the same monitor MyTimerTask uses, so the reset cannot
            // interleave with a tick's increment and five-minute check.
            synchronized (this) {
                timeNum = 0;
            }
        }
        if (lastLanguageFlag == Constants.LANGUAGE_CN) {
            titleBuilder.setRightIco(getString(R.string.icon_ch));
        } else {
            titleBuilder.setRightIco(getString(R.string.icon_en));
        }
        if (webVieo != null) {
            webVieo.changeLanguage(lastLanguageFlag);
        }
        if (checkData != null) {
            checkData.clear();
        }
    }

    private void initView() {
        StatusBarUtil.setViewTopPadding(this, R.id.top_bar);
        // View pages without "com=1" get a type 2 bar with a text-size icon and content that is
        // not pushed below the bar, so changeAphla can fade the bar over the page; other pages
        // place the content below top_bar.
        if (path.contains("view") && !path.contains("com=1")) {
            titleBuilder = new TitleBuilder(this)
                    .setLeftIco(getString(R.string.icon_back))
                    .type(2)
                    .setThirdIcon(getString(R.string.icon_change_text))
                    .setMidIco(getString(R.string.icon_source));

        } else {
            ((RelativeLayout.LayoutParams) ll_wv_contain.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.top_bar);
            titleBuilder = new TitleBuilder(this)
                    .setLeftIco(getString(R.string.icon_back))
                    .type(1)
                    .setMidIco(getString(R.string.icon_source));

        }
        // A double tap on the title bar animates the inner WebView's horizontal and vertical
        // scroll back to 0 over 400 ms.
        titleBuilder.getContain(this).setOnTouchListener(new DoubleClickListener() {
            @Override
            public void doubleClick(View v) {
                ObjectAnimator objectAnimatorX = ObjectAnimator.ofInt(wv_source.getWebView(), "scrollX", 0);
                ObjectAnimator objectAnimatorY = ObjectAnimator.ofInt(wv_source.getWebView(), "scrollY", 0);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(400);
                animatorSet.playTogether(objectAnimatorX, objectAnimatorY);
                animatorSet.start();
            }
        });
        //添加阅读和批注标识键值
        if (path.contains("view")) {
            Uri uri = Uri.parse(path.replace("#", ""));
            String id = uri.getQueryParameter("id");
            INSIGHT_READ_KEY = INSIGHT_READ_KEY + "id=" + id;
            if (path.contains("com=1")) {
                INSIGHT_READ_KEY = INSIGHT_READ_KEY + "com=1";
            }
        }
        // Runs after titleBuilder exists, because switchLanguage sets its right icon.
        switchLanguage();
        //中英文切换点击监听
        titleBuilder.setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleBuilder.setTitleText("");
                // Clicks are ignored until the page has finished loading.
                if (wv_source.isFinish()) {
                    LanguageUtil languageUtil = new LanguageUtil();
                    languageUtil.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
                        @Override
                        public void checkStatus(boolean isShowTitle) {
                            // After a language change succeeds, both saved scroll positions for
                            // this page are set to 0, so the page opens at the top in either
                            // language.
                            if (isShowTitle) {
                                SPUtils.saveInt(MyApplication.getInstance(), SPUtils.getToken() + INSIGHT_READ_KEY + "&lang=1", 0);
                                SPUtils.saveInt(MyApplication.getInstance(), SPUtils.getToken() + INSIGHT_READ_KEY + "&lang=2", 0);
                                switchLanguage();
                            }
                        }
                    });
                    languageUtil.postLanguage(wv_source);
                }
            }
        })
                .setThirdListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (wv_source.isFinish()) {
                            // The dialog reports a level from 0 to 3, which changeRedFontSize
                            // turns into a size name for the page.
                            new ChangeTextSizeDialog(SourceActivity.this) {
                                @Override
                                public void onSeekProgress(int progress) {
                                    changeRedFontSize(progress);
                                }

                            }.show();
                        }
                    }
                });

        //页面加载完毕回调
        wv_source.setPageFinshListener(new MWebView.onFinshListener() {
            @Override
            public void onPageFinsh(boolean isFinish) {
                // On finish the wait view is dismissed and the page is asked for its statements;
                // the reply is parsed as a JSON object, and invalid JSON only prints a stack
                // trace.
                if (isFinish) {
                    wv_source.dismissWait();
                    wv_source.getWebView().evaluateJavascript(Config.getInstance().getJsMethod("get_statement", null), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            try {
                                JSONObject jsonObject = new JSONObject(value);
                                if (jsonObject.has("newStatement")) {
                                    newStatement = jsonObject.getJSONObject("newStatement");
                                }
                                if (jsonObject.has("oldStatement")) {
                                    oldStatement = jsonObject.getJSONObject("oldStatement");
                                }
                                // Starts counting on first load only if no Timer exists; the task
                                // fires immediately and then every 1000 ms.
                                if (timer == null) {
                                    timer = new Timer();
                                    if (myTimerTask != null) {
                                        myTimerTask.cancel();
                                        myTimerTask = null;
                                    }
                                    myTimerTask = new MyTimerTask();
                                    timer.schedule(myTimerTask, 0, 1000);
                                    timerIsrun = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The remaining steps, restoring text size and scroll position, apply only to
                    // "view" pages.
                    if (!path.contains("view")) {
                        return;
                    }
                    if (!path.contains("com=1")) {
                        // The saved size level defaults to 1, which changeRedFontSize maps to
                        // "medium".
                        int fontSize = SPUtils.getInt(SourceActivity.this, "insight_font_size", 1);
                        changeRedFontSize(fontSize);
                    }
                    // Pages with "ref=1" keep their default scroll position.
                    if (path.contains("ref=1")) {
                        return;
                    }
                    // Restores the position saved for the current token, page key and language; a
                    // missing entry gives 0, the top.
                    int y = SPUtils.getInt(MyApplication.getInstance(), SPUtils.getToken() + INSIGHT_READ_KEY + "&lang=" + lastLanguageFlag, 0);
                    wv_source.getWebView().scrollTo(0, y);
                }
            }
        });


        //关闭按钮点击监听
        titleBuilder.setMidIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon reports only counts of at least 10 seconds, calling sendLesson or
                // StatementHttpUtil on this thread instead of a StatementThread, then returns to
                // the main screen with the MAIN_SOURCE flag.
                if (timeNum >= 10) {
                    if (path.contains("lesson") || path.contains("view")) {
                        sendLesson(timeNum);
                    } else {
                        StatementHttpUtil.sendStatement(newStatement, timeNum, 1);
                        StatementHttpUtil.sendStatement(oldStatement, timeNum, 2);
                    }
                }
                ARouter.getInstance().build("/main/activity")
                        .withTransition(R.anim.activity_in, R.anim.activity_out)
                        .withInt("flag", Constants.MAIN_SOURCE)
                        .navigation();
            }
        });

        //返回按钮点击监听
        titleBuilder.setLeftIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFinish();
            }
        });

        wv_source.setOnSetDataListener(new MWebView.OnSetDataListener() {
            @Override
            public void onSetData(final String[] data) {
                // Posted to the UI thread because it changes the title view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data == null || data.length == 0) {
                            return;
                        }
                        if (titleBuilder != null) {
                            // View pages without "com=1" keep the bar empty, so the page title is
                            // not shown there.
                            if (path.contains("view") && !path.contains("com=1")) {
                                return;
                            }
                            // A null first element gives an empty title, since instanceof is false
                            // for null.
                            titleBuilder.setTitleText(data[0] instanceof String ? (String) data[0] : "");
                        }
                    }
                });
            }
        });

        wv_source.setOnDumpListener(new MWebView.onDumpListener() {
            @Override
            public void onDump() {
                // When the page leaves, counts of 10 or more are reported on a new thread, and the
                // Timer is cancelled so a fresh one can start later; timeNum itself is not reset
                // here.
                if (timeNum >= 10) {
                    myThread = new Thread(new StatementThread(newStatement, oldStatement, timeNum));
                    myThread.start();
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                    timerIsrun = false;
                }
            }
        });

       wv_source.setOnSetResultListener(new MWebView.OnSetResultListener() {
            @Override
            public void onSetResult(final String data) {
                if (path.contains("send") || path.contains("lesson") || path.contains("discuzzpage")) {
                    // The result string must be an integer: parseInt throws NumberFormatException
                    // otherwise. For send, lesson and discuzzpage pages only 0 matters, and it
                    // closes the screen.
                    if (Integer.parseInt(data) == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mFinish();
                            }
                        });
                    }
                } else if (path.contains("learningpath"))//学习路径
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // For learning paths, 0 hides the bar, colours the status bar, pauses
                            // a playing video while saving its position, and detaches the player
                            // from the WebView; 2 closes; any other value reverses the hide.
                            if (Integer.parseInt(data) == 0)//暂停
                            {
                                titleBuilder.setVisibility(View.GONE);
                                StatusBarUtil.setTransparent(SourceActivity.this);
                                StatusBarUtil.setColor(SourceActivity.this, getResources().getColor(R.color.red), 1);
                                // State 3 is the one paused from here and 5 the one resumed from,
                                // matching the JZVideoPlayer playing and paused states.
                                if (webVieo != null && webVieo.currentState == 3) {
                                    currentPositionWhenPlaying = webVieo.getCurrentPositionWhenPlaying();
                                    JZMediaManager.pause();
                                    webVieo.onStatePause();
                                }
                                if (webVieo != null && webVieo.currentState == 3) {
                                    JZMediaManager.pause();
                                    webVieo.onStatePause();
                                }
                                if (webVieo != null) {
                                    wv_source.getWebView().removeView(webVieo);
                                }
                            } else if (Integer.parseInt(data) == 2) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mFinish();
                                    }
                                });
                            } else {

                                titleBuilder.setVisibility(View.VISIBLE);
                                StatusBarUtil.setViewArrTopPading(SourceActivity.this, R.id.top_bar);
                                // A player in state 5 is put back into playing state and media
                                // playback restarts.
                                if (webVieo != null && webVieo.currentState == 5) {
                                    webVieo.onStatePlaying();
                                    JZMediaManager.start();
                                }
                                if (webVieo != null) {
                                    int screenWidth = DisplayUtils.getScreenWidth(MyApplication.getInstance());
                                    // The cast happens before the multiply, so a 1080 px wide
                                    // screen gives 1080 / 16 = 67.5, truncated to 67, times 9 =
                                    // 603, and the view is 605 px tall with the extra 2.
                                    int height = (int) (screenWidth / 16f) * 9;
                                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height + 2);
                                    AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(layoutParams);
                                    lp.y = JZUtils.dip2px(SourceActivity.this, 0);
                                    lp.x = JZUtils.dip2px(SourceActivity.this, 0);
                                    wv_source.getWebView().addView(webVieo, lp);
                                }
                            }

                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // For other pages, 1 hides the bar and sizes the web view to the
                            // screen height minus the navigation bar, 2 shows the bar again, and 0
                            // closes.
                            if (Integer.parseInt(data) == 1) {
                                titleBuilder.setVisibility(View.GONE);
                                StatusBarUtil.setTransparent(SourceActivity.this);
                                StatusBarUtil.setColor(SourceActivity.this, getResources().getColor(R.color.red), 1);
                                ViewGroup.LayoutParams layoutParams = wv_source.getLayoutParams();
                                layoutParams.height = DisplayUtils.getScreenHeight(SourceActivity.this) - DisplayUtils.getNavigationBarHeight(SourceActivity.this);
                                wv_source.setLayoutParams(layoutParams);
                            } else if (Integer.parseInt(data) == 2) {
                                titleBuilder.setVisibility(View.VISIBLE);
                                StatusBarUtil.setViewArrTopPading(SourceActivity.this, R.id.top_bar);
                            } else if (Integer.parseInt(data) == 0) {
                                mFinish();
                            }
                        }
                    });
                }
            }
        });
        wv_source.setOnSwitchLanguageListener(new MWebView.OnSwitchLanguageListener() {
            @Override
            public void onSwitchLanguage(int flag) {
                switchLanguage();
                // switchLanguage reads the stored flag first, then the flag passed by the page
                // overwrites it, so later scroll keys use the page's value.
                lastLanguageFlag = flag;
            }
        });
        wv_source.setShareDialogListener(new MWebView.onShowShareDialogListener() {
            @Override
            public void showDialog(String title, String content, String shareUrl, String shareKey, int picType) {
                // The page's arguments go straight to showShareDialog, which ignores the call
                // while a share dialog is still showing.
                showShareDialog(title, content, shareUrl, shareKey, picType);
            }
        });
        wv_source.setOnPracticeViewListener(new MWebView.OnShowPracticeViewListener() {
            @Override
            public void showPracticeView(String seleText) {
                // The selected text pre-fills the dialog; on save the text is passed to the page's
                // setRethink script, which runs only when Config returns a non-empty call.
                new ReadSelectionDialog(SourceActivity.this, seleText) {
                    @Override
                    public void onSave(String text) {
                        String methodResult = Config.getInstance().getJsMethod("setRethink", new Object[]{text});
                        if (!TextUtils.isEmpty(methodResult)) {
                            getWv().getWebView().evaluateJavascript(methodResult, null);
                        }
                    }
                }.show();
            }
        });
        // Extra statement data is only collected for lesson and view pages, the only ones
        // sendLesson reports for; invalid JSON leaves the previous value in place.
        if (path.contains("lesson") || path.contains("view")) {
            wv_source.setOnAdditionalDataListener(new MWebView.OnSetAdditionalDataListener() {
                @Override
                public void onSetAdditionalData(String data) {
                    try {
                        additionData = new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
        wv_source.setOnVideoViewListener(new MWebView.OnSetVideoViewListener() {
            @Override
            public void onSetVideoView(final String dataDtr, final String hdUrl, final int videoType) {
                // Posted to the UI thread, because the permission check may lead straight to
                // addVideoView, which adds views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestExetePermission(dataDtr, hdUrl, videoType);
                    }
                });
            }
        });

        wv_source.setOnReflectDialogListener(new MWebView.OnShowReflectDialogListener() {
            @Override
            public void showReflectDialog(final String reflect) {
                LpUserReflectDialog lpUserReflectDialog = new LpUserReflectDialog(SourceActivity.this, reflect) {
                    @Override
                    public void commit(String text) {
                        // Commit and delete build the page call on the dialog's thread and run it
                        // on the UI thread, where evaluateJavascript is used here.
                        final String reflect_commit = Config.getInstance().getJsMethod("reflect_commit", new Object[]{text});
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wv_source.getWebView().evaluateJavascript(reflect_commit, null);
                            }
                        });
                    }

                    @Override
                    public void delete() {
                        final String reflect_delete = Config.getInstance().getJsMethod("reflect_delete", null);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wv_source.getWebView().evaluateJavascript(reflect_delete, null);
                            }
                        });
                    }

                    @Override
                    public void share(final ReflectShareData shareData) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The share data is serialized with Gson and handed to a picture
                                // share popup shown over the window's decor view.
                                String s = new Gson().toJson(shareData);
                                PicShareDialog shareDialog = new PicShareDialog(SourceActivity.this, s, 1);
                                shareDialog.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                            }
                        });
                    }
                };
                lpUserReflectDialog.show();
            }
        });
        // Loading starts only after every listener is registered, so callbacks from the first load
        // find them in place.
        wv_source.go(path);
        wv_source.getWebView().setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scroll tracking runs only for view pages and only while no embedded player is
                // attached.
                if (!path.contains("view")) {
                    return;
                }
                if (webVieo != null) {
                    return;
                }
                if (!path.contains("com=1")) {
                    changeAphla(oldScrollY, scrollY);
                }
                // The position is saved on each scroll change under the token, page key and
                // current language, which the page-finished handler reads back.
                SPUtils.saveInt(MyApplication.getInstance(), SPUtils.getToken() + INSIGHT_READ_KEY + "&lang=" + lastLanguageFlag, wv_source.getWebView().getScrollY());

            }
        });


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch turns counting back on. If a Timer already runs, for example after a
        // five-minute report or while the app was in the background, only the flag is set and
        // counting resumes from the current timeNum.
        if (!timerIsrun) {
            if (timer == null) {
                timer = new Timer();
                if (myTimerTask != null) {
                    myTimerTask.cancel();
                    myTimerTask = null;
                }
                myTimerTask = new MyTimerTask();
                timer.schedule(myTimerTask, 0, 1000);
            }
            timerIsrun = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void requestExetePermission(final String dataDtr, final String hdUrl, final int videoType) {
        // Arguments are stored first so the REQUEST_EXETER permission result can still add the
        // video.
        exeterData = dataDtr;
        exeterHdUrl = hdUrl;
        exetervideoType = videoType;
        // Both storage permissions must already be granted to add the video now; otherwise both
        // are requested.
        if (ActivityCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            addVideoView(dataDtr, hdUrl, videoType);
        } else {
            requestPermissions(PERMISSIONS_EXTER, REQUEST_EXETER);
        }
    }

    /**
     * 底部分享dialog
     *
     * @param title    分享标题
     * @param des      分享描述
     * @param picUrl   分享图片
     * @param shareKey 自定义参数（用于区分什么内容分享）
     */
    private void showShareDialog(String title, String des, String picUrl, String shareKey, int picType) {
        // A second request while the share dialog is showing is dropped.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new ShareDialog(this, des, picUrl, shareKey, title, path,picType);
        bottomDialog.show();
        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The page is reloaded after the share dialog closes only when SystemUtil.isEmui()
                // returns true.
                if (SystemUtil.isEmui()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wv_source.getWebView().reload();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The player is torn down before the WebView, since it is a child of the inner WebView:
        // views, progress and control timers, the media and its texture view.
        if (webVieo != null) {
            wv_source.getWebView().removeAllViews();
            webVieo.cancelProgressTimer();
            webVieo.cancelDismissControlViewTimer();
            // release is skipped only on API level O; every other level releases the player.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                webVieo.release();
            }
            webVieo.textureViewContainer.removeAllViews();
            webVieo.removeTextureView();
            webVieo.removeAllViewsInLayout();
            currentPositionWhenPlaying = 0;
            webVieo = null;
        }
        if (wv_source != null) {
            wv_source.destroy();
            video_fullView.removeAllViews();
            ll_source_main.removeAllViews();
            ll_source_main = null;
            video_fullView=null;
            uploadMessage = null;
            uploadMessageAboveL = null;
            xCustomViewCallback = null;
            xCustomView = null;
            wv_source = null;
            titleBuilder = null;
            myWebChormClient=null;
            // Replaces the layout with view_null after the web view is destroyed and the fields
            // are cleared.
            setContentView(R.layout.view_null);
        }
        // Cancels the Timer and task, so no tick runs after destruction.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (myTimerTask != null) {
            myTimerTask.cancel();
            myTimerTask = null;
        }
        if (bottomDialog != null) {
            if (bottomDialog.isShowing()) {
                bottomDialog.dismiss();
            }
            bottomDialog = null;
        }

        if (chooseDialog != null) {
            chooseDialog.setOnCancelListener(null);
            chooseDialog = null;
        }
        // Only a thread still alive is interrupted; a finished one is left referenced.
        if (myThread != null) {
            if (myThread.isAlive()) {
                myThread.interrupt();
                myThread = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public String getLastPath() {
        return path;
    }

    @Override
    public String getLastTitle() {
        // Reads the text currently shown in the title view; titleBuilder is null after onDestroy.
        return titleBuilder.getText().getText().toString();
    }

    @Override
    public String getTitleText() {
        return titleBuilder.getText().getText().toString();
    }


    @Override
    public void onPause() {
        wv_source.onPause();
        // The current global player is cast to HmmVideoPlayer, so it must be that type or null.
        HmmVideoPlayer jzvd = (HmmVideoPlayer) JZVideoPlayerManager.getCurrentJzvd();
        // The embedded player is paused with its position saved if it is in state 3; otherwise a
        // full-screen global player is paused without saving a position.
        if (webVieo != null && webVieo.currentState == 3) {
            currentPositionWhenPlaying = webVieo.getCurrentPositionWhenPlaying();
            JZMediaManager.pause();
            webVieo.onStatePause();
        } else if (jzvd != null && jzvd.currentScreen == JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
            JZMediaManager.pause();
            jzvd.onStatePause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both the WebView and its JavaScript timers are resumed.
        wv_source.getWebView().onResume();
        wv_source.getWebView().resumeTimers();
        if (webVieo != null) {
            // A paused player (5) resumes. An idle player (0) with a saved position seeks to it
            // and restarts unless it is full screen. Any other state goes through
            // goOnPlayOnResume, whatever the screen mode.
            if (webVieo.currentState == 5) {
                webVieo.onStatePlaying();
                JZMediaManager.start();
            } else if (webVieo.currentState == 0 && currentPositionWhenPlaying != 0) {
                if (this.webVieo == null) return;
                if (this.webVieo.currentScreen == JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
                    JZVideoPlayer.goOnPlayOnResume();
                } else {
                    this.webVieo.seekToInAdvance = currentPositionWhenPlaying;
                    webVieo.onStatePlaying();
                    webVieo.startVideo();
                }
            } else {
                if (JZVideoPlayerManager.getCurrentJzvd() != null && JZVideoPlayerManager.getCurrentJzvd().currentScreen == JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
                    JZVideoPlayer.goOnPlayOnResume();
                } else {
                    JZVideoPlayer.goOnPlayOnResume();
                }
            }
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            // With no Timer and counting off, as after onStop cancelled it, a new Timer starts
            // from 0. If the Timer survived because the app was in the background, only the flag
            // is set and the old count continues.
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
            // A language change made on another screen clears the title, calls the page's reload
            // script, reloads the page, and records the new flag.
            int flag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
            if (lastLanguageFlag != flag) {
                titleBuilder.setTitleText("");
                wv_source.getWebView().evaluateJavascript(Config.getInstance().getJsMethod("reload", null), null);
                wv_source.getWebView().reload();
                lastLanguageFlag = flag;
            }
            // Runs the page call Config builds for this path, unless it is empty or contains
            // "loadConfig".
            String methodResult = Config.getInstance().getJsMethod(path, null);
            if (!TextUtils.isEmpty(methodResult) && !methodResult.contains("loadConfig")) {
                wv_source.getWebView().evaluateJavascript(methodResult, null);
            }
            if (path.contains("reflection") || path.contains("favourites")) {
                wv_source.getWebView().reload();
            }
            // Learning path pages reload after 500 ms through the inherited postDelayHandler.
            if (path.contains("learningpath")) {
                postDelayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wv_source.getWebView().reload();
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the app is still in the foreground (another screen of the app covers this one), the
        // Timer and task are cancelled; if the app went to the background, the Timer keeps running
        // but stops counting.
        if (!MyApplication.isBackground(this)) {
            if (timer != null) {
                timer.cancel();
                timer = null;
                timerIsrun = false;
                // Each place that creates a Timer also creates myTimerTask, so the task is set
                // whenever timer is.
                myTimerTask.cancel();
                myTimerTask = null;
            }
        } else {
            if (timer != null) {
                timerIsrun = false;
            }
        }
    }
    //打开相机或相册选择图片

    private void openImageChooserActivity() {
        // The sheet offers gallery and camera; on API 23 and above, both go through a runtime
        // permission check first.
        chooseDialog = new ActionSheetDialog(SourceActivity.this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(getResources().getString(R.string.gallery_text), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    showRequestPermission(PERMISSIONS_EXTER, REQUEST_GALLARY);
                                } else {
                                    showGallary();
                                }
                            }
                        })
                .addSheetItem(getResources().getString(R.string.camera_text), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    showRequestPermission(PERMISSIONS_CEMERA, REQUEST_CAMERA);
                                } else {
                                    showCamera();
                                }
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the sheet answers whichever upload callback is pending with
                        // null.
                        if (uploadMessageAboveL != null) {
                            uploadMessageAboveL.onReceiveValue(null);
                        }
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                        }
                    }
                });
        chooseDialog.show();
    }

    private void showRequestPermission(String[] strs, int request) {
        // Any missing permission triggers a request for the whole set. For example, camera granted
        // but storage denied still requests all three.
        boolean flog = false;
        for (String perm : strs) {
            if (ActivityCompat.checkSelfPermission(MyApplication.getInstance(), perm) != PackageManager.PERMISSION_GRANTED) {
                flog = true;
            }
        }
        if (flog) {
            requestPermissions(strs, request);
        } else {
            // With every permission present, the request code alone picks the camera or the
            // gallery.
            if (request == REQUEST_CAMERA) {
                showCamera();
            } else if (request == REQUEST_GALLARY) {
                showGallary();
            }
        }
    }

    private void showCamera() {
        startActivityForResult(createCameraIntent(), FILE_CHOOSER_RESULT_CODE);
    }

    private void showGallary() {
        startActivityForResult(createFileItent(), FILE_CHOOSER_RESULT_CODE);
    }

    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // On API 24 and above the camera receives a content URI, so it is granted read access to
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Photos go into a browser-photo folder under the public DCIM directory, created if
        // absent.
        cameraDataPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "browser-photo";
        File file = new File(cameraDataPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The name is a random UUID with dashes removed, 32 hex characters plus ".jpg", so
        // captures do not overwrite each other.
        mCameraFilePath = file.getAbsolutePath() + File.separator + UUID.randomUUID().toString().replaceAll("-", "") + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces all flags on the intent, leaving only the read grant.
            cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The FileProvider authority is the package name followed by ".FileProvider"; it must
            // match the provider declared for the app.
            Uri fileUri = FileProvider.getUriForFile(MyApplication.getInstance(), MyApplication.getInstance().getPackageName() + ".FileProvider", new File(mCameraFilePath));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        } else {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        }
        return cameraIntent;
    }

    private Intent createFileItent() {
        Intent choose;
        // Picks from the external image store, restricted to image types.
        choose = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        choose.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return choose;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. With the camera granted and storage denied, the
        // camera still opens.
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCamera();
                } else {
                    // On denial the pending upload is answered with null, a toast is shown, and
                    // the inherited checkPermissionRation handles the denied set.
                    if (uploadMessageAboveL != null) {
                        uploadMessageAboveL.onReceiveValue(null);
                    }
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                    }
                    Toast.makeText(MyApplication.getInstance(), getResources().getText(R.string.camera_permission), Toast.LENGTH_SHORT).show();
                    checkPermissionRation(PERMISSIONS_CEMERA);
                }
                break;
            case REQUEST_EXETER:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The video arguments saved by requestExetePermission are used here, after the
                    // permission dialog returns.
                    addVideoView(exeterData, exeterHdUrl, exetervideoType);
                } else {
                    Toast.makeText(MyApplication.getInstance(), getResources().getText(R.string.camera_permission), Toast.LENGTH_SHORT).show();
                    checkPermissionRation(PERMISSIONS_EXTER);
                }
                break;
            case REQUEST_GALLARY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showGallary();
                } else {
                    if (uploadMessageAboveL != null) {
                        uploadMessageAboveL.onReceiveValue(null);
                    }
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                    }
                    Toast.makeText(MyApplication.getInstance(), getResources().getText(R.string.camera_permission), Toast.LENGTH_SHORT).show();
                    checkPermissionRation(PERMISSIONS_EXTER);
                }
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Nothing to do when no upload callback is pending.
            if (uploadMessage == null && uploadMessageAboveL == null) {
                return;
            }
            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
            // The array form goes through onActivityResultAboveL, which adds a crop step; the
            // single form is answered directly.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                // A successful camera capture that wrote to EXTRA_OUTPUT returns no intent, so the
                // saved file is downscaled, compressed, inserted into the media store, and its URI
                // is used.
                if (result == null && intent == null && resultCode == RESULT_OK) {
                    File cameraFile = new File(mCameraFilePath);
                    Bitmap mbitmap = getimage(cameraFile.getPath());
                    result = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), mbitmap, null, null));
                }
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else if (requestCode == REQUEST_EXETER) {
            if (resultCode == RESULT_OK) {
                checkData = intent.getIntegerArrayListExtra("list");
                // Arrays.toString gives text such as "[1, 3, 5]", passed to the page call Config
                // builds for this path.
                String methodResult = Config.getInstance().getJsMethod(path, new Object[]{Arrays.toString(checkData.toArray(new Integer[checkData.size()]))});
                if (!TextUtils.isEmpty(methodResult)) {
                    wv_source.getWebView().evaluateJavascript(methodResult, null);
                }
            }
        } else if (requestCode == CUPREQUEST) {
            if (resultCode == RESULT_OK) {
                if (intent == null) {
                    return;
                }
                // The crop result comes either from the temp file URI on the manufacturer branch,
                // or from the "data" bitmap, which is inserted into the media store for a URI.
                Uri imageUri = null;
                Bundle extras = intent.getExtras();
                if (Build.MANUFACTURER.contains("Xiaomi")) {
                    imageUri = uritempFile != null ? uritempFile : null;
                } else {
                    if (imageUri == null) {
                        if (extras != null) {
                            Bitmap head = extras.getParcelable("data");
                            imageUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), head, null, null));
                        }
                    }
                }
                if (imageUri != null) {
                    // The callback is cleared only after a URI is delivered; the null answers
                    // leave the field set.
                    uploadMessageAboveL.onReceiveValue(new Uri[]{imageUri});
                    uploadMessageAboveL = null;

                } else {
                    uploadMessageAboveL.onReceiveValue(null);
                }
            } else {
                uploadMessageAboveL.onReceiveValue(null);
            }
        } else if(requestCode==5){
            if(resultCode!=RESULT_CANCELED){
                wv_source.getWebView().reload();
            }
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        // Clip data gives one URI per item, but a non-null data string replaces them with that
        // single URI. A null intent means a camera capture, read from mCameraFilePath.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            } else {
                File cameraFile = new File(mCameraFilePath);
                // A missing capture file returns without answering the callback.
                if (!cameraFile.exists()) {
                    return;
                }
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(MyApplication.getInstance(), MyApplication.getInstance().getPackageName() + ".FileProvider", cameraFile);
                } else {
                    uri = Uri.fromFile(cameraFile);
                }
                results = new Uri[]{uri};
            }
        }
        // Only the first URI is cropped; an empty result answers the callback with null.
        if (results != null && results.length > 0) {
            startPhotoZoom(results[0]);
        } else {
            uploadMessageAboveL.onReceiveValue(null);
        }
    }

    private void startPhotoZoom(Uri uri) {
        // Uses the crop action and sends its result back under CUPREQUEST.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra("noFaceDetection", false);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        if (Build.MODEL.contains("HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // On the manufacturer branch the crop writes to a file in the app's "images" folder;
        // elsewhere the bitmap comes back in the result as "data".
        if (Build.MANUFACTURER.contains("Xiaomi")) {
            File dir = getExternalFilesDir("images");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            uritempFile = Uri.parse("file:///" + dir.getPath() + "/" + UUID.randomUUID().toString() + ".jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        } else {
            intent.putExtra("return-data", true);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CUPREQUEST);
    }

    /**
     * Decodes bounds first, then picks an integer sample size from the longer side. A 4000 x 3000
     * image gives 4000 / 480 = 8.33, so 8, and decodes at 500 x 375. A 3000 x 4000 image gives
     * 4000 / 800 = 5, which the decoder rounds down to the power of two 4, giving 750 x 1000.
     * Square images match neither branch and keep 1.
     */
    private Bitmap getimage(String srcPath) {
        //获取图片的宽高
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        float hh = 800f;//设置高度为800f时，可以明显看到图片缩小了
        float ww = 480f;//设置宽为480f，可以明显看到图片缩小了
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个即可
        int be = 1;
        //如果宽大的图片根据宽固定大小缩放
        if (w > h && w > ww) {
            float newZoom = opts.outWidth / ww;
            be = (int) (newZoom);
            //如果高大的图片根据高固定大小缩放
        } else if (w < h && h > hh) {
            float newZoom = opts.outHeight / hh;
            be = (int) (newZoom);
        }
        // Keeps the sample size at least 1, for images smaller than the limits or with no readable
        // size.
        if (be <= 0) be = 1;
        opts.inSampleSize = be;
        //开始压缩
        Bitmap getBitmap = BitmapFactory.decodeFile(srcPath, opts);
        return compressImage(getBitmap);
    }

    //压缩图片

    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        //循环判断如果压缩后图片是否大于100kb,大于继续压缩
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        //把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        //把ByteArrayInputStream数据生成图片
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    /**
     * Routes the page's file chooser and full-screen video requests into this activity's fields
     * and views.
     */
    class MyWebChormClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        /**
         * Not an override; it stores the single-URI callback and opens the same chooser sheet as
         * onShowFileChooser.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            uploadMessage = valueCallback;
            openImageChooserActivity();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true takes ownership of the callback, which the chooser, permission and
            // result paths later answer.
            uploadMessageAboveL = filePathCallback;
            openImageChooserActivity();
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Landscape is requested and the main layout hidden before the check, so both happen
            // even when the new view is refused.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ll_source_main.setVisibility(View.INVISIBLE);
            // With a custom view already showing, the new one is told it is hidden and nothing
            // else changes.
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            view.setBackgroundResource(R.color.black);
            video_fullView.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            video_fullView.setVisibility(View.VISIBLE);
            setFullScreen(true);
        }

        @Override
        public void onHideCustomView() {
            // Does nothing when no custom view is attached; otherwise full screen, orientation,
            // container and main layout are restored, and WebView is notified last.
            if (xCustomView == null)
                return;
            setFullScreen(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            xCustomView.setVisibility(View.GONE);
            video_fullView.removeView(xCustomView);
            xCustomView = null;
            video_fullView.setVisibility(View.GONE);
            xCustomViewCallback.onCustomViewHidden();
            ll_source_main.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The wait view is dismissed once progress passes 80, before the page-finished
            // callback fires.
            if (newProgress > 80) {
                wv_source.dismissWait();
            }
        }

    }

    private void addVideoView(String dataDtr, String hdUrl, int videoType) {
        // Only one embedded player is created; later requests are ignored while it exists.
        if (webVieo != null) {
            return;
        }
        webVieo = new HmmVideoPlayer(this);
        // dataDtr must be JSON for VideoBean; its fields set up the id, subtitles in English then
        // Chinese, size, type and play URL.
        VideoBean videoBean = new Gson().fromJson(dataDtr, VideoBean.class);
        webVieo.setVideoId(videoBean.getVideoId());
        webVieo.setSubtitle(new String[]{videoBean.getSubtitleEn(), videoBean.getSubtitleCn()});
        webVieo.setHdUrl(hdUrl);
        webVieo.setVideoSize(videoBean.getVideoSize());
        webVieo.setVideoType(videoType);
        webVieo.setUp(videoBean.getPlayUrl(), 0, videoBean.getTitle());
        // These are static JZVideoPlayer settings, so they apply to every player in the process;
        // the last orientation assignment, landscape, is the one that stays.
        JZVideoPlayer.SAVE_PROGRESS = false;
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        int screenWidth = DisplayUtils.getScreenWidth(MyApplication.getInstance());
        // The same 16:9 height as the learning path re-add: a 1080 px width gives 67 * 9 + 2 = 605
        // px.
        int height = (int) (screenWidth / 16f) * 9 + 2;
        if (!TextUtils.isEmpty(videoBean.getVideoCover())) {
            Glide.with(this).load(videoBean.getVideoCover()).override(screenWidth, height).centerCrop().placeholder(R.mipmap.ic_video_thumb_def).into(webVieo.thumbImageView);
        } else {
            Glide.with(this).load(R.mipmap.ic_video_thumb_def).placeholder(R.mipmap.ic_video_thumb_def).into(webVieo.thumbImageView);
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(layoutParams);
        lp.y = JZUtils.dip2px(this, 0);
        lp.x = JZUtils.dip2px(this, 0);
        // AbsoluteLayout params place the player at (0, 0) inside the WebView, so it scrolls with
        // the page content.
        wv_source.getWebView().addView(webVieo, lp);
        // A view page without "com=1" now moves its content below the bar and switches to the type
        // 1 bar, as other pages do.
        if (path.contains("view") && !path.contains("com=1")) {
            ((RelativeLayout.LayoutParams) ll_wv_contain.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.top_bar);
            titleBuilder.setType(1);
        }
    }

    /**
     * Sets or clears only the FLAG_FULLSCREEN bit, leaving other window flags as they were.
     */
    private void setFullScreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
        }
    }

    public boolean inCustomView() {
        return (xCustomView != null);
    }

    public void hideCustomView() {
        // Portrait is requested even when no custom view is attached, since onHideCustomView
        // returns early in that case.
        myWebChormClient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the full-screen custom view; only otherwise does it finish through
        // mFinish.
        if (inCustomView()) {
            hideCustomView();
        } else {
            mFinish();
        }
    }

    /**
     * Reports from additionData, not the page statements; without it nothing is sent. Each present
     * entry is sent with the count, tagged 1 for new and 2 for old.
     */
    private void sendLesson(int timeNum) {
        if (path.contains("lesson") || path.contains("view")) {
            if (additionData == null) {
                return;
            } else {
                try {
                    if (additionData.has("newStatement")) {
                        StatementHttpUtil.sendStatement(additionData.getJSONObject("newStatement"), timeNum, 1);
                    }
                    if (additionData.has("oldStatement")) {
                        StatementHttpUtil.sendStatement(additionData.getJSONObject("oldStatement"), timeNum, 2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void changeRedFontSize(int progress) {
        // Levels 0 to 3 map to small, medium, large and largest; any other value keeps "large".
        String size = "large";
        switch (progress) {
            case 0:
                size = "small";
                break;
            case 1:
                size = "medium";
                break;
            case 2:
                size = "large";
                break;
            case 3:
                size = "largest";
                break;
        }
        String methodResult = Config.getInstance().getJsMethod("font_size", new Object[]{size});
        // The page's font_size script receives the size name.
        wv_source.getWebView().evaluateJavascript(methodResult, null);
    }

    /**
     * Fades the title bar across a range of twice its measured height. With a 150 px bar the range
     * is 300: scrolling down to 120 gives alpha 0.4, at least 0.3, so a solid red background at
     * alpha 102; scrolling up to 60 gives 0.2, at most 0.4, so the gradient at alpha 51.
     */
    private void changeAphla(int oldScrollY, int scrollY) {
        View view=titleBuilder.getContain(this);
        int measuredHeight = view.getMeasuredHeight() * 2;
        int y = wv_source.getWebView().getScrollY();
        // At the very top the bar returns to the gradient drawable.
        if (y == 0) {
            view.getBackground().getCurrent().setAlpha(255);
            view.setBackground(getDrawable(R.drawable.shape_gradient_back));
        }
        if (y < measuredHeight && y != 0) {

            float alpha = (float) (Math.abs(y) * 1.0 / measuredHeight);
            if (scrollY > oldScrollY) {
                if (alpha >= 0.3f) {
                    view.setBackgroundColor(getColor(R.color.red));
                }
                view.getBackground().getCurrent().setAlpha((int) (alpha * 255.0));
            } else if (scrollY < oldScrollY) {
                if (alpha <= 0.4f) {
                    view.setBackground(getDrawable(R.drawable.shape_gradient_back));
                }
                view.getBackground().getCurrent().setAlpha((int) (alpha * 255.0));
            }
        }
        // At or past the range the bar is solid red and fully opaque.
        if (y >= measuredHeight) {
            view.setBackgroundColor(getColor(R.color.red));
            view.getBackground().getCurrent().setAlpha(255);
        }
    }


    @Override
    public void mFinish() {
        // When the player consumes the back press, the screen stays and nothing is reported.
        if (HmmVideoPlayer.backPress()) {
            return;
        }
        // Counts of 10 or more are reported on a new thread before the inherited mFinish closes
        // the screen.
        if (timeNum >= 10) {
            myThread = new Thread(new StatementThread(newStatement, oldStatement, timeNum));
            myThread.start();
        }
        super.mFinish();

    }

    /**
     * Holds a snapshot of the statements and count taken when it is created. For lesson and view
     * pages it still reads the outer additionData at run time, through sendLesson.
     */
    class StatementThread implements Runnable {
        private JSONObject newStatement, oldStatement;
        private int timeNum;

        StatementThread(JSONObject newStatement, JSONObject oldStatement, int timeNum) {
            this.newStatement = newStatement;
            this.oldStatement = oldStatement;
            this.timeNum = timeNum;
        }

        @Override
        public void run() {
            if (path.contains("lesson") || path.contains("view")) {
                sendLesson(timeNum);
            } else {
                // Each statement is sent only if present, tagged 1 for new and 2 for old.
                if (newStatement != null) {
                    StatementHttpUtil.sendStatement(newStatement, timeNum, 1);
                }
                if (oldStatement != null) {
                    StatementHttpUtil.sendStatement(oldStatement, timeNum, 2);
                }
            }
        }
    }

    /**
     * Counts reading seconds only while timerIsrun is set. The Timer keeps firing when the flag is
     * cleared; those ticks are just not counted. At 5 whole minutes (timeNum 300, and 300 / 60 =
     * 5) the time is reported, counting stops and timeNum goes back to 0, so a finished count stays
     * below 300.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // Locks the same monitor as switchLanguage and onRestart, so their resets cannot land
            // between the increment and the five-minute check.
            synchronized (SourceActivity.this) {
                if (timerIsrun) {
                    timeNum++;
                    int minite = timeNum / 60;
                    if (minite >= 5) {
                        // Reports the count on a new thread and stores it in myThread, replacing
                        // any earlier reference.
                        myThread = new Thread(new StatementThread(newStatement, oldStatement, timeNum));
                        myThread.start();
                        timerIsrun = false;
                        timeNum = 0;
                    }
                }
            }
        }
    }
}
