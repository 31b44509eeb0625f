/*
 * Shows two pages of MyThinkFragment, created with type 1 and type 2, in a ViewPager under a
 * MagicIndicator tab strip. onCreate builds the views, sets the title and tab labels from the
 * language flag stored in SPUtils, then wires the pager and tabs. The right title icon posts a
 * language change through LanguageUtil. On success, switchLanguage runs again, relabels the title
 * and tabs, and reloads every page. On restart, only the visible page reloads, and only while
 * SPUtils.isReadPracticeSave is set.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.jzvd.JZUtils;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.TitleBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.view.adapter.MyThinkAdapter;
import io.dcloud.h592cfd6d.hmm.view.customview.BoldPagerTitleView;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.fragments.BaseFragment;
import io.dcloud.h592cfd6d.hmm.view.fragments.MyThinkFragment;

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
 * 我的思考
 */
@Route(path = "/hmm/mythink")
public class MyThinkActivity extends BaseActivity {
    private TitleBuilder titleBuilder;
    private ViewPager vp_mythink;
    private MagicIndicator mythink_tab;
    private TitleBean titleData;
    /**
     * Labels for the non-English branch in page order: index 0 names the type-1 page, index 1 the
     * type-2 page. Both are resolved from the application context when the activity object is
     * constructed.
     */
    private String[] sTitle = {MyApplication.getInstance().getString(R.string.mythink_submit_label),
            MyApplication.getInstance().getString(R.string.mythink_script_label)};
    /**
     * English labels in the same order; switchLanguage puts one of the two arrays into datas.
     */
    private String[] sTitle_en = {MyApplication.getInstance().getString(R.string.mythink_submit_label_en),
            MyApplication.getInstance().getString(R.string.mythink_script_label_en)};
    /**
     * Label list read by the tab adapter on every redraw; Arrays.asList gives a fixed-size view
     * over the chosen array.
     */
    private List<String> datas;
    /**
     * Flag read from preferences by the latest switchLanguage call, falling back to
     * Constants.LANGUAGE_EN when none is stored.
     */
    private int lastLanguageFlag;
    private MyThinkAdapter myThinkAdapter;
    private CommonNavigator commonNavigator;
    private CommonNavigatorAdapter commonNavigatorAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mythink);
        StatusBarUtil.setTransparentForImageView(this, null);

        // Order matters: switchLanguage needs titleBuilder and titleData from initView. It must
        // also run before initData so datas is filled when the tab adapter first asks for titles.
        initView();
        switchLanguage();
        initData();
        initListener();
        sendStatementData(1);
    }

    private void initView() {
        titleBuilder = new TitleBuilder(this)
                .type(1)
                .setMidIco(getString(R.string.icon_source))
                .setLeftIco(getString(R.string.icon_back));
        StatusBarUtil.setViewTopPadding(this, R.id.top_bar);

        mythink_tab = findViewById(R.id.mythink_tab);
        vp_mythink = findViewById(R.id.vp_mythink);
        vp_mythink.setOverScrollMode(View.OVER_SCROLL_NEVER);

        titleData = (TitleBean)getIntent().getSerializableExtra("titleData");
    }

    private void switchLanguage() {
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_EN);
        if (lastLanguageFlag == Constants.LANGUAGE_EN) {
            //在中文模式下，文字内容为中文；在英文模式下，文字内容为英文；
            titleBuilder.setRightIco(getString(R.string.icon_en));
            titleBuilder.setTitleText(titleData.titleEn);
            datas = Arrays.asList(sTitle_en);
        } else {
            titleBuilder.setRightIco(getString(R.string.icon_ch));
            titleBuilder.setTitleText(titleData.titleCN);
            datas = Arrays.asList(sTitle);
        }

        // During onCreate both adapters are still null, so only the labels are set. After a
        // language switch each page is reloaded and the tab strip rebuilt from the new datas.
        if (myThinkAdapter != null) {
            myThinkAdapter.notifyDataSetChanged();
            for (int i = 0; i < myThinkAdapter.getCount(); i++) {
                ((MyThinkFragment) myThinkAdapter.getItem(i)).reLoad();
            }
        }
        if (commonNavigatorAdapter != null) {
            commonNavigatorAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        ArrayList<BaseFragment> statementFragmentList = new ArrayList<>();
        // Pages are added in the same order as the label arrays, so type 1 pairs with label index
        // 0 and type 2 with index 1.
        MyThinkFragment submitFragment = MyThinkFragment.newInstance(1);
        statementFragmentList.add(submitFragment);

        MyThinkFragment scriptFragment = MyThinkFragment.newInstance(2);
        statementFragmentList.add(scriptFragment);

        // The null guards keep the pager adapter, navigator and tab adapter to one instance each
        // for the activity's life.
        if (myThinkAdapter == null) {
            myThinkAdapter = new MyThinkAdapter(getFragmentManager(), statementFragmentList);
            vp_mythink.setAdapter(myThinkAdapter);
        }

        if (commonNavigator == null) {
            commonNavigator = new CommonNavigator(this);
        }
        if (commonNavigatorAdapter == null) {
            commonNavigatorAdapter = new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    // Returning 0 for a null list makes the strip show no tabs rather than fail.
                    return datas == null ? 0 : datas.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    BoldPagerTitleView commonPagerTitleView = new BoldPagerTitleView(context);

                    commonPagerTitleView.setNormalColor(Color.parseColor("#757575"));
                    commonPagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                    commonPagerTitleView.setText(datas.get(index));
                    commonPagerTitleView.setTextSize(14);
                    // Padding values are raw pixels, while the indicator height below is converted
                    // from dp.
                    commonPagerTitleView.setPadding(0, 13, 0, 13);
                    commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tab click moves the pager, and the binding below moves the
                            // indicator when the user swipes, so both stay in step.
                            vp_mythink.setCurrentItem(index);
                        }
                    });

                    return commonPagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setColors(getColor(R.color.red));
                    indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                    // Converts 4 dp to pixels for the current screen density, e.g. 8 px at density
                    // 2.0.
                    indicator.setLineHeight(JZUtils.dip2px(context, 4.0f));
                    indicator.setYOffset(3.0f);
                    return indicator;
                }
            };
            commonNavigator.setAdapter(commonNavigatorAdapter);
            // Adjust mode makes the titles share the full strip width evenly instead of scrolling.
            commonNavigator.setAdjustMode(true);
            mythink_tab.setNavigator(commonNavigator);
            ViewPagerHelper.bind(mythink_tab, vp_mythink);
        } else {
            commonNavigatorAdapter.notifyDataSetChanged();
        }
    }

    private void initListener() {
        titleBuilder.setLeftIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFinish();
            }
        })
                .setRightIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LanguageUtil languageUtil = new LanguageUtil();
                        // switchLanguage runs only when the post reports success, so a failed
                        // change leaves the stored flag's labels and pages as they were.
                        languageUtil.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
                            @Override
                            public void checkStatus(boolean success) {
                                if (success) {
                                    switchLanguage();
                                }
                            }
                        });
                        languageUtil.postLanguage(null);
                    }
                });
    }

    @Override
    public MWebView getWv() {
        // This screen has no web view, so null is returned.
        return null;
    }

    @Override
    public String getLastPath() {
        return path;
    }

    @Override
    public String getLastTitle() {
        // Reads the title text currently on screen, so after a language switch it returns the
        // newly set title; getTitleText below gives the same value.
        return titleBuilder.getText().getText().toString();
    }

    @Override
    public String getTitleText() {
        return titleBuilder.getText().getText().toString();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only the page at the current pager position is reloaded; the other page keeps its
        // content.
        if (SPUtils.isReadPracticeSave) {
            //刷新当前页
            ((MyThinkFragment)myThinkAdapter.getItem(vp_mythink.getCurrentItem())).reLoad();
        }
    }
}
