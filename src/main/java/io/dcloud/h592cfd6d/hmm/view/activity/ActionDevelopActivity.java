/*
 * Shows two tabbed pages, an action-plan fragment and a develop-others fragment, in a ViewPager
 * driven by a MagicIndicator tab strip, with a title bar whose text follows the selected tab.
 * onCreate reads a page id and an optional one-based tab number from the routed path, then has to
 * call initView, switchLanguage and initData in that order, because the title bar and the tab
 * label list built by the earlier steps are used by the later ones. switchLanguage swaps the
 * labels between Chinese and English. It runs again when the title bar's right icon confirms a
 * language change, or when the stored language has changed by the time of a restart.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.jzvd.JZUtils;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.view.adapter.MyFragmentPagerAdapter;
import io.dcloud.h592cfd6d.hmm.view.adapter.MyThinkAdapter;
import io.dcloud.h592cfd6d.hmm.view.customview.BoldPagerTitleView;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.fragments.ActionPlanFragment;
import io.dcloud.h592cfd6d.hmm.view.fragments.BaseFragment;
import io.dcloud.h592cfd6d.hmm.view.fragments.DevelopOthersFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 行动计划界面
 */
@Route(path = "/hmm/actiondevelop")
public class ActionDevelopActivity extends BaseActivity {
    private TitleBuilder titleBuilder;
    private List<String> datas;
    /**
     * Tab labels, indexed in the same order as the fragments added in initData, so position 0 is
     * the action-plan page in both languages.
     */
    private String[] sTitle = {"行动计划", "发展团队"};
    private String[] sTitle_en = {"Action Plans", "Develop Others"};
    private ViewPager vp_action_deve;
    private MagicIndicator action_deve_tab;
    private CommonNavigator commonNavigator;
    private CommonNavigatorAdapter commonNavigatorAdapter;
    private MyFragmentPagerAdapter myThinkAdapter;
    /**
     * Language flag last applied by switchLanguage, compared against the stored flag in onRestart
     * so a restart only relabels when the language really changed.
     */
    private int lastLanguageFlag;

    /**
     * Numeric id taken from the routed path and exposed through getPid.
     */
    private int id;
    public String topicEn;
    public String topicCn;

