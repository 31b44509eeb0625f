/*
 * Shows a splash or welcome screen. Without a "path" extra it shows the splash layer and, if a
 * token is saved, checks it with the API. Two seconds after the result (or two seconds after start
 * with no token), the handler opens the main screen for a valid login; otherwise it animates the
 * splash away and builds the welcome view. With a path it builds the welcome view at once. The
 * welcome view loops a background video, shows texts in the saved language and links to contact,
 * partner and sign screens. splashDone lets the handler act once; onStop parks the handler in
 * stoppedHandler, and onRestart restores it and reruns the check if the splash has not finished.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.BaseBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.view.customview.SubmitButton;
import io.dcloud.h592cfd6d.hmm.view.customview.SystemVideoView;
import io.dcloud.h592cfd6d.hmm.view.dialog.ContactUsDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.PartnerDialog;

import java.lang.reflect.Type;

/**
 * 欢迎页面
 */
@Deprecated
public class WelLoginActivity extends Activity implements View.OnClickListener {

    //视频
    private SystemVideoView videoView;
    //遮罩
    private ImageView corver;
    /**
     * Built on the main thread, so its messages run there; each message carries a Boolean login
     * result in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (splashDone) {
                return;
            }
            splashDone = true;
            // Every sender in this class sets obj to a Boolean, so the unboxing cast holds.
            boolean isLogin = (boolean) msg.obj;
            if (isLogin) {
                Bundle bundle = new Bundle();
                bundle.putInt("flag", Constants.MAIN_SOURCE);
                bundle.putBoolean("isOne", true);
                // isOne is true only on this splash-to-main route.
                ARouter.getInstance().build("/main/activity").with(bundle).navigation();
            } else {
                startAnmi();
            }
        }
    };
    /**
     * Holds the handler between onStop and onRestart, while handler is null so that late network
     * callbacks drop their messages.
     */
    private Handler stoppedHandler;
    /**
     * Set before acting so that a second queued result is ignored.
     */
    private boolean splashDone;
    private TextView tv_login_contant_us;
    private TextView tv_login_partner;
    //title
    private TitleBuilder titleBuilder;
    //登录注册按钮
    private SubmitButton rl_wel_login_next;
    private RelativeLayout sp_main;
    private ImageView welcome_logo;
    /**
     * Playback position in milliseconds, saved in onPause only if the video was playing; 0 means
     * nothing was saved.
     */
    private long lastVideoTime;

