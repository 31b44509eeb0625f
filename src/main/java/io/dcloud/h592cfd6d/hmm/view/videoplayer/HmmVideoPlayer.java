/*
 * Extends the JZ standard player with its own layout, icon views in place of the stock start
 * button, a sliding lock button for full screen, pop-up pickers for resolution and subtitle
 * language, subtitle download, and a data-usage warning when not on Wi‑Fi. Callers configure it
 * through the setters and setSubtitle before playback. onStatePreparing then calls getVtt, which
 * downloads the chosen subtitle file and hands it to SrtParser, while each progress tick in
 * setProgressAndText queues message 0 on hander. Picking a resolution posts to the server in
 * changeHd, which restarts the current player on the returned URL at the current position. Most
 * settings are static fields, so every instance in the process shares the URL, ids, resolution
 * level, subtitle switch and language, and the subtitle arrays are keyed by the hosting Context's
 * hash code.
 */
package io.dcloud.h592cfd6d.hmm.view.videoplayer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZUserAction;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.LogUtil;
import io.dcloud.h592cfd6d.hmm.utils.NetUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;
import io.dcloud.h592cfd6d.hmm.utils.videoUtils.SrtParser;
import io.dcloud.h592cfd6d.hmm.view.customview.IconView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base lifecycle hooks such as onStatePreparing, onStatePlaying, onStatePause, onAutoCompletion
 * and release drive the extra views; many overrides call super first and then change visibility,
 * so their settings win over what the base class just set.
 */
public class HmmVideoPlayer extends JZVideoPlayerStandard{

    public TextView tv_zimu;
    private ImageView iv_start1;
    private IconView tv_start;
    private IconView iv_rety;
    private IconView iv_lock;
    private LinearLayout hd_zimu_container_h;
    private IconView iv_h_hd;
    private IconView iv_h_zimu;
    private LinearLayout hd_zimu_container_v;
    private IconView iv_v_hd;
    private IconView iv_v_zimu;
    private View net_hint;
    /**
     * Self reference used as the parent view when verticalCialog is shown.
     */
    private HmmVideoPlayer video = this;
    private PopupWindow netwindow;
    /**
     * Path of the external-storage folder that getVtt empties and downloads the subtitle file
     * into.
     */
    private String vvt;
    /**
     * Static size text formatted into both the data-usage popup and the net_hint overlay, shared
     * by all instances.
     */
    private static String videoSize;
    private TextView error_text;

    /**
     * Both constructors keep the Context for resources, preferences and the Activity check in
     * onStatePreparing.
     */
    public HmmVideoPlayer(Context context) {
        super(context);
        this.context = context;
    }

    public HmmVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Static, so the latest setHdUrl call from any instance decides the endpoint changeHd posts
     * to.
     */
    private static String hdUrl;
    /**
     * Sent with the play-count request and with changeHd; static like hdUrl.
     */
    private static int videoId;
    /**
     * Sent as the type parameter in changeHd; the play-count request is posted only when it is 5.
     */
    private static int videoType;
    /**
     * Resolution and subtitle pickers for the horizontal and vertical layouts; each is built on
     * first use and only gets new content on later shows.
     */
    private PopupWindow hdWindow,verticalCialog;
    /**
     * Index of the last resolution the server accepted, 0, 1 or 2 for the first, second and third
     * radio button; starts at 1 and changes only when changeHd gets code 1.
     */
    private static int nowHDLevel = 1;
    private Context context;
    /**
     * When true in full screen, onTouch consumes every touch and backPress consumes the back key.
     */
    public boolean isLock = false;
    /**
     * Latest lock-slide animator; setLockAnimation will not start another while this one is
     * running.
     */
    private ObjectAnimator objectAnimator;
    /**
     * Set true when the lock button finishes sliding out and false when it finishes sliding back,
     * so onTouch knows which way to toggle.
     */
    private boolean isShow = false;
    /**
     * Message 0 is queued here on progress ticks while subtitles are on and removed on pause,
     * error and subtitle download failure; the popup, lock and control-dismiss runnables are
     * posted here too.
     */
    private Handler hander = new VttHandler();
    /**
     * Global subtitle switch: set by the pickers, forced off when the app language's subtitle
     * entry is empty, and read by getVtt and setProgressAndText.
     */
    private static boolean zimuIsOpen = true;
    /**
     * Read and written only by saveZimus and resetZimus in this class.
     */
    private static String[] zimus;
    private static String[] lastZimus;  //存放上一次的字幕数组
    /**
     * Chosen subtitle language: 1 reads index 0 of the subtitle array and 2 reads index 1; while
     * it equals Constants.LANGUAGE_DUFAULT, onStatePreparing fills it from the saved app language.
     */
    private static int lasLanguage;
    /**
     * Subtitle URL arrays keyed by the hosting Context's hash code, so players in different
     * activities keep separate entries while players sharing one Context share one.
     */
    private static HashMap<Object,String[]> zimuSet = new HashMap<>();

