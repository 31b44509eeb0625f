/*
 * Builds a home screen from four server lists: a news banner with a title list, random insights,
 * program shares with play counts, and company insights. Each list is fetched with OkGo and drawn
 * into its own section, and a section is hidden when its list comes back empty. initView inflates
 * the layout and sets up the pull-to-refresh and the lists, and initData wires the listeners; it
 * must run after initView because it uses the views that initView found. load starts the four
 * requests, sets the labels for the current language and reports a statement. The program-share
 * section is two requests in a row: the video list is kept in videoList and then used to copy play
 * counts onto the share items. One LoadingLayout is shared by every section: it shows loading
 * first, is hidden when a section fills, shows the error view when any request fails, and its
 * retry runs load again.
 */
package io.dcloud.h592cfd6d.hmm.view.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.CompanyInsightBean;
import io.dcloud.h592cfd6d.hmm.bean.InsightBean;
import io.dcloud.h592cfd6d.hmm.bean.ProgramShareBean;
import io.dcloud.h592cfd6d.hmm.bean.ProgramVideoBean;
import io.dcloud.h592cfd6d.hmm.bean.ProgramsNewsBean;
import io.dcloud.h592cfd6d.hmm.bean.RadInsightsBean;
import io.dcloud.h592cfd6d.hmm.utils.ClickUtils;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.RecycleViewDriver;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatementHttpUtil;
import io.dcloud.h592cfd6d.hmm.utils.StatementObjectUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.utils.net.CustomCallBack;
import io.dcloud.h592cfd6d.hmm.view.activity.BaseActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.MainActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.MoreListDetailActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.SearchActivity;
import io.dcloud.h592cfd6d.hmm.view.adapter.CompanyInsightAdapter;
import io.dcloud.h592cfd6d.hmm.view.adapter.ProgramShareAdapter;
import io.dcloud.h592cfd6d.hmm.view.adapter.RadInsightsAdapter;
import io.dcloud.h592cfd6d.hmm.view.customview.LoadingLayout;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.customview.MaterialHeader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
@Deprecated
public class TodayFragment extends BaseFragment implements View.OnClickListener {

    //加载页面
    private LoadingLayout ll_today_main;

    /**
     * Scroll container for the whole page; initData attaches to it the touch listener that
     * newInstance received.
     */
    private NestedScrollView fr_today;
    //program news
    private LinearLayout model_program_news;
    /**
     * Section label and "more" link; switchLanguage relabels both, and onClick opens the full news
     * list from the "more" link.
     */
    private TextView tv_today_news_label,tv_news_more;
    /**
     * Banner showing one cover image per news item; it is filled from the same list as
     * rv_today_news.
     */
    private BGABanner bn_today;
    private RecyclerView rv_today_news;

    //insights
    private LinearLayout model_insights;
    private TextView tv_today_insight_label;
    private RecyclerView rv_today_insights;
    /**
     * Created on the first successful insight response and then kept, so later reloads swap its
     * data with setNewData instead of setting a new adapter.
     */
    private RadInsightsAdapter radInsightsAdapter;

    //program share
    private LinearLayout model_program_share;
    /**
     * Kept across reloads in the same way as radInsightsAdapter: built once, then updated with
     * setNewData.
     */
    private ProgramShareAdapter programShareAdapter;
    private TextView tv_today_share_label,tv_share_more;
    private RecyclerView rv_today_share;
    /**
     * Pull-to-refresh wrapper; a pull runs load, which fetches every section again.
     */
    private SmartRefreshLayout sw_today;
    //comInsight
    private LinearLayout model_company_insight;
    private TextView tv_today_company_insight_label;
    private RecyclerView rv_today_company_insight;



    //toolbar
    private View head;

    /**
     * Built in initView and reused by initData for the language icon and by switchLanguage for
     * relabelling.
     */
    private TitleBuilder titleBuilder;
    private TextView tv_study_head;