    private int lastLanguageFlag;
    private String path;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty path skips the splash and token check.
        path = getIntent().getStringExtra("path");
        setContentView(R.layout.activity_wel_login);
        StatusBarUtil.setTransparentForImageView(this, null);
        initView();
    }

    private void initView() {
        sp_main = (RelativeLayout) findViewById(R.id.sp_main);
        Window w = getWindow();
        WindowManager.LayoutParams attr = w.getAttributes();
        // A negative bottom padding equal to the navigation bar height lets the splash extend
        // under that bar; it is reset to 0 on the path route and when the splash animation ends.
        w.getDecorView().setPadding(0, 0, 0, -DisplayUtils.getNavigationBarHeight(this));
        w.setAttributes(attr);
        if (TextUtils.isEmpty(path)) {
            sp_main.setVisibility(View.VISIBLE);
            String token = SPUtils.getToken();
            if (!TextUtils.isEmpty(token)) {
                // The token goes in the "api-token" header; a code of 1 in the response counts as
                // logged in.
                OkGo.<String>get(Constants.API_TOKEN)
                        .headers("api-token", token).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Type type = new TypeToken<BaseBean<Object>>() {
                        }.getType();
                        BaseBean<Object> baseBean = new Gson().fromJson(response.body(), type);
                        // An unset flag counts as English here, so an "en" answer writes nothing
                        // while "zh_cn" saves Chinese.
                        int languageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_EN);
                        if (baseBean.getCode() == 1) {
                            if (baseBean.getLang().equals("zh_cn") && languageFlag != Constants.LANGUAGE_CN) {
                                SPUtils.saveInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_CN);
                            } else if (baseBean.getLang().equals("en") && languageFlag != Constants.LANGUAGE_EN) {
                                SPUtils.saveInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_EN);
                            }
                            Message message = Message.obtain();
                            message.obj = true;
                            // handler is null if the activity was stopped during the request; the
                            // result is then dropped and onRestart runs the check again.
                            if (handler != null) {
                                handler.sendMessageDelayed(message, 2000);
                            }
                        } else {
                            Message message = Message.obtain();
                            message.obj = false;
                            if (handler != null) {
                                handler.sendMessageDelayed(message, 2000);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Any request error is treated as not logged in, so the welcome view
                        // follows after the same delay.
                        super.onError(response);
                        Message message = Message.obtain();
                        message.obj = false;
                        if (handler != null) {
                            handler.sendMessageDelayed(message, 2000);
                        }
                    }
                });
            } else {
                Message message = Message.obtain();
                message.obj = false;
                // No null check is needed here because this runs synchronously during onCreate or
                // onRestart, while the handler is set.
                handler.sendMessageDelayed(message, 2000);
            }
        } else {
            w.getDecorView().setPadding(0, 0, 0, 0);
            w.setAttributes(attr);
            initWelLoginView();
        }
    }

    private void initWelLoginView() {
        //标题栏
        titleBuilder = new TitleBuilder(WelLoginActivity.this)
                .type(0);
        StatusBarUtil.setViewTopPadding(this, R.id.top_bar);
        //视频播放
        videoView = (SystemVideoView) findViewById(R.id.videoView);
        tv_login_contant_us = (TextView) findViewById(R.id.tv_login_contant_us);
        tv_login_partner = (TextView) findViewById(R.id.tv_login_partner);
        corver = (ImageView) findViewById(R.id.cover);
        rl_wel_login_next = (SubmitButton) findViewById(R.id.rl_wel_login_next);
        welcome_logo = (ImageView) findViewById(R.id.welcome_logo);
        initData();
        switchLanguage();
        initListener();
    }

    /**
     * The welcome view is built when the fade starts so it is ready beneath the splash; at the end
     * the splash is hidden and the bottom padding cleared.
     */
    private void startAnmi() {
        Animation animation = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.splash_view_out);
        sp_main.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                initWelLoginView();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sp_main.setVisibility(View.GONE);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Window window = getWindow();
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        window.getDecorView().setPadding(0, 0, 0, 0);
                        window.setAttributes(attributes);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    private void initData() {
        videoView.setDisplayAspectRatio(2);
        // The cover image stays over the video until the video view asks for it to be hidden.
        videoView.setOnCorveHideListener(new SystemVideoView.OnCorveHideListener() {
            @Override
            public void requestHide() {
                corver.setVisibility(View.GONE);
            }
        });
        Uri uri = Uri.parse("android.resource://");
        //将文件的地址给了播放器
        videoView.setVideoURI(uri);
        //视频文件是开始播放
        videoView.start();
        //循环播放
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Looping is done by hand, seeking to the start and playing again on each
                // completion.
                videoView.seekTo(0);
                videoView.start();
            }
        });
    }

    //切换语言
    private void switchLanguage() {
        // Updates lastLanguageFlag, which the title toggle reads; only the Chinese flag picks
        // Chinese texts, and every other value, including the default, picks English.
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance()
                , "language_flag", Constants.LANGUAGE_DUFAULT);
        if (SPUtils.getInt(MyApplication.getInstance()
                , "language_flag", Constants.LANGUAGE_DUFAULT) == Constants.LANGUAGE_CN) {
            //title
            titleBuilder.setRightIco(getString(R.string.icon_ch));
            tv_login_contant_us.setText(getString(R.string.login_tv_contactUs));
            tv_login_partner.setText(getString(R.string.login_tv_partner_login));
            rl_wel_login_next.setText(getString(R.string.wellogin_submit));
        } else {
            //title
            titleBuilder.setRightIco(getString(R.string.icon_en));
            tv_login_contant_us.setText(getString(R.string.login_tv_contactUs_en));
            tv_login_partner.setText(getString(R.string.login_tv_partner_login_en));
            rl_wel_login_next.setText(getString(R.string.wellogin_submit_en));
        }
    }

    private void initListener() {
        //title右侧点击切换事件
        this.titleBuilder.setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag toggles: 2 becomes 1, and both 1 and 0 become 2.
                SPUtils.saveInt(MyApplication.getInstance(), "language_flag",
                        lastLanguageFlag == Constants.LANGUAGE_CN ? Constants.LANGUAGE_EN : Constants.LANGUAGE_CN);
                // Rereads the flag just saved, so the next tap toggles back.
                switchLanguage();
            }
        });
        //联系我们
        tv_login_contant_us.setOnClickListener(this);
        tv_login_partner.setOnClickListener(this);
        rl_wel_login_next.OnSubmitOnClickListener(new SubmitButton.SubmitOnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the button's spinning before opening the sign screen.
                rl_wel_login_next.stopRote();
                ARouter.getInstance().build("/hmm/sign").navigation();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            lastVideoTime = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        // Restores the handler parked by onStop; the splash check reruns only if no result was
        // acted on and the screen was opened without a path.
        if (handler == null && stoppedHandler != null) {
            handler = stoppedHandler;
            stoppedHandler = null;
            if (!splashDone && TextUtils.isEmpty(path)) {
                initView();
            }
        }
        if (videoView != null) {
            videoView.start();
            // Playback restarts first, then jumps to the saved position when one exists.
            if (lastVideoTime != 0) {
                videoView.seekTo((int) lastVideoTime);
            }
        }

        int languageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (lastLanguageFlag != languageFlag) {
            lastLanguageFlag = languageFlag;
            // The texts are only switched when the welcome view exists; otherwise initWelLoginView
            // reads the new flag when it runs.
            if (titleBuilder != null) {
                switchLanguage();
            }
        }
        super.onRestart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_contant_us:
                showContactDialog();
                break;
            case R.id.tv_login_partner:
                showPartnerDialog();
                break;
        }
    }

    private void showContactDialog() {
        ContactUsDialog.Builder builder = new ContactUsDialog.Builder(WelLoginActivity.this);
        builder.create().show();
    }

    private void showPartnerDialog() {
        PartnerDialog partnerDialog = new PartnerDialog(this) {
            @Override
            public void onClick(int data) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", data);
                ARouter.getInstance().build("/hmm/partner").with(bundle).navigation();
            }
        };
        // The top offset is 19.6% of the screen height; a 2000-pixel height gives (int) 392.0 =
        // 392.
        int width = DisplayUtils.getScreenHeight(MyApplication.getInstance());
        int margin = (int) (width * 0.196);
        partnerDialog.showAtLocation(welcome_logo, Gravity.TOP, 0, margin);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing pending messages keeps a delayed splash result from navigating after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnCompletionListener(null);
            videoView.setOnPreparedListener(null);
            videoView = null;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending splash messages are dropped and the handler is set to null. Leaving during the
        // 2-second delay therefore cancels the navigation or animation; onRestart restores the
        // handler and restarts the splash check.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            stoppedHandler = handler;
            handler = null;
        }
    }

    @Override
    protected void attachBaseContext(final Context newBase) {
        // Wraps the base context so AUDIO_SERVICE lookups return the application context's
        // AudioManager while all other services come from the activity context.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }
}
