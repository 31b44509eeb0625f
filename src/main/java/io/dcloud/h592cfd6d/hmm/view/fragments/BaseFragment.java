/*
 * Base for fragments that fixes the setup order: onCreate caches the host activity, onCreateView
 * returns the subclass's initView, and onViewCreated calls initData and then load. Subclasses
 * supply those three steps. switchLanguage sets a title bar icon from the stored language flag,
 * and onDestroy passes the activity to ClickUtils.fixInputMethodManagerLeak.
 */
package io.dcloud.h592cfd6d.hmm.view.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.ClickUtils;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;

public abstract class BaseFragment extends Fragment {

    public MWebView.onDumpListener dumpListener;

    /**
     * Set in onCreate, so subclasses can use it from initView onward; the cast assumes the host is
     * a FragmentActivity.
     */
    public FragmentActivity mActivity;
    public View.OnTouchListener onTouchListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (FragmentActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initData runs before load, so load can rely on whatever initData prepares.
        initData();
        load();
    }

    /**
     * 初始化View
     */
    public abstract View initView();

    /**
     * Default does nothing; subclasses override it.
     */
    public void switchLanguage() {

    }


    public void switchLanguage(TitleBuilder topBar) {

        // Reads language_flag with a default; any value other than LANGUAGE_CN gets the English
        // icon.
        int language = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);

        if (language == Constants.LANGUAGE_CN) {
            topBar.setRightIco(getString(R.string.icon_ch));
        } else {
            topBar.setRightIco(getString(R.string.icon_en));
        }
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 加载数据
     */
    public abstract void load();

    @Override
    public void onDestroy() {
        super.onDestroy();
        ClickUtils.fixInputMethodManagerLeak(getActivity());
    }

}
