/*
 * Shows the study tab's layout, with a logo title bar padded below the status bar. Its right icon
 * posts a language change through LanguageUtil with no WebView. When the check succeeds,
 * MainActivity.switchLanguage(1) is called. load and initData do nothing, so the layout and title
 * bar are all this fragment sets up.
 */
package io.dcloud.h592cfd6d.hmm.view.fragments;

import android.view.View;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.ClickUtils;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.view.activity.MainActivity;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;

public class StudyFragment1 extends BaseFragment {
    private TitleBuilder titleBuilder;

    /**
     * Only the dump and touch listeners are stored on the inherited fields; the third argument is
     * not kept.
     */
    public static StudyFragment1 newInstance(MWebView.onDumpListener dumpListener, View.OnTouchListener onTouchListener, View.OnScrollChangeListener listener) {
        StudyFragment1 fragment = new StudyFragment1();
        fragment.dumpListener = dumpListener;
        fragment.onTouchListener = onTouchListener;
        return fragment;
    }

    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.fragment_study_1, null);
        titleBuilder = new TitleBuilder(mActivity, view).type(1).setTitleImg(R.drawable.ic_logo);
        //设置沉浸式
        StatusBarUtil.setViewTopPadding(mActivity, view, R.id.top_bar);
        titleBuilder.setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    LanguageUtil lang = new LanguageUtil();
                    // The status listener is registered before postLanguage is called, so the
                    // result of the post is delivered to it.
                    lang.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
                        @Override
                        public void checkStatus(boolean isSucess) {
                            if (isSucess) {
                                ((MainActivity) mActivity).switchLanguage(1);
                            }
                        }
                    });
                    lang.postLanguage(null);
                }
            }
        });
        view.findViewById(R.id.rv_fragment_study_1);
        return view;
    }

    @Override
    public void load() {

    }

    @Override
    protected void initData() {

    }
}
