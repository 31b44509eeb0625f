/*
 * Shows a full-screen detail page for one tutor: an avatar from the app's assets, a name and two
 * introductions, one from getZh_introduce and one from getEn_introduce. init inflates the layout,
 * wires the back icon to dismiss, finds the views and then calls initData, which fills them from
 * the current TutorBean. The title text depends on the stored language flag, which is read again
 * each time initData runs. setData only replaces the stored item and does not touch any view.
 */
package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.TutorBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;

public class MentorDetailDialog extends CustomFitDialog {

    /**
     * Source for every displayed value; initData dereferences it, so it must be non-null by the
     * time init runs.
     */
    private TutorBean item;
    private ScrollView sr_mentor_detail;
    private TextView tv_mentor_detail_name;
    private TextView tv_mentor_detail_intro;
    private TextView tv_mentor_detail_intro_en;
    private ImageView iv_mentor_detail_head;
    private TitleBuilder titleBuilder;
    /**
     * Holds the language flag read during the last title update; only switchLanguage reads or
     * writes it.
     */
    private int lastLanguageFlag;

    public MentorDetailDialog(Context context,TutorBean item) {
        super(context);
        this.item = item;
    }

    public MentorDetailDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public MentorDetailDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public View init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_mentor_detail, null);
        // The context must be an Activity, because both TitleBuilder and the status-bar padding
        // need one; any other Context throws ClassCastException here.
        Activity activity = (Activity) context;
        titleBuilder = new TitleBuilder(activity, view).type(1)
                .setLeftIco(context.getString(R.string.video_activity_back))
                .setLeftIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
        setContentView(view);
        // Pads the view with id top_bar by the status-bar height so the title bar is not drawn
        // under it.
        StatusBarUtil.setViewTopPadding(activity, view, R.id.top_bar);
        iv_mentor_detail_head = view.findViewById(R.id.iv_mentor_detail_head);
        tv_mentor_detail_name = view.findViewById(R.id.tv_mentor_detail_name);
        tv_mentor_detail_intro = view.findViewById(R.id.tv_mentor_detail_intro);
        tv_mentor_detail_intro_en = view.findViewById(R.id.tv_mentor_detail_intro_en);
        sr_mentor_detail = view.findViewById(R.id.sr_mentor_detail);
        initData();
        return view;
    }

    private void switchLanguage() {
        // Falls back to LANGUAGE_DUFAULT when no flag is stored, and every value other than
        // LANGUAGE_EN gets the title string without the _en suffix.
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (lastLanguageFlag==Constants.LANGUAGE_EN){
            titleBuilder.setTitleText(context.getString(R.string.mentor_title_en));
        }else {
            titleBuilder.setTitleText(context.getString(R.string.mentor_title));
        }
    }

    /**
     * Returns this so calls can be chained, but the views keep their old content until initData
     * runs again.
     */
    public MentorDetailDialog setData(TutorBean item){
        this.item = item;
        return this;
    }
    private void initData() {
        //根据语言切换标题的显示
        switchLanguage();
        Glide.with(context).load("file:///android_asset/tutor/"+item.getAvatarImage()).into(iv_mentor_detail_head);
        tv_mentor_detail_name.setText(item.getRealname());
        tv_mentor_detail_intro.setText(item.getZh_introduce());
        tv_mentor_detail_intro_en.setText(item.getEn_introduce());
        // Resets the scroll position so the page opens at the top even if it was scrolled before.
        sr_mentor_detail.scrollTo(0,0);
    }

    @Override
    public void show() {
        super.show();

    }
}