    /**
     * Stores the array under this player's Context hash, replacing any earlier array for that
     * Context; the pickers read index 0 and 1, so it needs at least two entries before a subtitle
     * picker opens.
     */
    public void setSubtitle(String[] zimusSet){
        zimuSet.put(context.hashCode(),zimusSet);
    }
    /**
     * Like the next setters, this writes a static field, so the value applies to every instance.
     */
    public void setHdUrl(String hdUrl) {
        this.hdUrl = hdUrl;
    }
    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }
    public void setVideoType(int type) {
        this.videoType = type;
    }
    public void setVideoSize(String videoSize) {
        HmmVideoPlayer.videoSize = videoSize;
    }

    @Override
    public int getLayoutId() {
        // This layout must hold every id looked up in init as well as the views the base player
        // expects.
        return R.layout.jz_layout_standard_1;
    }

    @Override
    public void init(Context context) {
        // super.init inflates the layout from getLayoutId, so the lookups below only work after
        // it.
        super.init(context);
        this.context = context;
        tv_zimu = (TextView) findViewById(R.id.tv_zimu);
        iv_start1 = (ImageView) findViewById(R.id.iv_start);
        tv_start = (IconView) findViewById(R.id.tv_start);
        iv_rety = (IconView) findViewById(R.id.iv_rety);
        iv_lock = (IconView) findViewById(R.id.iv_lock);
        hd_zimu_container_h = (LinearLayout) findViewById(R.id.hd_zimu_container_h);
        iv_h_hd = (IconView) findViewById(R.id.iv_h_hd);
        iv_h_zimu = (IconView) findViewById(R.id.iv_h_zimu);
        hd_zimu_container_v = (LinearLayout) findViewById(R.id.hd_zimu_container_v);
        iv_v_hd = (IconView) findViewById(R.id.iv_v_hd);
        iv_v_zimu = (IconView) findViewById(R.id.iv_v_zimu);
        error_text = (TextView) findViewById(R.id.tv_error_text);

        // All three icons forward to the base start button, so play, pause and retry keep the base
        // class's state handling.
        iv_start1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startButton.callOnClick();
            }
        });

        tv_start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startButton.callOnClick();
            }
        });
        iv_rety.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startButton.callOnClick();
            }
        });

        iv_lock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling runs changeUiToPlayingClear, which hides the bars and, when now
                // unlocked in full screen with the button visible, slides it back.
                isLock = !isLock;
                changeUiToPlayingClear();
                iv_lock.setText(isLock ? getResources().getString(R.string.video_icon_locked) : getResources().getString(R.string.video_icon_unlock));
            }
        });

        // The four picker icons are routed through onClick below, which first lets the base class
        // handle its own ids.
        iv_h_zimu.setOnClickListener(this);
        iv_h_hd.setOnClickListener(this);
        iv_v_hd.setOnClickListener(this);
        iv_v_zimu.setOnClickListener(this);

        setJzUserAction(new JZUserAction() {
            @Override
            public void onEvent(int type, Object url, int screen, Object... objects) {
                // Only event type 0 with videoType 5 posts the count with the token and videoId;
                // success is only logged and failures are ignored.
                if(type == 0 && videoType == 5){  //视频播放数统计
                    OkGo.<String>post(Constants.API_VIDEO_COUNT)
                            .headers("api-token",SPUtils.getToken())
                            .params("video_id",videoId)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    LogUtil.e("视频播放埋点");
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // super handles the base ids such as the start button; the switch only matches the four
        // picker icons, passing 1 for resolution and 2 for subtitles.
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_h_zimu://横屏幕，弹出字幕选择
                showHorDialog(2);
                break;
            case R.id.iv_h_hd://横屏幕，弹出高清选择
                showHorDialog(1);
                break;
            case R.id.iv_v_zimu://竖屏幕，弹出字幕选择
                showVeDialog(2);
                break;
            case R.id.iv_v_hd:  //竖屏幕，弹出高清选择
                showVeDialog(1);
                break;
        }
    }

    @Override
    public void setProgressAndText(int progress, long position, long duration) {
        // Clamps the shown position to the duration, e.g. position 10500 with duration 10000 is
        // passed on as 10000.
        long current = position;
        long total = duration;
        if(current >= total){
            current = total;
        }
        // Queues message 0 only while subtitles are on and this Context has a non-empty array.
        if(zimuIsOpen && zimuSet.get(context.hashCode()) != null && zimuSet.get(context.hashCode()).length>0) {  //发送处理字幕的message
            hander.sendEmptyMessage(0);
        }
        super.setProgressAndText(progress, current, total);
    }

    @Override
    public void onStatePrepared() {
        super.onStatePrepared();
    }

    //退出时，如果有弹出的dialog，主动移除
    @Override
    public void release() {
        // Pickers are dismissed and dropped before the base release; clearing the user action
        // stops further play-count events from this player.
        if(hdWindow!=null&&hdWindow.isShowing()){
            hdWindow.dismiss();
            hdWindow = null;
        }
        if(verticalCialog!=null&&verticalCialog.isShowing()){
            verticalCialog.dismiss();
            verticalCialog = null;
        }
        setJzUserAction(null);
        super.release();

    }

    /**
     * Empty overrides suppress the base volume and brightness gesture dialogs.
     */
    @Override
    public void showVolumeDialog(float deltaY, int volumePercent) {

    }

    @Override
    public void showBrightnessDialog(int brightnessPercent) {

    }


    @Override
    public void showWifiDialog() {
        // The overlay is added over the player with a touch listener that consumes every touch, so
        // the player below gets no gestures until continue is tapped.
        net_hint = LayoutInflater.from(context).inflate(R.layout.layout_net_hint,null);
        net_hint.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        addView(net_hint);
        // Texts are set after net_hint is assigned because changeLanguage does nothing while it is
        // null.
        changeLanguage(SPUtils.getInt(context,"language_flag",Constants.LANGUAGE_EN));  //改变语言状态
        //设置点击监听
        net_hint.findViewById(R.id.tv_net_hint_continue).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts playback, sets the base class's WIFI_TIP_DIALOG_SHOWED flag and removes
                // the overlay; net_hint stays non-null afterwards, so onStatePreparing no longer
                // shows the data popup for this instance.
                startVideo();
                WIFI_TIP_DIALOG_SHOWED = true;
                removeView(net_hint);
            }
        });
    }

    @Override
    public void startVideo() {
        super.startVideo();
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        // The large start image stays hidden while paused; tv_start shows the state instead.
        iv_start1.setVisibility(GONE);
    }

    @Override
    public void changeStartButtonSize(int size) {
        // The start image, loading bar and retry icon all take the given size as width and height.
        ViewGroup.LayoutParams lp = iv_start1.getLayoutParams();
        lp.height = size;
        lp.width = size;
        lp = loadingProgressBar.getLayoutParams();
        lp.height = size;
        lp.width = size;

        lp = iv_rety.getLayoutParams();
        lp.height = size;
        lp.width = size;
        // Screen mode 2 uses 16/4 dp subtitle padding, the saved subtitle level's text size, a 35
        // sp retry icon and an 18 dp thumb, and slides the lock button out again if locked; other
        // modes use 13/3 dp, 13 sp text, 25 sp and 16 dp.
        if(currentScreen==2) {
            int m = JZUtils.dip2px(context,16);
            int n = JZUtils.dip2px(context,4);
            tv_zimu.setPadding(m, n, m, n);
            int level = SPUtils.getInt(context,"zimulevel",1);
            tv_zimu.setTextSize(TypedValue.COMPLEX_UNIT_SP, getZimuTextSize(level));
            iv_rety.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            int thumbSize = JZUtils.dip2px(context, 18);
            // The thumb drawable gets new bounds and is set again so the bar takes the new size.
            Drawable thumb = progressBar.getThumb();
            thumb.setBounds(0, 0, thumbSize, thumbSize);
            progressBar.setThumb(thumb);
            if(isLock) {
                setLockAnimation(true);
            }
        }else{
            int m = JZUtils.dip2px(context,13);
            int n = JZUtils.dip2px(context,3);
            tv_zimu.setPadding(m, n, m, n);
            iv_rety.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            tv_zimu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            int thumbSize = JZUtils.dip2px(context, 16);
            Drawable thumb = progressBar.getThumb();
            thumb.setBounds(0, 0, thumbSize, thumbSize);
            progressBar.setThumb(thumb);
        }
    }
    @Override
    public void updateStartImage() {
        super.updateStartImage();
        // Playing, error and auto-complete all show the pause glyph on tv_start, only playing also
        // hides the retry icon, and every branch keeps the base replay text invisible.
        if (currentState == CURRENT_STATE_PLAYING) {
            tv_start.setVisibility(VISIBLE);
            iv_rety.setVisibility(GONE);
            tv_start.setText(getResources().getString(R.string.video_icon_pause));
            replayTextView.setVisibility(INVISIBLE);
        } else if (currentState == CURRENT_STATE_ERROR) {
            tv_start.setVisibility(VISIBLE);
            tv_start.setText(getResources().getString(R.string.video_icon_pause));
            replayTextView.setVisibility(INVISIBLE);
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            tv_start.setVisibility(VISIBLE);
            tv_start.setText(getResources().getString(R.string.video_icon_pause));
            replayTextView.setVisibility(INVISIBLE);
        } else {
            tv_start.setText(getResources().getString(R.string.video_icon_start));
            replayTextView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout);
        // The top bar follows the start-button visibility, the base start button is always hidden
        // with tv_start in its place, and the title is hidden in the normal window.
        topContainer.setVisibility(startBtn);
        startButton.setVisibility(GONE);
        tv_start.setVisibility(startBtn);
        if(currentScreen == SCREEN_WINDOW_NORMAL){
            titleTextView.setVisibility(GONE);
        }
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();

        // Each preparation resets the overlay icons and hides the horizontal picker container
        // until changeUiToPlayingShow shows it again.
        iv_rety.setVisibility(GONE);
        iv_start1.setVisibility(INVISIBLE);
        tv_start.setVisibility(VISIBLE);
        hd_zimu_container_h.setVisibility(INVISIBLE);
        // lasLanguage is static, so a language picked earlier carries over to later videos; only
        // the default value is replaced by the saved app language.
        if(lasLanguage==Constants.LANGUAGE_DUFAULT){
            lasLanguage = SPUtils.getInt(context,"language_flag",Constants.LANGUAGE_EN);
        }
        // Subtitle download starts alongside video preparation; getVtt returns at once when
        // subtitles are off or this Context has no array.
        getVtt(lasLanguage);
        // The popup appears only off Wi‑Fi and only if showWifiDialog has never built its overlay
        // for this instance.
        if (!NetUtils.isWifiConnected(context) && net_hint == null){  //加载视频时，告诉用户所需流量
            // After 500 ms the popup is placed 16 dp from the left and 24 dp below topContainer's
            // top on screen; it closes after a further 3000 ms unless onStatePlaying's 1000 ms
            // dismissal comes first.
            postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            //如果当前activity已经销毁，则取消当前操作
                            if(((Activity)context).isFinishing())return;
                            netwindow = new PopupWindow(-2,-2);
                            View pop = LayoutInflater.from(context).inflate(R.layout.layout_pop_network,null);
                            TextView tv_network_pop = (TextView)pop.findViewById(R.id.tv_network_pop);
                            int language = SPUtils.getInt(context,"language_flag",Constants.LANGUAGE_EN);
                            // The size text goes into the English resource when the saved language
                            // is EN and into the other resource otherwise.
                            tv_network_pop.setText(language==Constants.LANGUAGE_EN?String.format(context.getString(R.string.dialog_net_work_pop_en),videoSize):String.format(context.getString(R.string.dialog_net_work_pop),videoSize));
                            // Not touchable, so taps are not taken by the popup.
                            netwindow.setTouchable(false);
                            netwindow.setOutsideTouchable(false);
                            netwindow.setBackgroundDrawable(new ColorDrawable(context.getColor(android.R.color.transparent)));
                            //距topContainer高24dp
                            int[] o = {0,0};
                            topContainer.getLocationOnScreen(o);
                            netwindow.setAnimationStyle(R.style.net_pop_animation);
                            netwindow.setContentView(pop);
                            netwindow.showAtLocation(topContainer, Gravity.LEFT|Gravity.TOP, DisplayUtils.dp2px(getContext(),16), o[1]+DisplayUtils.dp2px(getContext(),24));
                            hander.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //如果当前activity已经销毁，则取消当前操作
                                    if(((Activity)context).isFinishing())return;
                                    if(netwindow!=null&&netwindow.isShowing()) {
                                        netwindow.dismiss();
                                    }
                                }
                            },3000);
                        }
                    },500
            );
        }
    }

    @Override
    public void changeUiToComplete() {
        // On completion the retry icon replaces the start image, the thumbnail shows again and the
        // horizontal picker container is removed.
        super.changeUiToComplete();
        iv_start1.setVisibility(INVISIBLE);
        iv_rety.setVisibility(VISIBLE);
        iv_rety.setText(getResources().getString(R.string.video_icon_retry));
        tv_start.setText(getResources().getString(R.string.video_icon_start));
        hd_zimu_container_h.setVisibility(GONE);
        thumbImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        iv_start1.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.INVISIBLE);
        // Runs updateStartImage again so tv_start shows the pause glyph as soon as playback
        // starts.
        updateStartImage();
        // Closes the data-usage popup 1000 ms into playback, which can be before its own 3000 ms
        // timeout.
        hander.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if(netwindow!=null&&netwindow.isShowing()) {
                            netwindow.dismiss();
                        }
                    }
                },1000

        );
    }

    @Override
    public void startDismissControlViewTimer() {
        super.startDismissControlViewTimer();
    }
    @Override
    public void dissmissControlView() {
        // Posted to hander, so the lock slide-back and the lowered subtitle margin run as a later
        // message after the base hiding; the 15 dp margin matches changeUiToPlayingClear.
        hander.post(
                new Runnable() {
                    @Override
                    public void run() {
                        if(!isLock&&iv_lock.getVisibility()==VISIBLE&&currentScreen == SCREEN_WINDOW_FULLSCREEN){
                            setLockAnimation(false);
                        }
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_zimu.getLayoutParams();
                        lp.setMargins(0,0,0,JZUtils.dip2px(context,15));
                        tv_zimu.setLayoutParams(lp);
                    }
                }
        );

        super.dissmissControlView();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        iv_start1.setVisibility(View.GONE);
        // Drops the queued subtitle message on error.
        hander.removeMessages(0);
    }

    @Override
    public void onStatePause() {
        // The bottom bar is forced visible before the base pause handling, and the queued subtitle
        // message is dropped.
        bottomContainer.setVisibility(VISIBLE);
        hander.removeMessages(0);
        super.onStatePause();
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();

    }

    @Override
    public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
        super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
        // Keeps the base seek dialog but hides its progress bar.
        mDialogProgressBar.setVisibility(INVISIBLE);
    }

    /**
     * Maps the saved level to sp: 0 gives 14, 1 gives 16, 2 gives 19, 3 gives 22, and any other
     * level falls back to 16; the seek bar in the vertical subtitle picker stores the level.
     */
    private float getZimuTextSize(int level){
        AtomicInteger size = new AtomicInteger(16);
        switch (level){
            case 0:
                size.set(14);
                break;
            case 1:
                size.set(16);
                break;
            case 2:
                size.set(19);
                break;
            case 3:
                size.set(22);
                break;
        }
        return size.get();
    }

    private void showVeDialog(int type){  //显示竖屏Dialog
        //先隐藏控制面板
        dissmissControlView();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = null;
        // Type 1 builds the resolution list and type 2 the subtitle list; any other value leaves
        // contentView null and the method returns before showing anything.
        if(type==1){  //适配高清类型Dialog
            int language = SPUtils.getInt(MyApplication.getInstance(),"language_flag",Constants.LANGUAGE_EN);
            contentView = inflater.inflate(R.layout.dialog_hd_vertical, null);
            RadioGroup rg_hd_v = (RadioGroup)contentView.findViewById(R.id.rg_hd_v);
            TextView tv_vet_title = (TextView)contentView.findViewById(R.id.tv_vet_title);
            RadioButton tv_hd_v_1 = (RadioButton)contentView.findViewById(R.id.tv_hd_v_1);
            RadioButton tv_hd_v_2 = (RadioButton)contentView.findViewById(R.id.tv_hd_v_2);
            RadioButton tv_hd_v_3 = (RadioButton)contentView.findViewById(R.id.tv_hd_v_3);
            tv_vet_title.setText(language==Constants.LANGUAGE_EN?getResources().getString(R.string.video_choose_hd_en):getResources().getString(R.string.video_choose_hd));
            tv_hd_v_1.setText(language==Constants.LANGUAGE_EN?getResources().getString(R.string.video_hd_720_en):getResources().getString(R.string.video_hd_720));
            tv_hd_v_2.setText(language==Constants.LANGUAGE_EN?getResources().getString(R.string.video_hd_480_en):getResources().getString(R.string.video_hd_480));
            tv_hd_v_3.setText(language==Constants.LANGUAGE_EN?getResources().getString(R.string.video_hd_380_en):getResources().getString(R.string.video_hd_380));
            // The saved level is checked before the listener is attached, so this first check does
            // not call changeHd.
            switch (nowHDLevel){
                case 0:
                    rg_hd_v.check(R.id.tv_hd_v_1);
                    break;
                case 1:
                    rg_hd_v.check(R.id.tv_hd_v_2);
                    break;
                case 2:
                    rg_hd_v.check(R.id.tv_hd_v_3);
                    break;
            }
            rg_hd_v.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Falls back to 1 if the id matches none of the three buttons; the window is
                    // dismissed before changeHd posts its request.
                    AtomicInteger hdLevel = new AtomicInteger(1);
                    switch (checkedId){
                        case R.id.tv_hd_v_1:
                            hdLevel.set(0);
                            break;
                        case R.id.tv_hd_v_2:
                            hdLevel.set(1);
                            break;
                        case R.id.tv_hd_v_3:
                            hdLevel.set(2);
                            break;
                    }
                    verticalCialog.dismiss();
                    changeHd(hdLevel.get());
                }
            });
        }else if(type==2){  //适配字幕类型Dialog
            int language = SPUtils.getInt(MyApplication.getInstance(),"language_flag",Constants.LANGUAGE_EN);
            contentView = inflater.inflate(R.layout.dialog_zimu_vertical, null);
            RadioGroup rg_zimu_v = (RadioGroup)contentView.findViewById(R.id.rg_zimu_v);
            TextView tv_vet_title = (TextView)contentView.findViewById(R.id.tv_vet_zimu_title);
            RadioButton tv_zimu_v_en = (RadioButton)contentView.findViewById(R.id.tv_zimu_v_en);
            RadioButton tv_zimu_v_cn = (RadioButton)contentView.findViewById(R.id.tv_zimu_v_cn);
            RadioButton tv_zimu_v_null = (RadioButton)contentView.findViewById(R.id.tv_zimu_v_null);
            TextView tv_vet_title_size = (TextView)contentView.findViewById(R.id.tv_vet_title_size);
            MySeekBar2 seek_zimu_level = (MySeekBar2) contentView.findViewById(R.id.seek_zimu_level);
            tv_vet_title.setText(language==Constants.LANGUAGE_EN?getResources().getString(R.string.video_choose_zimu_en):getResources().getString(R.string.video_choose_zimu));
            tv_zimu_v_en.setText(language==Constants.LANGUAGE_EN?getResources().getString(R.string.video_zimu_eng_en):getResources().getString(R.string.video_zimu_eng));
            tv_zimu_v_cn.setText(language==Constants.LANGUAGE_EN?getResources().getString(R.string.video_zimu_chi_en):getResources().getString(R.string.video_zimu_chi));
            tv_zimu_v_null.setText(language==Constants.LANGUAGE_EN?getResources().getString(R.string.video_zimu_off_en):getResources().getString(R.string.video_zimu_off));
            tv_vet_title_size.setText(language==Constants.LANGUAGE_EN?getResources().getString(R.string.video_zimu_size_title_en):getResources().getString(R.string.video_zimu_size_title));
            // Requires this Context's array to exist with at least two entries; && binds tighter
            // than ||, so e.g. app language EN with an empty index 0 turns subtitles off and the
            // off button gets checked.
            if(TextUtils.isEmpty(zimuSet.get(context.hashCode())[0])&&language==Constants.LANGUAGE_EN||TextUtils.isEmpty(zimuSet.get(context.hashCode())[1])&&language==Constants.LANGUAGE_CN){
                zimuIsOpen = false;
            }
            // Each language button is enabled only when its URL is not empty.
            tv_zimu_v_en.setEnabled(!TextUtils.isEmpty(zimuSet.get(context.hashCode())[0]));
            tv_zimu_v_cn.setEnabled(!TextUtils.isEmpty(zimuSet.get(context.hashCode())[1]));
            seek_zimu_level.setLang(language);
            //初始化字幕设置
            seek_zimu_level.setProgress(SPUtils.getInt(context,"zimulevel",1));
            // Each touch saves the level and resizes the subtitles of the manager's current
            // player, cast to HmmVideoPlayer, which can be a different instance from this one.
            seek_zimu_level.setResponseOnTouch(new MySeekBar2.ResponseOnTouch() {
                @Override
                public void onTouchResponse(int curProgress) {
                    //把字幕等级保存
                    SPUtils.saveInt(context,"zimulevel",curProgress);
                    HmmVideoPlayer currentVideo = (HmmVideoPlayer)JZVideoPlayerManager.getCurrentJzvd();
                    currentVideo.tv_zimu.setTextSize(TypedValue.COMPLEX_UNIT_SP,getZimuTextSize(curProgress));
                }
            });
            // With subtitles on, lasLanguage 1 or 2 picks the button; any other value leaves none
            // checked.
            if(zimuIsOpen) {
                switch (lasLanguage) {
                    case 1:
                        rg_zimu_v.check(R.id.tv_zimu_v_en);
                        break;
                    case 2:
                        rg_zimu_v.check(R.id.tv_zimu_v_cn);
                        break;
                }
            }else{
                rg_zimu_v.check(R.id.tv_zimu_v_null);
            }
            // Choosing a language turns subtitles on and downloads that file again through getVtt;
            // choosing off only hides tv_zimu and leaves the parsed list as it is.
            rg_zimu_v.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId){
                        case R.id.tv_zimu_v_cn:
                            zimuIsOpen = true;
                            lasLanguage = 2;
                            getVtt(lasLanguage);
                            break;
                        case R.id.tv_zimu_v_en:
                            zimuIsOpen = true;
                            lasLanguage = 1;
                            getVtt(lasLanguage);
                            break;
                        case R.id.tv_zimu_v_null:
                            zimuIsOpen = false;
                            tv_zimu.setVisibility(GONE);
                            break;
                    }
                    verticalCialog.dismiss();
                }
            });
        }
        if(contentView==null)return;
        // Built once at WRAP_CONTENT width and MATCH_PARENT height and reused; it closes on
        // outside taps, and only content and animation change between shows.
        if(verticalCialog==null) {
            verticalCialog = new PopupWindow(-2, -1);
            verticalCialog.setTouchable(true);
            verticalCialog.setOutsideTouchable(true);
            verticalCialog.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }
        verticalCialog.setAnimationStyle(R.style.verticalHd_Animation);
        verticalCialog.setContentView(contentView);
        // Anchored to this player at the right edge with a y offset of 500 px.
        verticalCialog.showAtLocation(video,Gravity.RIGHT,0,500);
    }

    /**
     * Same pickers as showVeDialog using the horizontal layouts, except that the controls are not
     * hidden first and there is no subtitle size bar.
     */
    private void showHorDialog(int type){  //显示横屏Dialog
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = null;

        if(type==1) {  //适配高清选择Dialog
            int language = SPUtils.getInt(MyApplication.getInstance(),"language_flag",Constants.LANGUAGE_EN);
            contentView = inflater.inflate(R.layout.dialog_hd, null);
            TextView hd_dia_title = (TextView)contentView.findViewById(R.id.tv_hd_dia_title);
            RadioButton hd_1 = (RadioButton)contentView.findViewById(R.id.hd_level_1);
            RadioButton hd_2 = (RadioButton)contentView.findViewById(R.id.hd_level_2);
            RadioButton hd_3 = (RadioButton)contentView.findViewById(R.id.hd_level_3);
            hd_dia_title.setText(language==Constants.LANGUAGE_EN?getResources().getString(R.string.video_choose_hd_en):getResources().getString(R.string.video_choose_hd));
            hd_1.setText(language==Constants.LANGUAGE_EN?getResources().getString(R.string.video_hd_720_en):getResources().getString(R.string.video_hd_720));
            hd_2.setText(language==Constants.LANGUAGE_EN?getResources().getString(R.string.video_hd_480_en):getResources().getString(R.string.video_hd_480));
            hd_3.setText(language==Constants.LANGUAGE_EN?getResources().getString(R.string.video_hd_380_en):getResources().getString(R.string.video_hd_380));
            RadioGroup rg_hd = (RadioGroup) contentView.findViewById(R.id.rg_hd_h);
            switch (nowHDLevel){
                case 0:
                    rg_hd.check(R.id.hd_level_1);
                    break;
                case 1:
                    rg_hd.check(R.id.hd_level_2);
                    break;
                case 2:
                    rg_hd.check(R.id.hd_level_3);
                    break;
            }
            rg_hd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    AtomicInteger hdLevel = new AtomicInteger(1);
                    switch (checkedId) {
                        case R.id.hd_level_1:
                            hdLevel.set(0);
                            break;
                        case R.id.hd_level_2:
                            hdLevel.set(1);
                            break;
                        case R.id.hd_level_3:
                            hdLevel.set(2);
                            break;
                    }
                    hdWindow.dismiss();
                    changeHd(hdLevel.get());
                }
            });
        }else if(type==2) {  //适配字幕选择Dialog
            int language = SPUtils.getInt(MyApplication.getInstance(),"language_flag",Constants.LANGUAGE_EN);
            contentView = inflater.inflate(R.layout.dialog_zimu, null);
            RadioGroup rg_hd = (RadioGroup) contentView.findViewById(R.id.rg_zimu_h);
            TextView hd_dia_title = (TextView)contentView.findViewById(R.id.tv_hd_dia_title);
            RadioButton hd_en = (RadioButton)contentView.findViewById(R.id.hd_level_en);
            RadioButton hd_cn = (RadioButton)contentView.findViewById(R.id.hd_level_cn);
            RadioButton hd_null = (RadioButton)contentView.findViewById(R.id.hd_level_null);
            //初始化字幕设置
            hd_dia_title.setText(language==Constants.LANGUAGE_EN?getResources().getString(R.string.video_choose_zimu_en):getResources().getString(R.string.video_choose_zimu));
            hd_en.setText(language==Constants.LANGUAGE_EN?getResources().getString(R.string.video_zimu_eng_en):getResources().getString(R.string.video_zimu_eng));
            hd_cn.setText(language==Constants.LANGUAGE_EN?getResources().getString(R.string.video_zimu_chi_en):getResources().getString(R.string.video_zimu_chi));
            hd_null.setText(language==Constants.LANGUAGE_EN?getResources().getString(R.string.video_zimu_off_en):getResources().getString(R.string.video_zimu_off));
            // Same forced-off and enable rules as the vertical subtitle picker, with the same need
            // for a two-entry array.
            if(TextUtils.isEmpty(zimuSet.get(context.hashCode())[0])&&language==Constants.LANGUAGE_EN||TextUtils.isEmpty(zimuSet.get(context.hashCode())[1])&&language==Constants.LANGUAGE_CN){
                zimuIsOpen = false;
            }
            hd_en.setEnabled(!TextUtils.isEmpty(zimuSet.get(context.hashCode())[0]));
            hd_cn.setEnabled(!TextUtils.isEmpty(zimuSet.get(context.hashCode())[1]));
            if(zimuIsOpen) {
                switch (lasLanguage) {
                    case 1:
                        rg_hd.check(R.id.hd_level_en);
                        break;
                    case 2:
                        rg_hd.check(R.id.hd_level_cn);
                        break;
                }
            }else{
                rg_hd.check(R.id.hd_level_null);
            }
            rg_hd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId){
                        case R.id.hd_level_cn:
                            zimuIsOpen = true;
                            lasLanguage = 2;
                            getVtt(lasLanguage);
                            break;
                        case R.id.hd_level_en:
                            zimuIsOpen = true;
                            lasLanguage = 1;
                            getVtt(lasLanguage);
                            break;
                        case R.id.hd_level_null:
                            zimuIsOpen = false;
                            tv_zimu.setVisibility(GONE);
                            break;
                    }
                    hdWindow.dismiss();
                }
            });
        }
        if(contentView==null)return;
        // Built once and reused; size and content are set again on every show.
        if(hdWindow==null) {
            hdWindow = new PopupWindow(-2, -2);
            hdWindow.setTouchable(true);
            hdWindow.setOutsideTouchable(true);
            hdWindow.setAnimationStyle(R.style.detectionDialog_Animation);
            hdWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }
        hdWindow.setContentView(contentView);
        int[] o = {0,0};
        topContainer.getLocationOnScreen(o);
        int totalWidth = DisplayUtils.getScreenWidth(context);
        textureViewContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        textureViewContainer.getMeasuredHeight();
        // For example, a 1920 px wide screen gives 1152 px; height copies textureViewContainer's
        // current height and the window is aligned to topContainer's top on screen.
        hdWindow.setWidth((int)(totalWidth*0.6));  //Dialog宽度取屏幕宽度的60%
        hdWindow.setHeight(textureViewContainer.getHeight());
        hdWindow.update();
        hdWindow.showAtLocation(topContainer,Gravity.TOP,0,o[1]);
    }

    /**
     * Requests the play URL for hdLevel, sending definition as 3 minus hdLevel: 0 sends 3, 1 sends
     * 2, 2 sends 1.
     */
    private void changeHd(int hdLevel){
        OkGo.<String>post(Constants.API_HEAD+hdUrl)
                .headers("api-token",SPUtils.getToken())
                .params("videoId",videoId)
                .params("type",videoType)
                .params("definition",3-hdLevel)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // Only code 1 applies the change; any other code leaves nowHDLevel and
                            // the video unchanged and shows nothing.
                            if (json.getInt("code") == 1) {  //加载成功
                                nowHDLevel = hdLevel;
                                // The URL becomes the single entry under URL_KEY_DEFAULT in a map
                                // wrapped in a one-element array, the data-source form assigned to
                                // the manager's current player.
                                LinkedHashMap map = new LinkedHashMap();
                                map.put("URL_KEY_DEFAULT",json.getJSONObject("data").getString("playUrl"));
                                Object[] dataSourceObjects = {map};
                                JZVideoPlayer jzvd = JZVideoPlayerManager.getCurrentJzvd();
                                jzvd.dataSourceObjects = dataSourceObjects;
                                //切换到新的播放地址，从当前位置继续播放
                                onStatePreparingChangingUrl(0,getCurrentPositionWhenPlaying());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed request shows a short toast in the saved app language;
                        // nowHDLevel is unchanged.
                        super.onError(response);
                        int language = SPUtils.getInt(MyApplication.getInstance(),"language_flag",Constants.LANGUAGE_EN);
                        ToastHelper.getInstance().displayToastShort(language==Constants.LANGUAGE_EN?getResources().getString(R.string.video_hd_load_faile_en):getResources().getString(R.string.video_hd_load_faile));
                    }
                });
    }
    private void initViewStatus(){  //初始化视图状态。无字幕时禁用字幕按钮
        // Returns when no array is stored for this Context; when both entries are empty, both
        // subtitle icons are greyed and made unclickable, and nothing in this class makes them
        // clickable again.
        if(zimuSet.get(context.hashCode())==null)return;
        if(TextUtils.isEmpty(zimuSet.get(context.hashCode())[0])&&TextUtils.isEmpty(zimuSet.get(context.hashCode())[1])){
            iv_v_zimu.setTextColor(context.getColor(R.color.no_white));
            iv_v_zimu.setClickable(false);
            iv_h_zimu.setTextColor(context.getColor(R.color.no_white));
            iv_h_zimu.setClickable(false);
        }
    }
    @Override
    public void onAutoCompletion() {
        // Clears the lock so touches and the back key work again after a full-screen video ends.
        if(currentScreen == SCREEN_WINDOW_FULLSCREEN){
            isLock = false;
        }
        // Open pickers are dismissed but kept, whereas release also drops them.
        if(hdWindow!=null&&hdWindow.isShowing()){
            hdWindow.dismiss();
        }
        if(verticalCialog!=null&&verticalCialog.isShowing()){
            verticalCialog.dismiss();
        }
        super.onAutoCompletion();
        iv_rety.setVisibility(VISIBLE);
        bottomContainer.setVisibility(View.INVISIBLE);
        iv_rety.setText(getResources().getString(R.string.video_icon_retry));
        iv_start1.setVisibility(INVISIBLE);
        // Empties the shown subtitle and SrtParser's cue list so no old text carries into the next
        // video.
        tv_zimu.setText("");
        if (SrtParser.srtList != null) {
            SrtParser.srtList.clear();
        }

    }

    @Override
    public void changeUiToPlayingShow() {
        // Show animations are set on both bars before super makes them visible.
        Animation bottom_container_show = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.bottom_container_show);
        Animation top_container_show = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.top_container_show);
        topContainer.setAnimation(top_container_show);
        bottomContainer.setAnimation(bottom_container_show);
        bottom_container_show.start();
        top_container_show.start();
        super.changeUiToPlayingShow();
        initViewStatus();
        // In full screen the lock button slides out whenever it is invisible, whatever isLock is.
        if(currentScreen == SCREEN_WINDOW_FULLSCREEN&&iv_lock.getVisibility()==INVISIBLE){
            //滑出锁键
            setLockAnimation(true);
        }
        // The horizontal container shows outside full screen and the vertical one in full screen.
        if(currentScreen!=SCREEN_WINDOW_FULLSCREEN){
            hd_zimu_container_h.setVisibility(VISIBLE);
        }else if(currentScreen == SCREEN_WINDOW_FULLSCREEN){
            hd_zimu_container_v.setVisibility(VISIBLE);

        }
        // Raises the subtitle bottom margin to the bottom bar's layout height so subtitles sit
        // above the shown controls; changeUiToPlayingClear and dissmissControlView set it back to
        // 15 dp.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_zimu.getLayoutParams();
        lp.setMargins(0,0,0,bottomContainer.getLayoutParams().height);
        tv_zimu.setLayoutParams(lp);
    }

    @Override
    public void changeUiToPlayingClear() {
        Animation bottom_container_hide = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.bottom_container_hide);
        Animation top_container_hide = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.top_container_hide);
        bottomContainer.setAnimation(bottom_container_hide);
        topContainer.setAnimation(top_container_hide);
        // Hide animations start only for bars that are currently visible.
        if(bottomContainer.getVisibility()==VISIBLE)bottom_container_hide.start();
        if(topContainer.getVisibility()==VISIBLE)top_container_hide.start();
        super.changeUiToPlayingClear();
        // tv_start stays visible after the other controls are cleared.
        tv_start.setVisibility(View.VISIBLE);
        if(!isLock&&currentScreen == SCREEN_WINDOW_FULLSCREEN&&iv_lock.getVisibility()==View.VISIBLE){
            setLockAnimation(false);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_zimu.getLayoutParams();
        lp.setMargins(0,0,0,JZUtils.dip2px(context,15));
        tv_zimu.setLayoutParams(lp);
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
        // Full screen shows the title and hides the horizontal picker icons; other modes hide the
        // vertical container and the title.
        if(currentScreen == SCREEN_WINDOW_FULLSCREEN){
            titleTextView.setVisibility(VISIBLE);
            hd_zimu_container_h.setVisibility(INVISIBLE);
            iv_h_hd.setVisibility(GONE);
            iv_h_zimu.setVisibility(GONE);
        }else{
            hd_zimu_container_v.setVisibility(GONE);
            titleTextView.setVisibility(INVISIBLE);
        }
        initViewStatus();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When locked in full screen every touch is consumed, so base seek and tap handling do not
        // run; each touch instead toggles the lock button between slid out and slid back using
        // isShow.
        if(isLock && currentScreen == JZVideoPlayerStandard.SCREEN_WINDOW_FULLSCREEN) {
            hander.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            setLockAnimation(!isShow);
                        }
                    }
            );
            return true;
        }
        return super.onTouch(v,event);
    }


    private ObjectAnimator setLockAnimation(boolean isAppear){
        // Slide distance is an eighth of the screen width, divided as integers before becoming a
        // float: 1080 px gives 135.0.
        float scale = MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels/8;
        // A running slide is returned unchanged, so calls during its 300 ms do nothing.
        if(objectAnimator!=null&&objectAnimator.isRunning())return objectAnimator;
        if(isAppear){
            iv_lock.setVisibility(View.VISIBLE);
            // Slides from 0 to scale; the listener added after start still gets the end callback
            // that sets isShow.
            objectAnimator = ObjectAnimator.ofFloat(iv_lock, "translationX",0,scale);
            objectAnimator.setDuration(300);
            objectAnimator.start();
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isShow = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }else{
            // Slides back to 0 from the current offset and makes the button invisible when done.
            objectAnimator = ObjectAnimator.ofFloat(iv_lock, "translationX",0);
            objectAnimator.setDuration(300);
            objectAnimator.start();
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    iv_lock.setVisibility(View.INVISIBLE);
                    isShow = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        return objectAnimator;
    }
    /**
     * Returns false when there is no current player, true so the key is consumed when the current
     * player is locked in full screen, and otherwise the base result; the cast requires the
     * current player to be an HmmVideoPlayer.
     */
    public static boolean backPress() {
        JZVideoPlayer currentJz = JZVideoPlayerManager.getCurrentJzvd();
        if (currentJz == null)return false;
        HmmVideoPlayer player = (HmmVideoPlayer)currentJz;
        if (player.currentScreen == JZVideoPlayerStandard.SCREEN_WINDOW_FULLSCREEN && player.isLock) {
            return true;
        }else {
            return JZVideoPlayer.backPress();
        }
    }
    /**
     * Downloads the subtitle for lan, where 1 reads index 0 and 2 reads index 1, into vvt and
     * passes the file to SrtParser on success.
     */
    private void getVtt(int lan) {
        if(!zimuIsOpen)return;
        // The folder is created when missing; otherwise every file inside it, subfolders included,
        // is deleted first, so earlier downloads are gone.
        vvt = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "hubsvtt";
        File vttFile = new File(vvt);
        if (!vttFile.exists()) {
            vttFile.mkdirs();
        } else {
            deleteFile(vttFile);
        }
        try {
            // Returns without downloading when this Context has no array or an empty one.
            if(zimuSet.get(context.hashCode())==null||zimuSet.get(context.hashCode()).length==0)return;
            // With both entries empty, the parsed cue list is cleared.
            if(TextUtils.isEmpty(zimuSet.get(context.hashCode())[0])&&TextUtils.isEmpty(zimuSet.get(context.hashCode())[1])){
                SrtParser.srtList.clear();
            }
            // Tagged with this player, so OkGo can cancel the request by that tag.
            GetRequest<File> request = OkGo.<File>get(zimuSet.get(context.hashCode())[lan-1]).tag(this);
            request.execute(new FileCallback(vvt, null) {
                @Override
                public void onSuccess(Response<File> response) {
                    try {
                        SrtParser.parseSrt(context, new FileInputStream(response.body()));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<File> response) {
                    super.onError(response);
                    // A failed download drops the queued subtitle message.
                    hander.removeMessages(0);
                }

                @Override
                public void downloadProgress(Progress progress) {
                    super.downloadProgress(progress);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
        tv_start.setVisibility(VISIBLE);
        // Error state shows the pause glyph as updateStartImage does, and the retry and error
        // texts follow the saved app language.
        tv_start.setText(getResources().getString(R.string.video_icon_pause));
        int language = SPUtils.getInt(MyApplication.getInstance(),"language_flag",Constants.LANGUAGE_EN);
        if(language == Constants.LANGUAGE_EN){
            mRetryBtn.setText(getResources().getString(R.string.video_retry_click_en));
            error_text.setText(getResources().getString(R.string.video_status_error_en));
        }else {
            mRetryBtn.setText(getResources().getString(R.string.video_retry_click));
            error_text.setText(getResources().getString(R.string.video_status_error));
        }
    }

    /**
     * Keeps a reference to the current static array, not a copy, so resetZimus can put it back.
     */
    public static void saveZimus(){
        lastZimus = zimus;
    }
    public static void resetZimus(){
        zimus = lastZimus;
    }

    /**
     * Deletes files recursively but keeps directories; an empty or unlistable directory returns at
     * once, e.g. a folder holding a.vtt and sub/b.vtt ends with both files gone and sub still
     * there.
     */
    private void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) return;
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
        } else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Only updates the net_hint overlay texts and does nothing before showWifiDialog has built it;
     * any language other than EN uses the other resources.
     */
    public void changeLanguage(int language){
        if(net_hint!=null){
            TextView tv_net_hint_title = (TextView)net_hint.findViewById(R.id.tv_net_hint_title);
            TextView tv_net_hint_continue = (TextView)net_hint.findViewById(R.id.tv_net_hint_continue);
            if(language == Constants.LANGUAGE_EN){
                tv_net_hint_title.setText(String.format(context.getString(R.string.view_net_work_content_en),videoSize));
                tv_net_hint_continue.setText(context.getString(R.string.view_net_continue_en));
            }else{
                tv_net_hint_title.setText(String.format(context.getString(R.string.view_net_work_content),videoSize));
                tv_net_hint_continue.setText(context.getString(R.string.view_net_continue));
            }

        }
    }
}
