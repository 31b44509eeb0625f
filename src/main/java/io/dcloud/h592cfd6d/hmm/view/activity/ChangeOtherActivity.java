/*
 * Runs one of three change flows (phone, email or password) as fragments in a frame layout, chosen
 * by the "type" extra, under a native title bar. goTrack swaps fragments in and adds each one to
 * the back stack. The back icon pops that stack until one entry remains and then finishes the
 * activity. The right icon posts a language change and, only on success, switchLanguage updates
 * the icon and asks the current fragment to relocalise. The middle icon opens the main activity
 * route with a source flag. There is no web view, so the web view, title and path queries all
 * return null.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.fragments.BaseFragment;
import io.dcloud.h592cfd6d.hmm.view.fragments.BindEmailFragment;
import io.dcloud.h592cfd6d.hmm.view.fragments.BindPhoneFragment;
import io.dcloud.h592cfd6d.hmm.view.fragments.CheckPwdFragment;

/**
 * 更换绑定
 */

@Route(path = "/hmm/changeother")
public class ChangeOtherActivity extends BaseActivity {
    /* 类型：更换手机 */
    public static final int CHANGE_TYPE_PHONE = 1;
    /* 类型：更换邮箱 */
    public static final int CHANGE_TYPE_EMAIL = 2;
    /* 类型：修改密码 */
    public static final int CHANGE_TYPE_PWD = 3;

    /**
     * Container that holds the current flow fragment; it is replaced on each goTrack.
     */
    private FrameLayout fl_change_other_content;
    private TitleBuilder titleBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_other);
        StatusBarUtil.setTransparentForImageView(this, null);
        initView();
        // No fragment has been added yet, so only the right icon changes; fragments are
        // relocalised on later calls.
        switchLanguage();
        initData();
        initListener();
        sendStatementData(1);
    }

    private void initView() {
        StatusBarUtil.setViewTopPadding(this, R.id.top_bar);

        titleBuilder = new TitleBuilder(this)
                .setLeftIco(getString(R.string.icon_back))
                .setMidIco(getString(R.string.icon_source))
                .type(1);
        fl_change_other_content = (FrameLayout) findViewById(R.id.fl_change_other_content);

    }

    /**
     * Public so the hosted fragments can set the title text.
     */
    public void setTitleText(String text){
        titleBuilder.setTitleText(text);
    }

    private void switchLanguage() {
        if (SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT) == Constants.LANGUAGE_CN) {
            titleBuilder.setRightIco(getString(R.string.icon_ch));
        } else {
            titleBuilder.setRightIco(getString(R.string.icon_en));
        }
        // The fragment currently in the container; the cast requires every fragment placed there
        // to be a BaseFragment.
        BaseFragment curFragment = (BaseFragment) getFragmentManager().findFragmentById(R.id.fl_change_other_content);
        if (curFragment != null){
            curFragment.switchLanguage();
        }
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when "type" is absent; 0 or any value other than 1 to 3 matches no case
        // and leaves the container empty.
        int changeType = bundle.getInt("type");
        switch (changeType) {
            case CHANGE_TYPE_PHONE:
                // Only the phone flow receives the extra "data" string.
                goTrack(BindPhoneFragment.newInstance(bundle.getString("data")));
                break;
            case CHANGE_TYPE_EMAIL:
                goTrack(new BindEmailFragment());
                break;
            case CHANGE_TYPE_PWD:
                goTrack(new CheckPwdFragment());
                break;
        }
    }

    private void initListener() {
        titleBuilder.setLeftIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through mFinish, so it steps back through the fragments before closing
                // the activity.
                mFinish();
            }
        }).setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageUtil languageUtil = new LanguageUtil();
                languageUtil.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
                    @Override
                    public void checkStatus(boolean success) {
                        // Unlike the web-view screens, a failed check leaves the icon and fragment
                        // text unchanged.
                        if (success)
                            switchLanguage();
                    }
                });
                // null is passed because this screen has no web view.
                languageUtil.postLanguage(null);
            }
        }).setMidIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The main activity receives Constants.MAIN_SOURCE under "flag".
                bundle.putInt("flag", Constants.MAIN_SOURCE);
                toActivity("/main/activity", bundle);
            }
        });
    }

    public void goTrack(BaseFragment f) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Each call replaces the container and adds one back-stack entry, so the first fragment
        // from initData is entry 1; commit runs asynchronously.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.fl_change_other_content, f).addToBackStack(null).commit();
    }

    @Override
    public void mFinish() {
        FragmentManager fragmentManager = getFragmentManager();
        // Example: with only the first fragment (count 1), back finishes the activity; after
        // goTrack adds a second (count 2), back pops to the first.
        if ((BaseFragment) fragmentManager.findFragmentById(R.id.fl_change_other_content) != null && fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            super.mFinish();
        }
    }

    @Override
    public MWebView getWv() {
        // Returns null because this screen has no web view; callers of getWv get null here.
        return null;
    }

    @Override
    public String getLastTitle() {
        return null;
    }

    @Override
    public String getLastPath() {
        return null;
    }

    @Override
    public String getTitleText() {
        return null;
    }


}
