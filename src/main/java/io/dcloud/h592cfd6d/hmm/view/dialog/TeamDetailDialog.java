/*
 * Shows one team member's profile as a full-screen dialog and closes it from the title bar's back
 * icon. The bean comes from the two-argument constructor or from setData, and it must be set
 * before init runs. init inflates the layout, sizes it, finds every view and then calls initData.
 * initData first sets the section labels in the language saved in SPUtils, then loads the circular
 * avatar and copies the bean's text fields into their views. Every view lookup has to come before
 * initData, because both initData and switchLanguage write straight into those fields and into
 * titleBuilder.
 */
package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.MyTeamBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;

/**
 * Each TextView value has a matching "_title" label view, so adding a profile field means adding
 * both views, a findViewById pair in init, one line per language in switchLanguage and a setText
 * in initData.
 */
public class TeamDetailDialog extends CustomFitDialog {

    /**
     * The member whose data fills the views; initData reads it without a null check.
     */
    private MyTeamBean item;

    /**
     * The language flag read on each switchLanguage call; only LANGUAGE_EN picks the "_en"
     * strings, and any other stored value falls to the second set.
     */
    private int lastLanguageFlag;

    private TitleBuilder titleBuilder;
    //头像
    private ImageView iv_team_detail_head;
    //昵称
    private TextView tv_team_detail_nick;
    //签名
    private TextView tv_team_detail_sign;
    //签名标题
    private TextView tv_team_detail_sign_title;
    //介绍
    private TextView tv_team_detail_intro;
    //介绍标题
    private TextView tv_team_detail_intro_title;
    //姓名
    private TextView tv_team_detail_name;
    //姓名标题
    private TextView tv_team_detail_name_title;
    //职位
    private TextView tv_team_detail_posion;
    //职位标题
    private TextView tv_team_detail_posion_title;
    //科技领域
    private TextView tv_team_detail_sector;
    //科技领域标题
    private TextView tv_team_detail_sector_title;
    //技术领域
    private TextView tv_team_detail_sector_f;
    //技术领域标题
    private TextView tv_team_detail_sector_f_title;
    //邮箱
    private TextView tv_team_detail_email;
    //邮箱标题
    private TextView tv_team_detail_email_title;

    //布局滚动重置到0
    private ScrollView sr_team_detail;


    /**
     * The context is cast to Activity here and again in init, so passing a non-Activity context
     * throws ClassCastException.
     */
    public TeamDetailDialog(Context context, MyTeamBean item) {
        super(context);
        setOwnerActivity((Activity) context);
        this.item = item;
    }

    /**
     * This constructor and the next leave item unset, so setData has to supply a bean before init
     * fills the views.
     */
    public TeamDetailDialog(Context context, int theme) {
        super(context, theme);
    }

    public TeamDetailDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * Builds and returns the content view; initData runs at the end, after every field below is
     * bound.
     */
    @Override
    public View init(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialg_team_detail, null);


        // The back icon's listener only dismisses the dialog, and the bean is kept.
        titleBuilder = new TitleBuilder(((Activity) context), inflate)
                .type(1)
                .setLeftIco(context.getString(R.string.video_activity_back))
                .setLeftIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        int screenWidth = DisplayUtils.getScreenWidth(context);
        // The height adds the status bar to the screen height, so the content also covers the
        // status bar area; for example 1920 + 72 gives a 1992-pixel-tall view.
        int screenHeight = DisplayUtils.getScreenHeight(context) + StatusBarUtil.getStatusBarHeight(context);
        setContentView(inflate, new ViewGroup.LayoutParams(screenWidth, screenHeight));

        // The content reaches under the status bar, so the view with id top_bar gets top padding
        // from StatusBarUtil.
        StatusBarUtil.setViewTopPadding(((Activity) context), inflate, R.id.top_bar);