    //视频列表
    private List<ProgramVideoBean> videoList;



    /**
     * Returns a new fragment holding the dump listener and the touch listener in its fields; the
     * touch listener is attached to fr_today later, in initData.
     */
    public static TodayFragment newInstance(MWebView.onDumpListener dumpListener, View.OnTouchListener onTouchListener, View.OnScrollChangeListener scrollChangeListener) {
        TodayFragment fragment=new TodayFragment();
        fragment.dumpListener=dumpListener;
        fragment.onTouchListener=onTouchListener;
       return fragment;
    }


    /**
     * Called on pull-to-refresh and on retry. The four requests run asynchronously and
     * independently, so sections can fill in any order, and one section failing does not stop the
     * others.
     */
    @Override
    public void load() {
        getPrograms();
        getInsights();
        getProgramShare();
        getCompanyInsight();
        switchLanguage(titleBuilder);
        sendStatement();

    }

    /**
     * Same as load except that the news banner is not fetched again and no statement is sent.
     */
    public void reLoad() {
        switchLanguage(titleBuilder);
        getInsights();
        getProgramShare();
        getCompanyInsight();
    }



    /**
     * Inflates the page and finds every section's views; the setup here has no listeners, which
     * initData adds afterwards.
     */
    @Override
    public View initView() {
        View viewS = View.inflate(mActivity, R.layout.fragment_today, null);
        viewS.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        sw_today = viewS.findViewById(R.id.sw_today);
        fr_today = viewS.findViewById(R.id.fr_today);
        ll_today_main=viewS.findViewById(R.id.ll_today);
        //toolbar相关
        titleBuilder=new TitleBuilder(mActivity,viewS)
                .setMidIco(getString(R.string.icon_code))
                .type(1)
                .setTitleImg(R.drawable.ic_logo);
        // The middle icon opens the route "/hmm/code" through the host BaseActivity.
        titleBuilder.setMidIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)mActivity).toActivity("/hmm/code");
            }
        });
        // Pads the top bar by the status bar height so the title is not drawn under it.
        StatusBarUtil.setViewTopPadding(mActivity,viewS,R.id.top_bar);



        // Only pull-down refresh is used: load-more is off, and over-scroll drag and bounce are on
        // so the page can be pulled past its ends.
        sw_today.setEnableHeaderTranslationContent(true);
        // Nested scrolling is turned off here and on every inner list so that the outer
        // NestedScrollView does all the scrolling and the lists lay out at full height.
        sw_today.setNestedScrollingEnabled(false);
        sw_today.setEnableLoadMore(false);
        sw_today.setEnableOverScrollDrag(true);
        sw_today.setEnableOverScrollBounce(true);
        // The cast requires the layout to declare a MaterialHeader as the refresh header; any
        // other header type throws ClassCastException here.
        MaterialHeader materialHeader = (MaterialHeader) sw_today.getRefreshHeader();
        // Context.getColor(int) needs API level 23 or higher.
        materialHeader.setColorSchemeColors(mActivity.getColor(R.color.red));
        materialHeader.setShowBezierWave(false);

        //节目新闻相关的控件
        model_program_news = viewS.findViewById(R.id.model_program_news);
        bn_today = viewS.findViewById(R.id.bn_today);
        rv_today_news = viewS.findViewById(R.id.rv_today_news);
        tv_today_news_label = viewS.findViewById(R.id.tv_today_news_label);
        tv_news_more = viewS.findViewById(R.id.tv_news_more);
        // Vertical list; it is also made non-focusable, so it does not take focus when it lays out
        // inside the scroll view.
        rv_today_news.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_today_news.setNestedScrollingEnabled(false);
        rv_today_news.setFocusable(false);
        bn_today.setNestedScrollingEnabled(false);

        //随记相关
        model_insights = viewS.findViewById(R.id.model_insights);
        rv_today_insights = viewS.findViewById(R.id.rv_today_insights);
        tv_today_insight_label = viewS.findViewById(R.id.tv_today_insight_label);
        rv_today_insights.setLayoutManager(new LinearLayoutManager(mActivity));
        // Places a 4 dp gap in light grey (#FFF9F9F9, an ARGB value) between insight rows; the
        // share and company lists below use the same gap.
        rv_today_insights.addItemDecoration(new RecycleViewDriver(mActivity, 0, DisplayUtils.dp2px(mActivity, 4), Color.parseColor("#FFF9F9F9")));
        rv_today_insights.setNestedScrollingEnabled(false);
        rv_today_insights.setFocusable(false);

        //program share
        model_program_share = viewS.findViewById(R.id.model_program_share);
        rv_today_share = viewS.findViewById(R.id.rv_today_share);
        tv_today_share_label = viewS.findViewById(R.id.tv_today_share_label);
        tv_share_more = viewS.findViewById(R.id.tv_share_more);
        rv_today_share.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_today_share.addItemDecoration(new RecycleViewDriver(mActivity, 0, DisplayUtils.dp2px(mActivity, 4), Color.parseColor("#FFF9F9F9")));
        rv_today_share.setNestedScrollingEnabled(false);
        rv_today_share.setFocusable(false);

        //company insight
        model_company_insight = viewS.findViewById(R.id.model_company_insight);
        rv_today_company_insight = viewS.findViewById(R.id.rv_today_company_insight);
        tv_today_company_insight_label = viewS.findViewById(R.id.tv_today_company_insight_label);
        rv_today_company_insight.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_today_company_insight.addItemDecoration(new RecycleViewDriver(mActivity, 0, DisplayUtils.dp2px(mActivity, 4), Color.parseColor("#FFF9F9F9")));
        rv_today_company_insight.setNestedScrollingEnabled(false);
        rv_today_company_insight.setFocusable(false);
        return viewS;
    }



    /**
     * Shows the loading view before any request answers; the sections hide it as they fill.
     */
    @Override
    protected void initData() {
        ll_today_main.showLoading();
        // The right icon changes the language. It acts only when ClickUtils.isFastClick returns
        // true, then posts the language and waits for LanguageUtil to report whether it changed.
        titleBuilder.setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()){
                    LanguageUtil util=new LanguageUtil();
                    util.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
                        @Override
                        public void checkStatus(boolean isChange) {
                            // Only when the language really changed does it tell MainActivity to
                            // switch with argument 1 and relabel this fragment; if nothing
                            // changed, the screen is left as it is.
                            if (isChange) {
                                ((MainActivity)getActivity()).switchLanguage(1);
                                TodayFragment.this.switchLanguage(titleBuilder);
                            }
                        }
                    });
                    util.postLanguage(null);
                }
            }
        });
        // Touch listener that came in through newInstance.
        fr_today.setOnTouchListener(onTouchListener);
        tv_news_more.setOnClickListener(this);
        tv_share_more.setOnClickListener(this);
        sw_today.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The header is told to close after 2500 ms no matter whether the requests started
                // by load have answered yet.
                refreshlayout.finishRefresh(2500);
                load();
            }
        });
        // The error view's retry button runs the whole load again.
        ll_today_main.setRetryListener(new LoadingLayout.onRetryListener() {
            @Override
            public void onRetry() {
                load();
            }
        });

    }

    /**
     * Reads language_flag, falling back to LANGUAGE_DUFAULT. Only a value equal to LANGUAGE_EN
     * picks the _en strings; any other value picks the default strings. The company insight label
     * is not set here, because getCompanyInsight takes it from the server.
     */
    @Override
    public void switchLanguage(TitleBuilder builder) {
        super.switchLanguage(builder);
        if (SPUtils.getInt(MyApplication.getInstance(),"language_flag",Constants.LANGUAGE_DUFAULT)==Constants.LANGUAGE_EN){
            tv_today_news_label.setText(getString(R.string.home_news_label_en));
            tv_today_insight_label.setText(getString(R.string.home_insight_label_en));
            tv_today_share_label.setText(getString(R.string.home_program_share_label_en));
            tv_news_more.setText(getString(R.string.home_more_en));
            tv_share_more.setText(getString(R.string.home_more_en));
        } else {
            tv_today_news_label.setText(getString(R.string.home_news_label));
            tv_today_insight_label.setText(getString(R.string.home_insight_label));
            tv_today_share_label.setText(getString(R.string.home_program_share_label));
            tv_news_more.setText(getString(R.string.home_more));
            tv_share_more.setText(getString(R.string.home_more));
        }
    }

    /**
     * 获取节目新闻并显示
     */
    private void getPrograms() {

        // Both news and shares use API_PROGRAM_NEWS: news sends type=1 and caches under the URL
        // constant plus "1", while shares send type=2 under the bare constant, so the two cached
        // copies stay apart. FIRST_CACHE_THEN_REQUEST reads the cached copy for the key and then
        // asks the network.
        OkGo.<String>post(Constants.API_PROGRAM_NEWS)
                .headers("api-token", SPUtils.getToken())
                .params("type", 1)
                .cacheKey(Constants.API_PROGRAM_NEWS + 1)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        // The body is parsed only when SystemUtil.getStatus accepts it. A rejected
                        // body changes nothing: the section keeps its old state and no error is
                        // shown.
                        if (SystemUtil.getStatus(response.body())) {
                            Gson gson = new Gson();
                            ProgramsNewsBean bean = gson.fromJson(
                                    SystemUtil.getJsData(response.body())
                                    , ProgramsNewsBean.class);
                            // A null or empty list hides the whole news section and returns before
                            // the loading view is hidden.
                            final List<ProgramsNewsBean.ItemsBean> items = bean.getItems();
                            if (items == null || items.size() == 0) {
                                model_program_news.setVisibility(View.GONE);
                                return;
                            }
                            model_program_news.setVisibility(View.VISIBLE);
                            // Each banner page loads the item's public cover with Glide and shows
                            // insight_cover until the image arrives.
                            bn_today.setAdapter(new BGABanner.Adapter<ImageView, ProgramsNewsBean.ItemsBean>() {
                                @Override
                                public void fillBannerItem(BGABanner banner, ImageView itemView, ProgramsNewsBean.ItemsBean model, int position) {
                                    Glide.with(mActivity).load(model.getNews_cover_public()).placeholder(R.mipmap.insight_cover).into(itemView);
                                }
                            });
                            bn_today.setDelegate(new  BGABanner.Delegate<ImageView, ProgramsNewsBean.ItemsBean>() {
                                @Override
                                public void onBannerItemClick(BGABanner banner, ImageView itemView, ProgramsNewsBean.ItemsBean model, int position) {
                                    toDetail(DetailType.NEWS,model.getGroup_news_id());
                                }
                            });
                            // The second argument to setData, the list of tips, is null, so the
                            // pages show images only.
                            bn_today.setData(items,null);
                            ll_today_main.hide();
                            // Title list built from the same items as the banner. The row at the
                            // last adapter position hides its dashed separator; with 4 items, only
                            // position 3 loses it.
                            BaseQuickAdapter<ProgramsNewsBean.ItemsBean,BaseViewHolder> adapter=new BaseQuickAdapter<ProgramsNewsBean.ItemsBean, BaseViewHolder>(R.layout.item_programs_news,items) {
                                @Override
                                protected void convert(BaseViewHolder helper, ProgramsNewsBean.ItemsBean item) {
                                    helper.setText(R.id.tv_item_program_new_title,item.getNews_title());
                                    if (helper.getAdapterPosition() == items.size() - 1) {
                                        helper.setVisible(R.id.view_item_program_new_dash, false);
                                    }
                                }
                            };
                             rv_today_news.setAdapter(adapter);
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // The tapped item is looked up by position in the adapter, and
                                    // its group_news_id opens the news detail page.
                                    toDetail(DetailType.NEWS,((ProgramsNewsBean.ItemsBean) adapter.getItem(position)).getGroup_news_id());
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        ll_today_main.showError(null);
                    }
                });
    }

    /**
     * 获取随机洞见
     */
    private void getInsights() {
        // Plain GET with no cache key or cache mode, unlike the other sections, so every load asks
        // the network again. It uses StringCallback directly instead of CustomCallBack.
        OkGo.<String>get(Constants.API_RAND_INSIGHT)
                .headers("api-token", SPUtils.getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        if (SystemUtil.getStatus(response.body())) {
                            Gson gson = new Gson();
                            RadInsightsBean radIntBean = gson.fromJson(SystemUtil.getJsData(response.body())
                                    , RadInsightsBean.class);
                            final List<InsightBean> insights = radIntBean.getContent().getInsight();
                            // A null or empty insight list hides the section; the loading view is
                            // left as it is.
                            if (insights == null || insights.size() == 0) {
                                model_insights.setVisibility(View.GONE);
                                return;
                            }
                            model_insights.setVisibility(View.VISIBLE);
                            // The first success sets the adapter and hides the loading view. Later
                            // successes only replace the data, so the list keeps its adapter
                            // across refreshes.
                            if (radInsightsAdapter==null){
                                radInsightsAdapter = new RadInsightsAdapter(R.layout.item_radom_insight, insights);
                                rv_today_insights.setAdapter(radInsightsAdapter);
                                ll_today_main.hide();
                            }else{
                                radInsightsAdapter.setNewData(insights);
                            }
                            // Set again on every success, and the new listener replaces the old
                            // one, so it stays bound to the current adapter.
                            radInsightsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                                    toDetail(DetailType.INSIGHT,((InsightBean)adapter.getItem(position)).getInsight_id());
                                }
                            });

                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        ll_today_main.showError(null);
                    }
                });
    }

    /**
     * 获取节目视频列表
     */
    private void getProgramShare() {
        // First step of the share chain. The share list is not requested until this video list has
        // been parsed, because the play counts come from it.
        OkGo.<String>get(Constants.API_PROGRAM_VIDEO)
                .headers("api-token", SPUtils.getToken())
                .cacheKey(Constants.API_PROGRAM_VIDEO)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new CustomCallBack(){

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        if (SystemUtil.getStatus(response.body())) {
                            Gson gson = new Gson();
                            // Gson cannot see the element type through ArrayList.class, so the
                            // anonymous TypeToken subclass keeps ArrayList<ProgramVideoBean> for
                            // it to read.
                            Type type=new TypeToken<ArrayList<ProgramVideoBean>>(){}.getType();
                            videoList = gson.fromJson(
                                    SystemUtil.getJsData(response.body()),type);
                            //获得节目的分享列表，并设置视频的播放次数
                            fromVideoProgramShare(videoList);

                        }
                    }
                    // A failure here shows the error view, and fromVideoProgramShare is never
                    // called, so the share section is not loaded.
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        ll_today_main.showError(null);
                    }
                });
    }

    /**
     * Second step of the share chain. Its parameter has the same name as the videoList field, so
     * the code below uses the list passed in by getProgramShare.
     */
    private void fromVideoProgramShare(List<ProgramVideoBean> videoList) {
        OkGo.<String>post(Constants.API_PROGRAM_NEWS)
                .headers("api-token", SPUtils.getToken())
                .cacheKey(Constants.API_PROGRAM_NEWS)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .params("type", 2)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        if (SystemUtil.getStatus(response.body())) {
                            Gson gson = new Gson();
                            ProgramShareBean bean = gson.fromJson(
                                    SystemUtil.getJsData(response.body())
                                    , ProgramShareBean.class);
                            List<ProgramShareBean.ItemsBean> items = bean.getItems();
                            if (items == null || items.size() == 0) {
                                model_program_share.setVisibility(View.GONE);
                                return;
                            }
                            model_program_share.setVisibility(View.VISIBLE);
                            //根据视频的id给节目分享列表设置播放次数
                            for (int i = 0; i < videoList.size(); i++) {
                                for (int j = 0; j < items.size(); j++) {
                                    if (videoList.get(i).getGroup_video_id()
                                            == items.get(j).getGroup_video_id()) {
                                        items.get(j).setVideo_count(videoList.get(i).getPlayCount());
                                    }
                                }
                            }
                            //添加样式
                            for (int i = 0; i < items.size(); i++) {
                                if (i % 3 == 0) {
                                    items.get(i).setItemType(ProgramShareBean.ItemsBean.SINGLE);
                                } else {
                                    items.get(i).setItemType(ProgramShareBean.ItemsBean.DOUBLE);
                                }
                            }
                            // Built once and then kept, as with the insight adapter; later loads
                            // replace the items with setNewData.
                            if (programShareAdapter==null){
                                programShareAdapter = new ProgramShareAdapter(items);
                                rv_today_share.setAdapter(programShareAdapter);
                            }else{
                                programShareAdapter.setNewData(items);
                            }
                                ll_today_main.hide();
                                programShareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        // A tapped share opens its video page by group_video_id.
                                        toDetail(DetailType.SHARES, ((ProgramShareBean.ItemsBean) adapter.getItem(position)).getGroup_video_id());
                                    }
                                });
                           }
                    }
                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        ll_today_main.showError(null);
                    }
                });
    }


    /**
     * comp_insight list
     */
    private void getCompanyInsight() {
        // Cached GET under its own URL as the key, read first from the cache and then from the
        // network.
        OkGo.<String>get(Constants.API_COMMPANY_INSIGHT)
                .headers("api-token", SPUtils.getToken())
                .cacheKey(Constants.API_COMMPANY_INSIGHT)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        if (SystemUtil.getStatus(response.body())) {
                            Gson gson = new Gson();
                            CompanyInsightBean bean = gson.fromJson(
                                    SystemUtil.getJsData(response.body())
                                    , CompanyInsightBean.class);

                            List<CompanyInsightBean.ContentBean> contentBeans = bean.getContent();
                            if (contentBeans==null||contentBeans.size()==0) {
                                model_company_insight.setVisibility(View.GONE);
                                return;
                            }
                            model_company_insight.setVisibility(View.VISIBLE);
                            // The section title comes from the response itself, which is why
                            // switchLanguage does not set this label.
                            tv_today_company_insight_label.setText(bean.getCompanyInsight());
                            ArrayList<CompanyInsightBean.ContentBean> contentBeansTemp=new ArrayList<>();
                            //最多显示前三条
                            for(int i=0;i<(contentBeans.size()<3?contentBeans.size():3);i++){
                                CompanyInsightBean.ContentBean bean1 = contentBeans.get(i);
                                if (i%3==0){
                                    bean1.setItemType(21);
                                }else{
                                    bean1.setItemType(22);
                                }
                                contentBeansTemp.add(bean1);
                            }
                            // The parsed list is emptied after copying, and the new adapter works
                            // only from contentBeansTemp.
                            contentBeans.clear();
                            ll_today_main.hide();
                            // Unlike the insight and share sections, a new adapter is set on every
                            // success.
                            CompanyInsightAdapter adapter = new CompanyInsightAdapter(contentBeansTemp);
                            rv_today_company_insight.setAdapter(adapter);
                            ll_today_main.hide();
                            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Opens the insight page in its company form, which adds com=1
                                    // to the URL.
                                    toDetail(DetailType.COMINSIGHT,((CompanyInsightBean.ContentBean)adapter.getItem(position)).getInsight_id());
                                }
                            });

                     }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        ll_today_main.showError(null);
                    }
                });
    }

    /**
     * The first four values open one item by its id; NEWSDETAIL and SHARESDETAIL open the "more"
     * lists, where the id is not used.
     */
    enum DetailType{
        NEWS,INSIGHT,SHARES,COMINSIGHT,NEWSDETAIL,SHARESDETAIL
    }
    /**
     * 拼接详情页地址并跳转
     * @param type
     * @param objectId
     */
    private void toDetail(DetailType type,int objectId) {
        StringBuilder builder=new StringBuilder("file:///android_asset/index.html#");
        builder.append("/");
        switch(type){
            case NEWS:
                builder.append("news?id=");
                builder.append(objectId);
                break;
            case INSIGHT:
                builder.append("view?id=");
                builder.append(objectId);
                builder.append("&type=2");
                break;
            case SHARES:
                builder.append("videoinfo?id=");
                builder.append(objectId);
                break;
            case COMINSIGHT:
                builder.append("view?id=");
                builder.append(objectId);
                builder.append("&type=2");
                builder.append("&com=1");
                break;
            case NEWSDETAIL:
                builder.append("programvideolist?type=1");
                break;
            case SHARESDETAIL:
                builder.append("programvideolist?type=2");
                break;
        }
          // Every branch has already written a "?", so this flag is always added as a further
          // query parameter.
          builder.append("&isAndroid=1");
        // The two list types go to "/hmm/morelist" with a Bundle whose "type" is NEWS or SHARE;
        // all other types go to "/hmm/common" with the URL only. Both paths need the host to be a
        // BaseActivity.
        if (type==DetailType.NEWSDETAIL){
            BaseActivity activity= (BaseActivity) this.mActivity;
            Bundle bundle=new Bundle();
            bundle.putInt("type",MoreListDetailActivity.NEWS);
            activity.toActivity("/hmm/morelist",builder.toString(),bundle);
        }else if(type==DetailType.SHARESDETAIL){
            BaseActivity activity= (BaseActivity) this.mActivity;
            Bundle bundle=new Bundle();
            bundle.putInt("type",MoreListDetailActivity.SHARE);
            activity.toActivity("/hmm/morelist",builder.toString(),bundle);
        }else{
            ((BaseActivity)this.mActivity).toActivity("/hmm/common",builder.toString());
        }
    }



    /**
     * Handles the two "more" links. They pass id 0 because the list routes do not use an id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_news_more:
                toDetail(DetailType.NEWSDETAIL,0);
                break;
            case R.id.tv_share_more:
                toDetail(DetailType.SHARESDETAIL,0);
                break;
            case R.id.tv_study_head :
                ViewCompat.setTransitionName(tv_study_head, "search");
                new Intent(mActivity, SearchActivity.class);
                break;
        }
    }
    /**
     * Sends a type 1 statement built from MainActivity's title, last path and last title; the cast
     * needs the host to be MainActivity. The object id is the fixed source route with tab=0. Here
     * the language flag falls back to LANGUAGE_EN when unset, while switchLanguage falls back to
     * LANGUAGE_DUFAULT.
     */
    public void sendStatement(){
        MainActivity activity=(MainActivity)mActivity;
        StatementHttpUtil.sendStatementData(new StatementObjectUtils.StatementBuilder().type(1)
                .setObjectName(activity.getTitleText(),
                        SPUtils.getInt(MyApplication.getInstance(),"language_flag",Constants.LANGUAGE_EN))
                .setObjectId("file:///android_asset/index.html#/source?tab=0&isAndroid=1")
                .setContextParent(activity.getLastPath(),
                                activity.getLastTitle(),
                                SPUtils.getInt(MyApplication.getInstance(),"language_flag",Constants.LANGUAGE_EN),
                                "page")
                        .create(),null);
    }
    /**
     * Builds a type 2 statement for the same source route and returns the result of create()
     * without sending anything.
     */
    public String getStatement(){
        return new StatementObjectUtils.StatementBuilder()
                .type(2)
                .setObjectId("file:///android_asset/index.html#/source?tab=0&isAndroid=1")
                .create();
    }

}