    /**
     * Zero-based page to open first, derived from the one-based tab query parameter.
     */
    private int index = 0;//选中的fragment position


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_deve);
        // Uri.parse puts everything after '#' into the fragment, so a path such as a hash route
        // followed by ?id=5 would hide its query; removing '#' lets getQueryParameter find id and
        // tab.
        Uri uri = Uri.parse(path.replace("#", ""));
        // Parsed with no fallback, so the path must carry a numeric id or onCreate throws here.
        id = Integer.parseInt(uri.getQueryParameter("id"));
        try {
            // Converts the one-based tab to a pager position, e.g. tab=2 gives index 1; a missing
            // tab makes parseInt(null) throw, which the catch turns into the first page.
            index = Integer.parseInt(uri.getQueryParameter("tab")) - 1;
        } catch (Exception e) {
            index = 0;
        }

        StatusBarUtil.setTransparentForImageView(this, null);
        initView();
        switchLanguage();
        initData();
        initListener();
    }

    private void initView() {

        // Builds the title bar with source and back icons; the right-hand language icon is set
        // later by switchLanguage, which is why this must run first.
        titleBuilder = new TitleBuilder(this)
                .type(1)
                .setMidIco(getString(R.string.icon_source))
                .setLeftIco(getString(R.string.icon_back));
        StatusBarUtil.setViewTopPadding(this, R.id.top_bar);

        action_deve_tab = findViewById(R.id.action_deve_tab);
        vp_action_deve = findViewById(R.id.vp_action_deve);
        // Removes the edge glow when the pager is dragged past its first or last page.
        vp_action_deve.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }


    /**
     * Creates a new fragment list on each call, but the pager adapter is only created the first
     * time, so later calls just refresh the tab strip.
     */
    private void initData() {
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new ActionPlanFragment());
        fragments.add(new DevelopOthersFragment());

        if (myThinkAdapter == null) {
            myThinkAdapter = new MyThinkAdapter(getFragmentManager(), (ArrayList<BaseFragment>) fragments);
            vp_action_deve.setAdapter(myThinkAdapter);
            // Sets the initial title from the label of the starting page; datas is already filled
            // because switchLanguage ran before this.
            titleBuilder.setTitleText(datas.get(index));
        }

        if (commonNavigator == null) {
            commonNavigator = new CommonNavigator(this);
        }

        if (commonNavigatorAdapter == null) {
            commonNavigatorAdapter = new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    // Reads datas at call time, so replacing the list in switchLanguage and
                    // calling notifyDataSetChanged is enough to relabel the tabs.
                    return datas == null ? 0 : datas.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    BoldPagerTitleView simplePagerTitleView = new BoldPagerTitleView(context);
                    simplePagerTitleView.setNormalColor(Color.parseColor("#757575"));
                    simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                    simplePagerTitleView.setText(datas.get(index));
                    simplePagerTitleView.setTextSize(14);
                    simplePagerTitleView.setPadding(0, 13, 0, 13);
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a tab moves the pager, and the bound indicator and the page
                            // listener then update the underline and the title.
                            vp_action_deve.setCurrentItem(index);
                        }
                    });
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setColors(getColor(R.color.red));
                    indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                    // A 4dp underline in the red resource colour, sized to the label text by
                    // MODE_WRAP_CONTENT.
                    indicator.setLineHeight(JZUtils.dip2px(context, 4));
                    indicator.setYOffset(3);
                    return indicator;
                }
            };

            commonNavigator.setAdapter(commonNavigatorAdapter);
            // Adjust mode makes the two titles share the strip width instead of scrolling.
            commonNavigator.setAdjustMode(true);
            action_deve_tab.setNavigator(commonNavigator);
            // Keeps the indicator in step with pager scrolling and selection.
            ViewPagerHelper.bind(action_deve_tab, vp_action_deve);

            // Jumps straight to the requested tab without a slide animation.
            vp_action_deve.setCurrentItem(index, false);
        } else {
            // Reached only if initData runs again after the navigator exists; it relabels the
            // existing tabs.
            commonNavigatorAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Reads the stored language, picks the matching right icon and label list, and, once the pager
     * and tabs exist, refreshes them and rewrites the title. In the first call from onCreate both
     * adapters are still null, so only the icon and datas are set.
     */
    private void switchLanguage() {
        lastLanguageFlag = SPUtils.getLang();
        if (lastLanguageFlag == Constants.LANGUAGE_EN) {
            titleBuilder.setRightIco(getString(R.string.icon_en));
            datas = Arrays.asList(sTitle_en);
        } else {
            titleBuilder.setRightIco(getString(R.string.icon_ch));
            datas = Arrays.asList(sTitle);
        }
        if (myThinkAdapter != null) {
            myThinkAdapter.notifyDataSetChanged();
            // Calls load on every fragment the pager adapter holds, not just the visible one, so
            // all pages refresh for the new language.
            for (int i = 0; i < myThinkAdapter.getCount(); i++) {
                BaseFragment fragment = (BaseFragment) myThinkAdapter.getItem(i);
                fragment.load();
            }
        }

        if (commonNavigatorAdapter != null) {
            // 务必要改 adapter 和 indicator 的数据列表
            commonNavigatorAdapter.notifyDataSetChanged();
            // The title is read back from the already relabelled tab view of the current page, so
            // it matches the tab strip's text.
            BoldPagerTitleView pagerTitleView = (BoldPagerTitleView) commonNavigator.getPagerTitleView(vp_action_deve.getCurrentItem());
            titleBuilder.setTitleText(pagerTitleView.getText().toString());
        }
    }

    private void initListener() {
        vp_action_deve.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Copies the selected tab's label into the title bar, which keeps getTitleText in
                // sync with the page on screen.
                BoldPagerTitleView pagerTitleView = (BoldPagerTitleView) commonNavigator.getPagerTitleView(position);
                titleBuilder.setTitleText(pagerTitleView.getText().toString());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        titleBuilder.setLeftIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back icon closes through mFinish, so the base class can send its leave event.
                mFinish();
            }
        }).setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanguageUtil util = new LanguageUtil();
                util.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
                    @Override
                    public void checkStatus(boolean isCheck) {
                        // Relabels only when the language helper reports success through this
                        // callback.
                        if (isCheck) {
                            switchLanguage();
                        }
                    }
                });
                util.postLanguage(null);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes results only to the fragment of the currently shown page.
        BaseFragment fragment = (BaseFragment) myThinkAdapter.getItem(vp_action_deve.getCurrentItem());
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Language may have been changed on another screen while this one was stopped.
        int flag = SPUtils.getLang();
        if (flag != lastLanguageFlag) {
            lastLanguageFlag = flag;
            switchLanguage();
        }
    }

    @Override
    public MWebView getWv() {
        return null;
    }

    @Override
    public String getLastPath() {
        return path;
    }

    @Override
    public String getLastTitle() {
        // The page title is whatever the title bar currently shows, i.e. the selected tab's label.
        return titleBuilder.getText().getText().toString();
    }

    @Override
    public String getTitleText() {
        return titleBuilder.getText().getText().toString();
    }

    /**
     * Exposes the id parsed from the path, e.g. for the fragments hosted here.
     */
    public int getPid() {
        return id;
    }
}