        iv_team_detail_head = inflate.findViewById(R.id.iv_team_detail_head);
        tv_team_detail_nick = inflate.findViewById(R.id.tv_team_detail_nick);
        tv_team_detail_sign_title = inflate.findViewById(R.id.tv_team_detail_sign_title);
        tv_team_detail_sign = inflate.findViewById(R.id.tv_team_detail_sign);
        tv_team_detail_intro_title = inflate.findViewById(R.id.tv_team_detail_intro_title);
        tv_team_detail_intro = inflate.findViewById(R.id.tv_team_detail_intro);
        tv_team_detail_name_title = inflate.findViewById(R.id.tv_team_detail_name_title);
        tv_team_detail_name = inflate.findViewById(R.id.tv_team_detail_name);
        tv_team_detail_posion_title = inflate.findViewById(R.id.tv_team_detail_posion_title);
        tv_team_detail_posion = inflate.findViewById(R.id.tv_team_detail_posion);
        tv_team_detail_sector_title = inflate.findViewById(R.id.tv_team_detail_sector_title);
        tv_team_detail_sector = inflate.findViewById(R.id.tv_team_detail_sector);
        tv_team_detail_sector_f_title = inflate.findViewById(R.id.tv_team_detail_sector_f_title);
        tv_team_detail_sector_f = inflate.findViewById(R.id.tv_team_detail_sector_f);
        tv_team_detail_email_title = inflate.findViewById(R.id.tv_team_detail_email_title);
        tv_team_detail_email = inflate.findViewById(R.id.tv_team_detail_email);

        sr_team_detail = inflate.findViewById(R.id.sr_team_detail);

        // Must stay after the lookups above, because initData and switchLanguage dereference these
        // fields.
        initData();
        return inflate;
    }

    /**
     * Labels are set first, then the avatar, then the values; the text comes straight from the
     * getters with no formatting.
     */
    private void initData() {

        switchLanguage();

        // TextUtils.isEmpty is also true for null, so a missing or blank avatar URL takes the else
        // branch; both branches circle-crop, so the default image looks the same as a loaded one.
        if (!TextUtils.isEmpty(item.getAvatar())) {
            Glide.with(context)
                    .load(item.getAvatar())
                    .placeholder(R.mipmap.ic_header_default)
                    .error(R.mipmap.ic_header_default)
                    .apply(RequestOptions.circleCropTransform())
                    .into(iv_team_detail_head);
        } else {
            Glide.with(context)
                    .load(R.mipmap.ic_header_default)
                    .placeholder(R.mipmap.ic_header_default)
                    .error(R.mipmap.ic_header_default)
                    .apply(RequestOptions.circleCropTransform())
                    .into(iv_team_detail_head);
        }

        tv_team_detail_nick.setText(item.getNickname());

        tv_team_detail_sign.setText(item.getPersonal_signature());

        tv_team_detail_intro.setText(item.getResume());

        tv_team_detail_name.setText(item.getRealname());

        tv_team_detail_posion.setText(item.getPosition());

        tv_team_detail_sector.setText(item.getSector());

        tv_team_detail_sector_f.setText(item.getSector_f());

        tv_team_detail_email.setText(item.getEmail());

        //布局重置到顶部
        sr_team_detail.scrollTo(0, 0);
    }

    /**
     * Reads the flag from SharedPreferences through SPUtils on every call, with LANGUAGE_DUFAULT
     * as the default, and sets the title and all seven section labels.
     */
    private void switchLanguage() {
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (lastLanguageFlag==Constants.LANGUAGE_EN){
            titleBuilder.setTitleText(context.getString(R.string.team_title_en));

            tv_team_detail_sign_title.setText(context.getString(R.string.team_person_sign_en));
            tv_team_detail_intro_title.setText(context.getString(R.string.team_person_intro_en));
            tv_team_detail_name_title.setText(context.getString(R.string.team_person_name_en));
            tv_team_detail_posion_title.setText(context.getString(R.string.team_person_position_en));
            tv_team_detail_sector_f_title.setText(context.getString(R.string.team_person_sector_f_en));
            tv_team_detail_sector_title.setText(context.getString(R.string.team_person_sector_en));
            tv_team_detail_email_title.setText(context.getString(R.string.team_person_email_en));
        }else {
            titleBuilder.setTitleText(context.getString(R.string.team_title));

            tv_team_detail_sign_title.setText(context.getString(R.string.team_person_sign));
            tv_team_detail_intro_title.setText(context.getString(R.string.team_person_intro));
            tv_team_detail_name_title.setText(context.getString(R.string.team_person_name));
            tv_team_detail_posion_title.setText(context.getString(R.string.team_person_position));
            tv_team_detail_sector_f_title.setText(context.getString(R.string.team_person_sector_f));
            tv_team_detail_sector_title.setText(context.getString(R.string.team_person_sector));
            tv_team_detail_email_title.setText(context.getString(R.string.team_person_email));
        }
    }


    /**
     * Only stores the bean and returns this for chaining; views are filled from item only inside
     * initData.
     */
    public TeamDetailDialog setData(MyTeamBean item) {
        this.item = item;
        return this;
    }

    @Override
    public void show() {
        super.show();
    }
}
