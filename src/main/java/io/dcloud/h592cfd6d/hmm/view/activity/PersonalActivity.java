/*
 * Shows the signed-in user's profile and lets the user edit it, change the avatar, change the
 * language or log out. initData fetches the profile from the API into infoData, and invalidate
 * copies it into the views. switchLanguage labels the views in Chinese or English from a stored
 * flag, which is kept in lastLanguageFlag and checked again in onRestart. An avatar change runs in
 * this order: action sheet, permission check, camera or gallery, handData, crop, onActivityResult,
 * getPostFileData for upload parameters, then postFile uploads to OSS. The upload outcome comes
 * back through handler, which updates the avatar and sets isChangeHead; mFinish turns that flag
 * into the activity result.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.BaseBean;
import io.dcloud.h592cfd6d.hmm.bean.MyInfoBean;
import io.dcloud.h592cfd6d.hmm.utils.ClickUtils;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.OssUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.customview.SubmitButton;
import io.dcloud.h592cfd6d.hmm.view.dialog.ActionSheetDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.ChangeInfoDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.PartnerDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Registers this screen with ARouter under "/hmm/usercenter" so that routed navigation can open it
 * by path.
 */
@Route(path = "/hmm/usercenter")
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the top bar. The language toggle is its right icon, and getLastTitle and getTitleText
     * read its current title text.
     */
    private TitleBuilder titleBuilder;
    /**
     * Each *_label_* view gets its text from switchLanguage, and each matching value view gets its
     * text from invalidate.
     */
    private TextView tv_person_label_name,
            tv_person_name,
            tv_person_label_position,
            tv_person_position,
            tv_person_label_sector,
            tv_person_sector,
            tv_person_label_sector_f,
            tv_person_sector_f,
            tv_person_label_nick,
            tv_person_nick,
            tv_person_label_nature,
            tv_person_nature,
            tv_person_label_intro,
            tv_person_intro,
            tv_person_label_email,
            tv_person_email,
            tv_person_label_phone,
            tv_person_phone,
            tv_person_label_change_pwd,
            tv_person_change_pwd,
            tv_person_label_about,
            tv_person_about;
    /**
     * Row containers used as click targets. onClick dispatches on their ids.
     */
    private LinearLayout ll_person_nick,
            ll_person_nature,
            ll_person_intro,
            ll_person_email,
            ll_person_phone,
            ll_person_change_pwd,
            ll_person_about;
    /**
     * Logout button. Its click waits one second on handler before it routes away.
     */
    private SubmitButton tv_person_unsign;
    /**
     * Request code shared by the camera and gallery launches. onActivityResult sends both to
     * handData, which tells them apart by whether the returned Intent is null.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    //判断拍照允许
    private static String[] PERMISSIONS_CEMERA = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    //判断相册允许
    private static String[] PERMISSIONS_EXTER = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Request code for the crop activity. Its result is handled only when resultCode is -1, which
     * is Activity.RESULT_OK.
     */
    private static final int CUPREQUEST = 50; // 裁切
    /**
     * 请求码
     */
    private static final int REQUEST_CAMERA = 0, REQUEST_GALLARY = 3;
    /**
     * Output file URI for the cropped image. startPhotoZoom sets it on Xiaomi devices or API 24+,
     * and onActivityResult reads it back on MIUI or API 24+.
     */
    private Uri uritempFile;
    //拍照路径
    private String mCameraFilePath, cameraDataPath;
    /**
     * Becomes true only when the handler receives a successful upload message. mFinish then
     * reports RESULT_OK instead of RESULT_CANCELED.
     */
    private boolean isChangeHead = false;
    /**
     * Kept so that onDestroy can detach the dialog's cancel listener and drop the reference.
     */
    private ActionSheetDialog chooseDialog;
    private ImageView iv_personal_head,
            iv_personal_instead;

    /**
     * Stays null until initData succeeds. Both invalidate and onClick return early while it is
     * null, so rows do nothing before the profile loads.
     */
    private MyInfoBean infoData;
    /**
     * The language flag last applied by switchLanguage. onRestart compares the stored flag against
     * it, and the toasts and dialogs pick the _en strings whenever it is not LANGUAGE_CN.
     */
    private int lastLanguageFlag;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before switchLanguage, because switchLanguage writes to the views and
        // to titleBuilder that initView creates. initData only starts an asynchronous request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        StatusBarUtil.setTransparentForImageView(this, null);
        initView();
        switchLanguage();
        initData();
        initListener();
        sendStatementData(1);
    }

    private void initView() {
        StatusBarUtil.setViewTopPadding(this, R.id.top_bar);
        // Back icon on the left and source icon in the middle. The right icon is set later by
        // switchLanguage so that it matches the current language.
        titleBuilder = new TitleBuilder(this)
                .setLeftIco(getString(R.string.icon_back))
                .type(1)
                .setMidIco(getString(R.string.icon_source));

        iv_personal_head = (ImageView) findViewById(R.id.iv_personal_head);
        iv_personal_instead = (ImageView) findViewById(R.id.iv_personal_instead);
        tv_person_label_name = (TextView) findViewById(R.id.tv_person_label_name);
        tv_person_name = (TextView) findViewById(R.id.tv_person_name);
        tv_person_label_position = (TextView) findViewById(R.id.tv_person_label_position);
        tv_person_position = (TextView) findViewById(R.id.tv_person_position);
        tv_person_label_sector = (TextView) findViewById(R.id.tv_person_label_sector);
        tv_person_sector = (TextView) findViewById(R.id.tv_person_sector);
        tv_person_label_sector_f = (TextView) findViewById(R.id.tv_person_label_sector_f);
        tv_person_sector_f = (TextView) findViewById(R.id.tv_person_sector_f);
        tv_person_label_nick = (TextView) findViewById(R.id.tv_person_label_nick);
        tv_person_nick = (TextView) findViewById(R.id.tv_person_nick);
        tv_person_label_nature = (TextView) findViewById(R.id.tv_person_label_nature);
        tv_person_nature = (TextView) findViewById(R.id.tv_person_nature);
        tv_person_label_intro = (TextView) findViewById(R.id.tv_person_label_intro);
        tv_person_intro = (TextView) findViewById(R.id.tv_person_intro);
        tv_person_label_email = (TextView) findViewById(R.id.tv_person_label_email);
        tv_person_email = (TextView) findViewById(R.id.tv_person_email);
        tv_person_label_phone = (TextView) findViewById(R.id.tv_person_label_phone);
        tv_person_phone = (TextView) findViewById(R.id.tv_person_phone);
        tv_person_label_change_pwd = (TextView) findViewById(R.id.tv_person_label_change_pwd);
        tv_person_change_pwd = (TextView) findViewById(R.id.tv_person_change_pwd);
        tv_person_label_about = (TextView) findViewById(R.id.tv_person_label_about);
        tv_person_about = (TextView) findViewById(R.id.tv_person_about);
        ll_person_nick = (LinearLayout) findViewById(R.id.ll_person_nick);
        ll_person_nature = (LinearLayout) findViewById(R.id.ll_person_nature);
        ll_person_intro = (LinearLayout) findViewById(R.id.ll_person_intro);
        ll_person_email = (LinearLayout) findViewById(R.id.ll_person_email);
        ll_person_phone = (LinearLayout) findViewById(R.id.ll_person_phone);
        ll_person_change_pwd = (LinearLayout) findViewById(R.id.ll_person_change_pwd);
        ll_person_about = (LinearLayout) findViewById(R.id.ll_person_about);
        tv_person_unsign = (SubmitButton) findViewById(R.id.tv_person_unsign);

        // For account id 19 the email row is enabled and drawn dark. For every other account it is
        // disabled and grey, and a disabled view delivers no clicks, so the email case in onClick
        // is reachable only for that account.
        if (SPUtils.getUseBean().getAccountId() == 19) {//第三方登录隐藏手机和修改密码
            ll_person_change_pwd.setVisibility(View.GONE);
            findViewById(R.id.pwd_line).setVisibility(View.GONE);
            ll_person_phone.setVisibility(View.GONE);
            findViewById(R.id.phone_line).setVisibility(View.GONE);
            ll_person_email.setEnabled(true);
            tv_person_email.setTextColor(Color.parseColor("#FF263238"));
        } else {
            ll_person_email.setEnabled(false);
            tv_person_email.setTextColor(Color.parseColor("#FF9E9E9E"));
        }
    }

    /**
     * 切换语言
     */
    private void switchLanguage() {
        // Reads the stored flag, with Constants.LANGUAGE_DUFAULT when none is saved, and records
        // it so onRestart can detect a change.
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        // Flag 2 selects the strings without the _en suffix. Any other value, including the
        // default 0, selects the _en strings, here and in the dialogs and toasts.
        if (lastLanguageFlag == Constants.LANGUAGE_CN) {
            // The right icon shows the language that is currently active.
            titleBuilder.setRightIco(getString(R.string.icon_ch)).setTitleText(getString(R.string.personal_title));
            tv_person_label_name.setText(getString(R.string.personal_label_name));
            tv_person_label_position.setText(getString(R.string.personal_label_position));
            tv_person_label_sector.setText(getString(R.string.personal_label_sector));
            tv_person_label_sector_f.setText(getString(R.string.personal_label_sector_f));
            tv_person_label_nick.setText(getString(R.string.personal_label_nick));
            tv_person_label_nature.setText(getString(R.string.personal_label_nature));
            tv_person_label_intro.setText(getString(R.string.personal_label_intro));
            tv_person_label_phone.setText(getString(R.string.personal_label_phone));
            tv_person_label_email.setText(getString(R.string.personal_label_email));
            tv_person_label_change_pwd.setText(getString(R.string.personal_label_pwd));
            tv_person_label_about.setText(getString(R.string.personal_label_about));
            tv_person_unsign.setText(getString(R.string.personal_label_logout));
        } else {
            titleBuilder.setRightIco(getString(R.string.icon_en)).setTitleText(getString(R.string.personal_title_en));
            tv_person_label_name.setText(getString(R.string.personal_label_name_en));
            tv_person_label_position.setText(getString(R.string.personal_label_position_en));
            tv_person_label_sector.setText(getString(R.string.personal_label_sector_en));
            tv_person_label_sector_f.setText(getString(R.string.personal_label_sector_f_en));
            tv_person_label_nick.setText(getString(R.string.personal_label_nick_en));
            tv_person_label_nature.setText(getString(R.string.personal_label_nature_en));
            tv_person_label_intro.setText(getString(R.string.personal_label_intro_en));
            tv_person_label_phone.setText(getString(R.string.personal_label_phone_en));
            tv_person_label_email.setText(getString(R.string.personal_label_email_en));
            tv_person_label_change_pwd.setText(getString(R.string.personal_label_pwd_en));
            tv_person_label_about.setText(getString(R.string.personal_label_about_en));
            tv_person_unsign.setText(getString(R.string.personal_label_logout_en));
        }
    }

    private void initData() {
        // Fetches the profile with the stored api-token header. On success the body is parsed and
        // shown. A failed status or a network error shows an error message and closes the screen.
        OkGo.<String>get(Constants.API_MYINFO)
                .headers("api-token", SPUtils.getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // SystemUtil.getStatus decides from the body whether the server accepted
                        // the request. When it returns false, the screen closes without showing
                        // data.
                        if (SystemUtil.getStatus(response.body())) {
                            // An anonymous TypeToken subclass keeps the full generic type
                            // BaseBean<MyInfoBean>, which Gson needs to build a MyInfoBean for the
                            // data field instead of a plain map.
                            Type type = new TypeToken<BaseBean<MyInfoBean>>() {
                            }.getType();
                            BaseBean<MyInfoBean> bean = new Gson().fromJson(response.body(), type);
                            infoData = bean.getData();
                            // The same path runs again after a ChangeInfoDialog reports a change,
                            // so edited fields are refreshed from the server.
                            invalidate();
                        } else {
                            netErrorMsg();
                            // Closing goes through mFinish, so the result code still reflects
                            // whether the avatar was changed before the failure.
                            mFinish();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        netErrorMsg();
                        mFinish();
                    }
                });
    }

    private void initListener() {
        titleBuilder.setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title stays blank until the language request reports back and switchLanguage
                // sets it again.
                titleBuilder.setTitleText("");
                // A new LanguageUtil is created for each click. The listener calls switchLanguage
                // whatever isSuccess is, and switchLanguage rereads the stored flag, so a failed
                // request restores the old labels and refills the title.
                LanguageUtil util = new LanguageUtil();
                util.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
                    @Override
                    public void checkStatus(boolean isSuccess) {
                        switchLanguage();
                    }
                });
                util.postLanguage(null);
            }
        }).setLeftIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through mFinish so that the caller learns whether the avatar changed.
                mFinish();
            }
        }).setMidIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The middle icon opens the main activity with flag set to Constants.MAIN_SOURCE.
                Bundle bundle = new Bundle();
                bundle.putInt("flag", Constants.MAIN_SOURCE);
                toActivity("/main/activity", bundle);
            }
        });

        // All of these rows go to this class's onClick, which ignores clicks until infoData has
        // loaded.
        ll_person_nick.setOnClickListener(this);
        ll_person_nature.setOnClickListener(this);
        ll_person_intro.setOnClickListener(this);
        iv_personal_instead.setOnClickListener(this);
        ll_person_phone.setOnClickListener(this);
        ll_person_email.setOnClickListener(this);
        ll_person_about.setOnClickListener(this);
        ll_person_change_pwd.setOnClickListener(this);
        tv_person_unsign.OnSubmitOnClickListener(new SubmitButton.SubmitOnClickListener() {
            @Override
            public void onClick(View v) {
                // The runnable is posted on handler, so the removeCallbacksAndMessages call in
                // onDestroy drops it if the screen is destroyed within the one-second delay.
                // stopRote runs first, before the button routes away.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_person_unsign.stopRote();
                        if (SPUtils.getUseBean().getAccountId() == 19) {//第三方退出登录跳入选择角色页面
                            // The partner screen receives type PartnerDialog.A_WSE and back set to
                            // true.
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", PartnerDialog.A_WSE);
                            bundle.putBoolean("back", true);
                            toActivity("/hmm/partner", bundle);
                        } else {
                            // Every other account goes to the login route with "login".
                            toActivity("/hmm/login", "login");
                        }
                    }
                }, 1000);

            }
        });
    }

    /**
     * Created on the main thread while the activity is constructed, so it runs on the main looper.
     * The OSS upload callbacks reach the views through its messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 carries the uploaded image path, and what 0 marks a failed upload. Every
            // message, of any what, dismisses the progress dialog that onActivityResult showed.
            switch (msg.what) {
                case 1://上传图像
                    String uriPath = (String) msg.obj;
                    RequestOptions options = RequestOptions.circleCropTransform()
                            .placeholder(R.mipmap.ic_header_default);
                    // Loads the uploaded path with a circle crop, falling back to the default
                    // header image on error, so the new avatar appears without reloading the
                    // profile.
                    Glide.with(PersonalActivity.this).load(uriPath).apply(options).error(R.mipmap.ic_header_default).into(iv_personal_head);
                    ToastHelper.getInstance().displayToastLong(lastLanguageFlag != Constants.LANGUAGE_CN ? getString(R.string.avatar_upload_success_en) : getString(R.string.avatar_upload_success), true);
                    // The profile is not re-fetched here. Only the flag is set, and mFinish later
                    // reports it to the caller.
                    isChangeHead = true;
                    break;
                case 0://修改失败
                    ToastHelper.getInstance().displayToastLong(lastLanguageFlag != Constants.LANGUAGE_CN ? getString(R.string.change_label_fail_en) : getString(R.string.change_label_fail), false);
                    break;
            }
            dismissWaitProgressDialog();
        }
    };

    /**
     * Copies infoData into the views. It runs after the first load and after each successful
     * ChangeInfoDialog edit.
     */
    public void invalidate() {
        if (infoData == null) {
            return;
        }
        //设置用户头像
        if (infoData.getAvatar() != null && !TextUtils.isEmpty(infoData.getAvatar())) {
            RequestOptions options = RequestOptions.circleCropTransform()
                    .placeholder(R.mipmap.ic_header_default);
            Glide.with(PersonalActivity.this).load(infoData.getAvatar()).apply(options).error(R.mipmap.ic_header_default).into(iv_personal_head);
        } else {
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(this).load(R.mipmap.ic_header_default).apply(options).into(iv_personal_head);
        }
        // These setters take the fields as they are. A null field shows as empty text in a
        // TextView.
        tv_person_name.setText(infoData.getRealname());
        tv_person_position.setText(infoData.getPosition());
        tv_person_sector.setText(infoData.getSector());
        tv_person_sector_f.setText(infoData.getSector_f());
        tv_person_nick.setText(infoData.getNickname());
        tv_person_nature.setText(infoData.getPersonal_signature());
        tv_person_intro.setText(infoData.getResume());
        tv_person_email.setText(infoData.getEmail());
        // The phone is masked only when it is non-empty. Otherwise tv_person_phone keeps whatever
        // text it had.
        if (infoData.getPhone() != null && !TextUtils.isEmpty(infoData.getPhone())) {
            // Example: for "13812345678" (length 11), mNameNum is 11 / 3 = 3, and the loop runs
            // for i from 0 to 3, giving four stars.
            int mNameNum = infoData.getPhone().length() / 3;
            String starMsg = "";
            for (int i = 0; i <= mNameNum; i++) {
                starMsg += "*";
            }
            // Continuing the example, this gives "138" + "****" + substring(7, 11) = "5678", that
            // is "138****5678", which keeps the length at 11. A 2-digit phone gives "*" plus its
            // last digit.
            String phoneMsg = infoData.getPhone().substring(0, mNameNum) + starMsg + infoData.getPhone().substring(mNameNum * 2 + 1, infoData.getPhone().length());
            tv_person_phone.setText(phoneMsg);
        }
    }

    @Override
    public String getLastPath() {
        // Returns the path field inherited from BaseActivity unchanged.
        return path;
    }

    @Override
    public String getLastTitle() {
        // This and getTitleText both read the title builder's current text, which is blank while a
        // language switch is waiting for its reply.
        return titleBuilder.getText().getText().toString();
    }

    @Override
    public String getTitleText() {
        return titleBuilder.getText().getText().toString();
    }

    @Override
    public MWebView getWv() {
        // This screen has no web view, so it returns null.
        return null;
    }

    @Override
    public void onClick(View v) {
        // Every row needs infoData, either for its current value or as proof that the profile
        // loaded, so clicks before loading are dropped.
        if (infoData == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_person_nick:
                showChangeInfoDialog(ChangeInfoDialog.ChangeInfoType.CHANGE_NICK, infoData.getNickname());
                break;
            case R.id.ll_person_nature:
                showChangeInfoDialog(ChangeInfoDialog.ChangeInfoType.CHANGE_NATURE, infoData.getPersonal_signature());
                break;
            case R.id.ll_person_intro:
                showChangeInfoDialog(ChangeInfoDialog.ChangeInfoType.CHANGE_INTRO, infoData.getResume());
                break;
            case R.id.iv_personal_instead:
                showChooseHeadDialog();
                break;
            case R.id.ll_person_phone:
                // The phone row passes the full unmasked phone and CHANGE_TYPE_PHONE to the shared
                // change screen, with its own route suffix.
                Bundle bundle = new Bundle();
                bundle.putString("data", infoData.getPhone());
                bundle.putInt("type", ChangeOtherActivity.CHANGE_TYPE_PHONE);
                toActivity("/hmm/changeother", "findpassword?type=1", bundle);
                break;
            case R.id.ll_person_email://验证邮箱
                Bundle bundle_email = new Bundle();
                bundle_email.putInt("type", ChangeOtherActivity.CHANGE_TYPE_EMAIL);
                toActivity("/hmm/changeother", "verifyemail", bundle_email);
                break;
            case R.id.ll_person_change_pwd://修改密码
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", ChangeOtherActivity.CHANGE_TYPE_PWD);
                toActivity("/hmm/changeother", "changepassword", bundle2);
                break;
            case R.id.ll_person_about:
                toActivity("/hmm/about", "abouthmm");
                break;
        }
    }

    /**
     * 选择头像
     */
    private void showChooseHeadDialog() {
        // The sheet offers gallery and camera items in the current language. On API 23 and above,
        // each item first checks runtime permissions. Below that, it launches at once.
        chooseDialog = new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem(lastLanguageFlag != Constants.LANGUAGE_CN ? getString(R.string.gallery_text_en) : getString(R.string.gallery_text),
                        ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    // The gallery needs only the storage permissions, while the
                                    // camera also needs CAMERA. The request code tells
                                    // onRequestPermissionsResult which launch to resume.
                                    showRequestPermission(PERMISSIONS_EXTER, REQUEST_GALLARY);
                                } else {
                                    showGallary();
                                }
                            }
                        })
                .addSheetItem(lastLanguageFlag != Constants.LANGUAGE_CN ? getString(R.string.camera_text_en) : getString(R.string.camera_text),
                        ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    showRequestPermission(PERMISSIONS_CEMERA, REQUEST_CAMERA);
                                } else {
                                    showCamera();
                                }
                            }
                        })
                .setCancelText(lastLanguageFlag != Constants.LANGUAGE_CN ? getString(R.string.cancel_text_en) : getString(R.string.cancel_text));
        chooseDialog.show();
    }

    /**
     * 弹出修改提示框
     */
    private void showChangeInfoDialog(ChangeInfoDialog.ChangeInfoType changeInfoType, String info) {

        // An anonymous subclass of the dialog. When changeSuccess reports a change, the profile is
        // reloaded, which refreshes every view through invalidate.
        ChangeInfoDialog dialog = new ChangeInfoDialog(this, changeInfoType, info) {
            @Override
            public void changeSuccess(boolean isChange) {
                if (isChange) {
                    PersonalActivity.this.initData();
                }
            }
        };
        dialog.show();

    }

    private void showCamera() {
        // The camera and the gallery share FILE_CHOOSER_RESULT_CODE, so both results go to
        // handData.
        startActivityForResult(createCameraIntent(), FILE_CHOOSER_RESULT_CODE);
    }

    private void showGallary() {
        startActivityForResult(createFileItent(), FILE_CHOOSER_RESULT_CODE);
    }

    private Intent createCameraIntent() {
        // The camera writes the photo to the EXTRA_OUTPUT location. The path is kept in
        // mCameraFilePath, so handData can find the file when the result Intent is null.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Photos go into a "browser-photo" folder under the public DCIM directory, which is
        // created when missing.
        cameraDataPath =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() +
                        File.separator + "browser-photo";
        File mediaStorageDir = new File(cameraDataPath);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // The file name is a random UUID with its hyphens removed, which is 32 hex characters
        // followed by ".jpg", so repeated captures never collide.
        mCameraFilePath = mediaStorageDir.getAbsolutePath() + File.separator
                + UUID.randomUUID().toString().replaceAll("-", "") + ".jpg";

        if (Build.VERSION.SDK_INT >= 24) {
            cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri imageUri = FileProvider.getUriForFile(MyApplication.getInstance(),
                    MyApplication.getInstance().getPackageName() + ".FileProvider",
                    new File(mCameraFilePath));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            // Before API 24 a plain file URI is allowed.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        }
        return cameraIntent;
    }

    //选择文件
    private Intent createFileItent() {
        Intent i = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return i;
    }


    /**
     * 请求权限
     */
    private void showRequestPermission(String[] permissions, int requestCode) {
        // If any permission in the array is missing, the whole array is requested and the method
        // returns, so the launch resumes in onRequestPermissionsResult. When every permission is
        // granted, it launches at once.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(MyApplication.getInstance(), permission) != PackageManager.PERMISSION_GRANTED) {
                //请求权限
                requestPermissions(permissions, requestCode);
                return;
            }
        }
        //执行方法
        switch (requestCode) {
            case REQUEST_CAMERA:
                showCamera();
                break;
            case REQUEST_GALLARY:
                showGallary();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] decides the outcome, which is the first permission of the requested
        // array: CAMERA for the camera and WRITE_EXTERNAL_STORAGE for the gallery.
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCamera();
                } else {
                    // Both denial branches show the camera_permission text and then pass the same
                    // permission array to checkPermissionRation.
                    Toast.makeText(MyApplication.getInstance(), getResources().getText(R.string.camera_permission)
                            ,
                            Toast.LENGTH_SHORT).show();
                    checkPermissionRation(PERMISSIONS_CEMERA);
                }
                break;
            case REQUEST_GALLARY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showGallary();
                } else {
                    Toast.makeText(MyApplication.getInstance(), getResources().getText(R.string.camera_permission)
                            ,
                            Toast.LENGTH_SHORT).show();
                    checkPermissionRation(PERMISSIONS_EXTER);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser result goes to handData whatever resultCode is, and handData ignores
        // anything other than RESULT_OK.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            handData(data, resultCode);
        } else if (requestCode == CUPREQUEST && resultCode == -1) {//处理上传图片
            if (data == null) {
                return;
            } else {
                Bundle extras = data.getExtras();
                Uri finalUri = null;
                // On MIUI or API 24+, the cropped image is read from the file that startPhotoZoom
                // set in uritempFile. Otherwise the crop returns a Bitmap in the "data" extra.
                if (SystemUtil.isMiui() || Build.VERSION.SDK_INT >= 24) {
                    if (uritempFile != null) {
                        finalUri = uritempFile;
                    }
                } else {
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        // insertImage stores the bitmap in the MediaStore and returns its URI as a
                        // string, which is parsed here.
                        finalUri = Uri.parse(MediaStore.Images.Media.insertImage(this.getContentResolver(), photo, null, null));
                    }
                }

                // The progress dialog opens only when a URI was found. It is closed by the
                // handler, or by getPostFileData on a failed status or an error.
                if (finalUri != null) {
                    showWaitProgressDialog();
                    getPostFileData(finalUri);
                }
            }
        }
    }

    /**
     * GET File params
     */
    private void getPostFileData(final Uri uri) {
        // First upload step. A POST with the token returns the OSS upload parameters, and the data
        // part of the body is handed to postFile as a JSON string.
        OkGo.<String>post(Constants.API_POST_FILE)
                .headers("api-token", SPUtils.getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (SystemUtil.getStatus(response.body())) {
                            postFile(uri, SystemUtil.getJsData(response.body()));
                        } else {
                            netErrorMsg();
                            dismissWaitProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        netErrorMsg();
                        dismissWaitProgressDialog();
                    }
                });
    }

    /**
     * Post file
     */
    private void postFile(Uri uri, String callBackBody) {
        try {
            // The parameters must contain callbackUrl, callbackBodyType, callbackBody, dir,
            // bucketName, callback_value and host. A missing key throws and is caught below, so no
            // message is sent.
            JSONObject jsonObject = new JSONObject(callBackBody);
            Map<String, String> params = new HashMap<>();
            params.put("callbackUrl", jsonObject.getString("callbackUrl"));
            params.put("callbackBodyType", jsonObject.getString("callbackBodyType"));
            params.put("callbackBody", jsonObject.getString("callbackBody"));
            // The request is built from a local file path resolved from the URI, the target
            // directory and the bucket name.
            PutObjectRequest request = OssUtils.getPutReq(new File(getUploadPath(uri)), jsonObject.getString("dir"), jsonObject.getString("bucketName"));
            request.setCallbackParam(params);
            // callback_value is converted to a map and sent as OSS callback variables along with
            // the callback parameters.
            request.setCallbackVars(SystemUtil.getMap(jsonObject.getString("callback_value")));
            OssUtils.getInstance(jsonObject.getString("host")).asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // The server callback's reply holds the new image path under uploadPath inside
                    // its data. That path becomes the message that updates the avatar.
                    String serverCallbackReturnBody = result.getServerCallbackReturnBody();
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = SystemUtil.getJsString("uploadPath", SystemUtil.getJsData(serverCallbackReturnBody));
                    // handler is read into a local and checked because onDestroy sets it to null,
                    // and the upload can finish after the screen is gone.
                    Handler h = handler;
                    if (h != null) {
                        h.sendMessage(message);
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    Message message = Message.obtain();
                    message.what = 0;
                    Handler h = handler;
                    if (h != null) {
                        h.sendMessage(message);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private String getUploadPath(Uri uri) {
        // DisplayUtils resolves the URI to an absolute file path. When that yields null, the raw
        // path part of the URI is used.
        String path = DisplayUtils.getImageAbsolutePath(this, uri);
        return path != null ? path : uri.getPath();
    }

    /**
     * Turns the camera or gallery result into a URI for cropping. Any result other than RESULT_OK
     * does nothing.
     */
    private void handData(Intent data, int resultCode) {
        Uri results = null;
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // When both are present, the first ClipData item is overwritten by dataString, so
                // the data string wins.
                if (clipData != null) {
                    results = clipData.getItemAt(0).getUri();
                }
                if (dataString != null)
                    results = Uri.parse(dataString);
            } else {
                // A null Intent means the camera case, where the photo sits at mCameraFilePath. If
                // no file was written, there is nothing to crop.
                File imageFile = new File(mCameraFilePath);
                if (imageFile.exists()) {
                    // The crop app needs a FileProvider URI from API 24, for the same reason as in
                    // createCameraIntent.
                    if (Build.VERSION.SDK_INT >= 24) {
                        // 适配android 7.0
                        results = FileProvider.getUriForFile(MyApplication.getInstance(),
                                MyApplication.getInstance().getPackageName() + ".FileProvider",
                                imageFile);
                    } else {
                        results = Uri.fromFile(imageFile);
                    }
                } else {
                    return;
                }
            }
        }
        // Only a resolved URI starts the crop, whose result returns under CUPREQUEST.
        if (results != null)
            startPhotoZoom(results);
    }

    /**
     * 裁剪图片
     */
    private void startPhotoZoom(Uri uri) {
        // Uses the system crop action. The extras below are the keys that crop activities read.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        if (Build.VERSION.SDK_INT >= 24) {// 适配android 7.0
            intent.putExtra("noFaceDetection", false);
            // Without these grants, the crop activity could not read the content URI or write its
            // output on API 24+.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra("crop", "true");
        // 华为手机裁剪方式
        if (SystemUtil.isEmui()) {
            // EMUI devices get their own aspect pair. All other devices get a 1:1 square.
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);//输出是X方向的比例
            intent.putExtra("aspectY", 1);//输出是Y方向的比例
        }
        // The output is a square half the screen width, for example 540×540 on a 1080-pixel-wide
        // screen.
        intent.putExtra("outputX", DisplayUtils.getScreenWidth(this) / 2); // 设置裁剪的图片大小
        intent.putExtra("outputY", DisplayUtils.getScreenWidth(this) / 2);
        // 设置输出的位置
        if (Build.MANUFACTURER.contains("Xiaomi") || Build.VERSION.SDK_INT >= 24) {// 小米 | android7.0
            // The output file goes in the app's external files "images" folder under a new UUID
            // name. uritempFile keeps that URI so onActivityResult can read the result.
            File pathDir = getExternalFilesDir("images");
            if (!pathDir.exists()) {
                pathDir.mkdirs();
            }
            uritempFile = Uri.fromFile(new File(pathDir.getPath() + "/" + UUID.randomUUID().toString().replace("-", "") + ".jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        } else {
            // Without an output file, the crop returns the bitmap in the "data" extra, which
            // onActivityResult inserts into the MediaStore.
            intent.putExtra("data", true);
        }
        // The crop output format is JPEG, matching the .jpg file names.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 输出图片的格式
        startActivityForResult(intent, CUPREQUEST);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog's cancel listener is detached and the reference dropped, so nothing from the
        // dialog keeps pointing at this activity.
        if (chooseDialog != null) {
            chooseDialog.setOnCancelListener(null);
            chooseDialog = null;
        }
        // Drops the pending logout runnable and any upload messages. Setting handler to null then
        // makes late OSS callbacks skip sending.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        ClickUtils.fixInputMethodManagerLeak(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Another screen may change the stored flag while this one is stopped, so the labels are
        // reapplied only when it differs from the flag last applied.
        int curLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (lastLanguageFlag != curLanguageFlag) {
            switchLanguage();
        }
    }


    @Override
    public void mFinish() {
        // RESULT_OK tells the caller that the avatar was uploaded during this visit.
        if (isChangeHead) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.mFinish();
    }
}
