/*
 * Shows a full-screen popup that renders a share card, captures it as a bitmap, and either passes
 * it to a sharing target or saves it to storage. The constructor's type picks the card: 0 and 1
 * share one layout, while 3 and 4 each have their own. The type's layout is inflated into the
 * scroll view, the labels are localized, the card is filled from the data string, and the buttons
 * are wired. For types 0, 1 and 3 the card stays invisible until a user-info request returns or
 * fails, with a wait dialog if that takes over 1.5 seconds. Type 4 shows a remote image at once.
 * Each button press rebuilds or reuses the bitmap field, checks its JPEG size and hands it on.
 */
package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.example.zxing.view.QRCodeEncoder;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.InsightPracticeBean;
import io.dcloud.h592cfd6d.hmm.bean.MyInfoBean;
import io.dcloud.h592cfd6d.hmm.bean.ReflectShareData;
import io.dcloud.h592cfd6d.hmm.bean.StepShareBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.ShareUtil;
import io.dcloud.h592cfd6d.hmm.utils.SimpleUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;
import io.dcloud.h592cfd6d.hmm.view.activity.BaseActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.SourceActivity;
import io.dcloud.h592cfd6d.hmm.view.customview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * The context passed to any constructor must be a BaseActivity, because init casts it to one. The
 * save button also casts it to SourceActivity, so that button needs a SourceActivity.
 */
public class PicShareDialog extends PopupWindow implements View.OnClickListener {
    private TextView share_dialog_wechat;
    private TextView share_dialog_friends;
    private TextView share_dialog_title;
    private TextView share_dialog_dtalk;
    private TextView share_dialog_save;
    private TextView share_dialog_cancel;
    private TextView share_dialog_wwapi;
    /**
     * Holds the image that the last onClick captured or loaded. toSavePic has no parameter and
     * reads this field, so saving depends on onClick having set it first. A failed share recycles
     * it.
     */
    private Bitmap bitmap;
    /**
     * Selects the card and the parsing path. 0 parses an InsightPracticeBean, 1 a
     * ReflectShareData, 3 a StepShareBean, and 4 treats data as an image URL. Any other value
     * inflates no card and fills nothing.
     */
    private int type = 0;
    /**
     * Raw input for the card: JSON parsed by Gson for types 0, 1 and 3, or a URL loaded by Glide
     * for type 4.
     */
    private String data;
    /**
     * Parsed only for type 3. It stays null for every other type.
     */
    private StepShareBean stepShareBean;

    private ImageView iv_pic_share_thump;
    private ImageView iv_pic_share_qrcode;
    private TextView tv_pic_share_label;
    private TextView tv_pic_share_content;
    private TextView tv_pic_share_topic_title;
    private TextView tv_pic_share_topic_intro;
    private CircleImageView iv_pic_share_head;
    private TextView tv_pic_share_name;
    private TextView tv_pic_share_action;
    private ImageView iv_step_share_cover;
    private TextView tv_step_share_title;
    private TextView tv_step_share_name;
    private TextView tv_step_share_intro;
    private CircleImageView iv_step_share_head;
    private TextView tv_step_share_nick;
    private TextView tv_step_share_label;
    private TextView tv_step_share_label_qr;
    private TextView tv_step_share_status;
    private TextView tv_step_share_step;
    private ImageView iv_step_share_qrcode;

    /**
     * Card roots, one per layout. For types 0, 1 and 3 the root's visibility also acts as the
     * "user info has arrived" flag, and the delayed wait-dialog check reads that flag.
     */
    private RelativeLayout rl_share_pic_1;
    private RelativeLayout rl_share_pic_2;
    private RelativeLayout rl_share_pic_3;

    /**
     * Holds the inflated card. For types other than 4, onClick captures this view to build the
     * shared image.
     */
    private ScrollView sc_share_pic;
    private ImageView iv_data_share;
    private LinearLayout ll_pic_share_bottom;

    private Context context;
    /**
     * Read once in init from the language_flag preference, defaulting to English. It picks only
     * the toast texts in onClick and toSavePic, while switchLanguage and the card texts call
     * SPUtils.getLang() instead.
     */
    private int lang;
    /**
     * The same object as context, cast once so the wait dialog and the network error message can
     * be shown through it.
     */
    private BaseActivity mActivity;

    public PicShareDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PicShareDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PicShareDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * data and type are assigned before init runs, because both the layout switch and initData
     * branch on type.
     */
    public PicShareDialog(Context context, String data) {
        super(context, null, 0, R.style.picshare_dialog);
        this.data = data;
        this.type = 0;
        init(context);
    }

    public PicShareDialog(Context context, String data, int type) {
        super(context, null, 0, R.style.picshare_dialog);
        this.data = data;
        this.type = type;
        init(context);
    }

    /**
     * The order matters: the content view and buttons come first, then the type-specific card, and
     * only then switchLanguage, initData and initListener, which all dereference views inflated
     * here.
     */
    private void init(Context context) {
        this.context = context;
        mActivity = (BaseActivity) context;
        lang = SPUtils.getInt(context, "language_flag", Constants.LANGUAGE_EN);
        // Focusable plus outside-touchable lets a touch outside the content dismiss the popup.
        // Disabling clipping with MATCH_PARENT size lets the window cover the whole screen.
        setOutsideTouchable(true);
        setFocusable(true);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setClippingEnabled(false);
        setAnimationStyle(R.style.sharePic_Animation);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_pic_share, null);
        // Adds the navigation bar height to the bottom padding. Without it, a window that reaches
        // the screen edge would put the bottom button row under the navigation bar.
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom() + DisplayUtils.getNavigationBarHeight(context));
        StatusBarUtil.setViewTopPadding((Activity) context, v, R.id.ll_pic_share_contain);
        setContentView(v);
        sc_share_pic = (ScrollView) v.findViewById(R.id.sc_share_pic);
        ll_pic_share_bottom = (LinearLayout) v.findViewById(R.id.ll_pic_share_bottom);
        // The slide-in animation is started here, once per dialog instance. It runs on the bottom
        // button row only, not on the card.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.contact_us_in);
        ll_pic_share_bottom.startAnimation(animation);
        share_dialog_title = (TextView) v.findViewById(R.id.share_dialog_title);
        share_dialog_wechat = (TextView) v.findViewById(R.id.share_dialog_wechat);
        share_dialog_friends = (TextView) v.findViewById(R.id.share_dialog_friends);
        share_dialog_dtalk = (TextView) v.findViewById(R.id.share_dialog_dtalk);
        share_dialog_save = (TextView) v.findViewById(R.id.share_dialog_save);
        share_dialog_cancel = (TextView) v.findViewById(R.id.share_dialog_cancel);
        share_dialog_wwapi = (TextView) v.findViewById(R.id.share_dialog_wwapi);
        // Only the views of the chosen layout are looked up. Fields for the other layouts stay
        // null, so every later method must touch only the fields of its own type.
        switch (type) {
            case 0:
            case 1:
                View view0 = inflater.inflate(R.layout.layout_think_share, null);
                rl_share_pic_1 = (RelativeLayout) view0.findViewById(R.id.rl_share_pic_1);
                iv_pic_share_qrcode = (ImageView) view0.findViewById(R.id.iv_pic_share_qrcode);
                tv_pic_share_content = (TextView) view0.findViewById(R.id.tv_pic_share_content);
                tv_pic_share_label = (TextView) view0.findViewById(R.id.tv_pic_share_label);
                iv_pic_share_thump = (ImageView) view0.findViewById(R.id.iv_pic_share_thump);
                tv_pic_share_topic_title = (TextView) view0.findViewById(R.id.tv_pic_share_topic_title);
                tv_pic_share_topic_intro = (TextView) view0.findViewById(R.id.tv_pic_share_topic_intro);
                iv_pic_share_head = (CircleImageView) view0.findViewById(R.id.iv_pic_share_head);
                tv_pic_share_name = (TextView) view0.findViewById(R.id.tv_pic_share_name);
                tv_pic_share_action = (TextView) view0.findViewById(R.id.tv_pic_share_action);
                // Kept invisible but still laid out, so the scroll view has its size before the
                // user-info callback reveals the card.
                rl_share_pic_1.setVisibility(View.INVISIBLE);
                sc_share_pic.addView(view0);
                break;

            case 3:
                View view1 = inflater.inflate(R.layout.layout_step_share_1, null);
                rl_share_pic_2 = (RelativeLayout) view1.findViewById(R.id.rl_share_pic_2);
                iv_step_share_cover = (ImageView) view1.findViewById(R.id.iv_step_share_cover);
                tv_step_share_title = (TextView) view1.findViewById(R.id.tv_step_share_title);
                tv_step_share_name = (TextView) view1.findViewById(R.id.tv_step_share_name);
                tv_step_share_intro = (TextView) view1.findViewById(R.id.tv_step_share_intro);
                iv_step_share_head = (CircleImageView) view1.findViewById(R.id.iv_step_share_head);
                tv_step_share_nick = (TextView) view1.findViewById(R.id.tv_step_share_nick);
                tv_step_share_label = (TextView) view1.findViewById(R.id.tv_step_share_label);
                tv_step_share_label_qr = (TextView) view1.findViewById(R.id.tv_step_share_label_qr);
                tv_step_share_status = (TextView) view1.findViewById(R.id.tv_step_share_status);
                iv_step_share_qrcode = (ImageView) view1.findViewById(R.id.iv_step_share_qrcode);
                rl_share_pic_2.setVisibility(View.INVISIBLE);
                sc_share_pic.addView(view1);
                break;
            case 4:
                View view2 = inflater.inflate(R.layout.layout_step_share_2, null);
                rl_share_pic_3 = (RelativeLayout) view2.findViewById(R.id.rl_share_pic_3);
                iv_data_share = (ImageView) view2.findViewById(R.id.iv_data_share);
                // Visible from the start, because type 4 makes no user-info request and nothing
                // else would reveal it.
                rl_share_pic_3.setVisibility(View.VISIBLE);
                sc_share_pic.addView(view2);
                break;
        }

        switchLanguage();
        initData();
        initListener();
    }

    /**
     * Sets the button labels to English when the stored language is English, and to the default
     * strings otherwise. Only type 1 replaces the QR label on the shared layout, so type 0 keeps
     * the layout's own text. Type 3 replaces both of its labels.
     */
    private void switchLanguage() {
        if (SPUtils.getLang() == Constants.LANGUAGE_EN) {
            if (type == 1) {
                tv_pic_share_label.setText(context.getString(R.string.pic_share_qrcode_en));
            }
            if (type == 3) {
                tv_step_share_label.setText(context.getString(R.string.step_share_label_en));
                tv_step_share_label_qr.setText(context.getString(R.string.step_share_qr_label_en));
            }
            share_dialog_wechat.setText(context.getString(R.string.share_dialog_wechat_en));
            share_dialog_friends.setText(context.getString(R.string.share_dialog_moment_en));
            share_dialog_title.setText(context.getString(R.string.share_dialog_title_en));
            share_dialog_dtalk.setText(context.getString(R.string.dtalk_share_title_en));
            share_dialog_cancel.setText(context.getString(R.string.share_dialog_cancel_en));
            share_dialog_save.setText(context.getString(R.string.pic_share_save_img_en));
            share_dialog_wwapi.setText(context.getString(R.string.wwapi_share_title_en));
        } else {
            if (type == 1) {
                tv_pic_share_label.setText(context.getString(R.string.pic_share_qrcode));
            }
            if (type == 3) {
                tv_step_share_label.setText(context.getString(R.string.step_share_label));
                tv_step_share_label_qr.setText(context.getString(R.string.step_share_qr_label));
            }
            share_dialog_wechat.setText(context.getString(R.string.share_dialog_wechat));
            share_dialog_friends.setText(context.getString(R.string.share_dialog_moment));
            share_dialog_title.setText(context.getString(R.string.share_dialog_title));
            share_dialog_dtalk.setText(context.getString(R.string.dtalk_share_title));
            share_dialog_cancel.setText(context.getString(R.string.share_dialog_cancel));
            share_dialog_save.setText(context.getString(R.string.pic_share_save_img));
            share_dialog_wwapi.setText(context.getString(R.string.wwapi_share_title));
        }
    }

    private void initData() {
        switch (type) {
            case 0:
                initInSightData();
                break;
            case 1:
                initReflectData();
                break;
            case 3:
                initTaskData();
                break;
            case 4:
                initDataShare();
                break;
        }
    }

    /**
     * Loads the image at full source size and fits it to the screen width less 32 pixels, keeping
     * the aspect ratio. Because of this, the view height follows the image and is not fixed by the
     * layout.
     */
    private void initDataShare() {
        Log.e("zp", data);
        Glide.with(context).asBitmap().load(data).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Worked example: on a 1080-pixel screen an 800 by 1200 image gives width 1048 and
                // height 1048 * 1200 / 800 = 1572. The multiplication runs before the integer
                // division, so little precision is lost.
                int w = resource.getWidth(), h = resource.getHeight();
                int width = DisplayUtils.getScreenWidth(context) - 32;
                int height = width * h / w;
                ViewGroup.LayoutParams layoutParams = iv_data_share.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = DisplayUtils.getScreenWidth(context) - 32;
                iv_data_share.setLayoutParams(layoutParams);
                iv_data_share.setImageBitmap(resource);
            }
        });
    }

    /**
     * Fills the shared layout from an InsightPracticeBean, builds the QR code locally, then waits
     * on the user-info request before revealing the card with the author's avatar and name.
     */
    private void initInSightData() {
        InsightPracticeBean dataBean = new Gson().fromJson(data, InsightPracticeBean.class);
        tv_pic_share_topic_title.setText(dataBean.getInsight_title());
        tv_pic_share_topic_intro.setText(dataBean.getInsight_synopsis());
        if (SPUtils.getLang() == Constants.LANGUAGE_EN) {
            // Only this action line switches language here. The title, synopsis and content come
            // from the parsed data as they are.
            tv_pic_share_action.setText(String.format("Released 【%s】", dataBean.getTitle()));
        } else {
            tv_pic_share_action.setText(String.format("发表了【%s】", dataBean.getTitle()));
        }
        Glide.with(context)
                .asBitmap()
                .load(dataBean.getCover())
                .placeholder(R.mipmap.insight_cover)
                .centerCrop()
                .error(R.mipmap.insight_cover)
                .into(iv_pic_share_thump);
        // Font size is chosen by character count: up to 50 gives 24sp, 51 to 250 gives 18sp, and
        // anything longer gives 16sp. For example, a 120-character text gets 18sp.
        String content = dataBean.getPractice_rethink();
        if (content.length() <= 50) {
            tv_pic_share_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        } else if (content.length() <= 250) {
            tv_pic_share_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else if (content.length() <= 500) {
            tv_pic_share_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            tv_pic_share_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        tv_pic_share_content.setText(content);
        //生成二维码
        Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(dataBean.getInsight_url(), 300);
        iv_pic_share_qrcode.setImageBitmap(bitmap);
        // After 1.5 seconds the wait dialog is shown only if the card is still hidden. A reply
        // that arrives earlier makes the card visible, so no dialog flashes up.
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rl_share_pic_1.getVisibility() != View.VISIBLE) {
                    mActivity.showWaitProgressDialog();
                }
            }
        }, 1500);
        // Sends the stored token in the api-token header. The reply supplies the avatar and
        // display name shown on the card.
        OkGo.<String>get(Constants.API_MY_INFO)
                .headers("api-token", SPUtils.getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A reply can be delivered successfully yet carry a failed status in its
                        // body. That case is routed to onError, so it gets the same fallback as a
                        // network failure.
                        if (SystemUtil.getStatus(response.body())) {
                            MyInfoBean myInfoBean = new Gson().fromJson(SystemUtil.getJsData(response.body()), MyInfoBean.class);
                            // The card is revealed before the avatar finishes loading. Glide fills
                            // the head view later, showing the default header image in the
                            // meantime.
                            rl_share_pic_1.setVisibility(View.VISIBLE);
                            mActivity.dismissWaitProgressDialog();
                            Glide.with(mActivity)
                                    .load(myInfoBean.getAvatar())
                                    .placeholder(R.mipmap.ic_header_default)
                                    .apply(RequestOptions.circleCropTransform())
                                    .error(R.mipmap.ic_header_default)
                                    .into(iv_pic_share_head);
                            tv_pic_share_name.setText(myInfoBean.getName());
                        } else {
                            onError(response);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mActivity.dismissWaitProgressDialog();
                        mActivity.netErrorMsg();
                        rl_share_pic_1.setVisibility(View.VISIBLE);
                        // Both the network-failure and bad-status paths still reveal the card,
                        // with the name taken from the locally stored user bean and the layout's
                        // default avatar.
                        tv_pic_share_name.setText(SPUtils.getUseBean().getName());
                    }
                });
    }

    /**
     * Hides ll_bottom_contain and the QR image, so a reflection card carries no scan code.
     * Otherwise it follows the same reveal-after-user-info sequence as the type-0 path.
     */
    private void initReflectData() {
        getContentView().findViewById(R.id.ll_bottom_contain).setVisibility(View.GONE);
        ReflectShareData reflectShareData = new Gson().fromJson(data, ReflectShareData.class);
        tv_pic_share_topic_title.setText(reflectShareData.title);
        tv_pic_share_topic_intro.setText(reflectShareData.synopsis);
        Glide.with(context)
                .load(reflectShareData.cover)
                .placeholder(R.mipmap.insight_cover)
                .centerCrop()
                .error(R.mipmap.insight_cover)
                .into(iv_pic_share_thump);
        // The length is measured before the "<br/>" tags are replaced. Each tag therefore counts
        // as five characters when the font size is chosen.
        String content = reflectShareData.content;
        if (content.length() <= 50) {
            tv_pic_share_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        } else if (content.length() <= 250) {
            tv_pic_share_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else if (content.length() <= 500) {
            tv_pic_share_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            tv_pic_share_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        // Turns the data's "<br/>" markers into real line breaks, because TextView does not parse
        // that markup in plain setText.
        content = content.replace("<br/>","\n");
        tv_pic_share_content.setText(content);
        // This action text is always in Chinese, whatever the stored language.
        tv_pic_share_action.setText(String.format("分享了%s", reflectShareData.title));
        // INVISIBLE rather than GONE keeps the QR area's space, so the layout around it does not
        // shift.
        iv_pic_share_qrcode.setVisibility(View.INVISIBLE);
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rl_share_pic_1.getVisibility() != View.VISIBLE) {
                    mActivity.showWaitProgressDialog();
                }
            }
        }, 1500);
        OkGo.<String>get(Constants.API_MY_INFO)
                .headers("api-token", SPUtils.getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (SystemUtil.getStatus(response.body())) {
                            MyInfoBean myInfoBean = new Gson().fromJson(SystemUtil.getJsData(response.body()), MyInfoBean.class);
                            rl_share_pic_1.setVisibility(View.VISIBLE);
                            mActivity.dismissWaitProgressDialog();
                            Glide.with(mActivity)
                                    .load(myInfoBean.getAvatar())
                                    .placeholder(R.mipmap.ic_header_default)
                                    .apply(RequestOptions.circleCropTransform())
                                    .error(R.mipmap.ic_header_default)
                                    .into(iv_pic_share_head);
                            tv_pic_share_name.setText(myInfoBean.getName());
                        } else {
                            onError(response);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mActivity.dismissWaitProgressDialog();
                        mActivity.netErrorMsg();
                        rl_share_pic_1.setVisibility(View.VISIBLE);
                        tv_pic_share_name.setText(SPUtils.getUseBean().getName());
                    }
                });
    }

    /**
     * Fills the step card from a StepShareBean: cover, bracketed title, introduction with line
     * breaks restored, a locally encoded QR code, and the step number. It then reveals the card
     * through the same user-info request as the other types.
     */
    private void initTaskData() {
        stepShareBean = new Gson().fromJson(data, StepShareBean.class);

        Glide.with(context).asBitmap()
            .load(stepShareBean.getCoverImage())
            .centerCrop()
            .placeholder(R.mipmap.ic_video_thumb_def)
            .error(R.mipmap.ic_video_thumb_def)
            .into(iv_step_share_cover);
        // Wraps the title in 【】 brackets, matching the action text format used by the insight
        // card.
        tv_step_share_title.setText(String.format("【%s】", stepShareBean.getTitle()));
        tv_step_share_intro.setText(stepShareBean.getIntroduce().replace("<br/>","\n"));
        tv_step_share_name.setText(stepShareBean.getName());
        Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(stepShareBean.getUrl(), 300);
        iv_step_share_qrcode.setImageBitmap(bitmap);
        if (stepShareBean != null) {
            // The step value is concatenated with an empty string, so the number becomes text
            // before it is formatted into the label.
            tv_step_share_status.setText(String.format("学习任务%s", stepShareBean.getStep() + ""));
        }
        // The same 1.5-second wait-dialog check as the other card types, but it watches
        // rl_share_pic_2.
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rl_share_pic_2.getVisibility() != View.VISIBLE) {
                    mActivity.showWaitProgressDialog();
                }
            }
        }, 1500);
        OkGo.<String>get(Constants.API_MY_INFO)
                .headers("api-token", SPUtils.getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (SystemUtil.getStatus(response.body())) {
                            MyInfoBean myInfoBean = new Gson().fromJson(SystemUtil.getJsData(response.body()), MyInfoBean.class);
                            rl_share_pic_2.setVisibility(View.VISIBLE);
                            mActivity.dismissWaitProgressDialog();
                            Glide.with(mActivity)
                                    .load(myInfoBean.getAvatar())
                                    .placeholder(R.mipmap.ic_header_default)
                                    .apply(RequestOptions.circleCropTransform())
                                    .error(R.mipmap.ic_header_default)
                                    .into(iv_step_share_head);
                            tv_step_share_nick.setText(myInfoBean.getName());
                        } else {
                            onError(response);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        mActivity.dismissWaitProgressDialog();
                        mActivity.netErrorMsg();
                        rl_share_pic_2.setVisibility(View.VISIBLE);
                        tv_step_share_nick.setText(SPUtils.getUseBean().getName());
                    }
                });
    }

    /**
     * All six buttons share this class as their listener. onClick tells them apart by view id.
     */
    private void initListener() {
        share_dialog_wechat.setOnClickListener(this);
        share_dialog_friends.setOnClickListener(this);
        share_dialog_dtalk.setOnClickListener(this);
        share_dialog_save.setOnClickListener(this);
        share_dialog_cancel.setOnClickListener(this);
        share_dialog_wwapi.setOnClickListener(this);
    }

    /**
     * The image is produced before the pressed button is examined, so even Cancel triggers the
     * capture and the JPEG compression. For types other than 4, the image is a fresh capture of
     * the scroll view on every press.
     */
    @Override
    public void onClick(View v) {
        // Starts empty so that a failed compression leaves a zero-length array rather than null
        // for the size checks below.
        byte[] bytes = new byte [0];
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        if (type != 4) {
            bitmap = SimpleUtils.shotScrollView(sc_share_pic);
        }else {
            // submit().get() waits for Glide to finish. If it throws, the image is decoded
            // straight from the URL stream. If that also fails, bitmap keeps the value from an
            // earlier press, if any, or else takes a copy of the image shown in iv_data_share.
            FutureTarget<Bitmap> submit = Glide.with(context).asBitmap().load(data).submit();
            try {
                bitmap = submit.get();
            } catch (Exception e) {
                try {
                    URL url = new URL(data);
                    InputStream in = url.openStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // The blocking loads above fail on the main thread unless Glide already holds the
            // image, so the loaded copy in iv_data_share is used then.
            if (bitmap == null && iv_data_share.getDrawable() instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) iv_data_share.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
            }
        }
        // With no image at all, the dialog closes without sharing or saving anything.
        if (bitmap == null) {
            dismiss();
            return;
        }
        try {
            // Quality 100 JPEG is used only to measure the size for the limit checks. The bitmap
            // object itself, not these bytes, is what is passed on.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            bytes = os.toByteArray();
        } catch (Exception e) {
            dismiss();
        }
        switch (v.getId()){
            case R.id.share_dialog_wechat:
                // The limit is 1024 * 1024 * 1.3 = 1,363,148.8 bytes, compared as a double. A
                // 1,400,000-byte JPEG is refused with a toast and the dialog stays open, while a
                // 1,300,000-byte one goes on to share.
                if (bytes.length > 1024 * 1024 * 1.3) {
                    ToastHelper.getInstance().displayToastCenterShort(lang == Constants.LANGUAGE_EN ? context.getString(R.string.error_share_pic_morethan_en) : context.getString(R.string.error_share_pic_morethan));
                    return;
                }
                // The last argument chooses the target: 0 for the chat button and 1 for the
                // moments button. A false return is treated as the app being unavailable.
                if(ShareUtil.sharePic(context,bitmap, 0)){
                    dismiss();
                }else{
                    ToastHelper.getInstance().displayToastShort(lang == Constants.LANGUAGE_EN ? context.getString(R.string.wechat_not_install_en) : context.getString(R.string.wechat_not_install), false);
                    // Recycling on failure releases the captured image. The check after the switch
                    // then sees a recycled bitmap and closes the dialog.
                    bitmap.recycle();
                }
                break;
            case R.id.share_dialog_friends:
                if (bytes.length > 1024 * 1024 * 1.3) {
                    ToastHelper.getInstance().displayToastCenterShort(lang == Constants.LANGUAGE_EN ? context.getString(R.string.error_share_pic_morethan_en) : context.getString(R.string.error_share_pic_morethan));
                    return;
                }
                if(ShareUtil.sharePic(context,bitmap, 1)){
                    dismiss();
                }else{
                    ToastHelper.getInstance().displayToastShort(lang == Constants.LANGUAGE_EN ? context.getString(R.string.wechat_not_install_en) : context.getString(R.string.wechat_not_install), false);
                    bitmap.recycle();
                }
                break;
            case R.id.share_dialog_dtalk:
                if (bytes.length > 1024 * 1024 * 1.3) {
                    ToastHelper.getInstance().displayToastCenterShort(lang == Constants.LANGUAGE_EN ? context.getString(R.string.error_share_pic_morethan_en) : context.getString(R.string.error_share_pic_morethan));
                    return;
                }
                if(ShareUtil.shareDDImg(context, bitmap)){
                    dismiss();
                }else{
                    ToastHelper.getInstance().displayToastShort(lang == Constants.LANGUAGE_EN ? context.getString(R.string.dtalk_not_found_en) : context.getString(R.string.dtalk_not_found), false);
                    bitmap.recycle();
                }
                break;
            case R.id.share_dialog_cancel:
                dismiss();
                break;
            case R.id.share_dialog_save:
                SourceActivity activity = (SourceActivity) context;
                // From API 23 (M) onward, storage permissions are checked at runtime before
                // saving. On older versions they are granted at install time, so the image is
                // saved directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    showPermission(PERMISSIONS_EXTER,100);
                }else {
                    toSavePic();
                }
                break;

            case R.id.share_dialog_wwapi:
                if (bytes.length > 1024 * 1024 * 1.3) {
                    ToastHelper.getInstance().displayToastCenterShort(lang == Constants.LANGUAGE_EN ? context.getString(R.string.error_share_pic_morethan_en) : context.getString(R.string.error_share_pic_morethan));
                    return;
                }
                if(ShareUtil.shareWWAPIPic(context, bitmap)){
                    dismiss();
                }else{
                    ToastHelper.getInstance().displayToastShort(lang == Constants.LANGUAGE_EN ? context.getString(R.string.wwapi_not_fount_en) : context.getString(R.string.wwapi_not_fount), false);
                    bitmap.recycle();
                }
                break;

        }
        // Closes the dialog after any failed share, because each failure branch recycles the
        // bitmap. A successful share has already dismissed it.
        if(bitmap.isRecycled()){
            dismiss();
        }
    }

    /**
     * Writes the current bitmap field under the name "hmm" plus the current time in milliseconds,
     * so saves made in different milliseconds get distinct names. A toast reports the result in
     * the stored language.
     */
    private void toSavePic() {
        boolean saved = SimpleUtils.saveBitmapToSdCard(context, bitmap, "hmm" + System.currentTimeMillis());
        if(saved){
            ToastHelper.getInstance().displayToastShort(lang == Constants.LANGUAGE_EN ? context.getString(R.string.share_pic_save_success_en) : context.getString(R.string.share_pic_save_success), saved);
        }else{
            ToastHelper.getInstance().displayToastShort(lang == Constants.LANGUAGE_EN ? context.getString(R.string.share_pic_save_faile_en) : context.getString(R.string.share_pic_save_faile), saved);
        }
    }

    /**
     * Both write and read storage permissions must be granted before the image is saved directly.
     */
    private static String[] PERMISSIONS_EXTER  = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * The havePermission flag becomes true when any listed permission is missing. In that case the
     * activity is asked for all of them with the given request code, and this method does not
     * save. Only when every permission is already granted does it call toSavePic.
     */
    private void showPermission(String []PERMISSIONS, int requestCode) {
        SourceActivity activity = (SourceActivity) context;
        boolean havePermission = false;
        for (String permission : PERMISSIONS) {
            // Checks against the application context instead of the activity, because permission
            // state belongs to the app as a whole.
            int permissionResult = ActivityCompat.checkSelfPermission(MyApplication.getInstance(), permission);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                havePermission = true;
            }
        }
        if (havePermission) {
            activity.requestPermissions(PERMISSIONS,requestCode);
        } else {
            toSavePic();
        }
    }
}
