/*
 * Builds the home screen as a list of server-configured modules, each shown as a header row
 * followed by the rows fetched for it. load requests the module config, and flipConfig turns it
 * into the datas map of header beans, hands those headers to the adapter, then calls getNetData
 * for every key so each module sends its own request. Each response inserts rows directly after
 * its header's current adapter position, or hides that header when the data is empty or the
 * request fails. The datas map, the adapter and the lastInsight/lastShare batches are shared by
 * all these callbacks, so the adapter has to exist before any per-module response arrives. Row and
 * child clicks become in-app web routes, share dialogs, collection requests and learning-record
 * statements.
 */
package io.dcloud.h592cfd6d.hmm.view.fragments;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.BaseBean;
import io.dcloud.h592cfd6d.hmm.bean.CompanyInsightBean;
import io.dcloud.h592cfd6d.hmm.bean.InSightCollectBean;
import io.dcloud.h592cfd6d.hmm.bean.ModuleConfigBean;
import io.dcloud.h592cfd6d.hmm.bean.PageConfigBean;
import io.dcloud.h592cfd6d.hmm.bean.ProgramShareBean;
import io.dcloud.h592cfd6d.hmm.bean.ProgramVideoBean;
import io.dcloud.h592cfd6d.hmm.bean.ProgramsNewsBean;
import io.dcloud.h592cfd6d.hmm.bean.TitleBean;
import io.dcloud.h592cfd6d.hmm.bean.TodayDatasBean;
import io.dcloud.h592cfd6d.hmm.bean.TodayReadBean;
import io.dcloud.h592cfd6d.hmm.bean.TopicIntroBean;
import io.dcloud.h592cfd6d.hmm.bean.statement.Definition;
import io.dcloud.h592cfd6d.hmm.utils.ClickUtils;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatementHttpUtil;
import io.dcloud.h592cfd6d.hmm.utils.StatementObjectUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.utils.UniversalItemDecoration;
import io.dcloud.h592cfd6d.hmm.utils.net.CustomCallBack;
import io.dcloud.h592cfd6d.hmm.view.activity.BaseActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.MainActivity;
import io.dcloud.h592cfd6d.hmm.view.adapter.TodayDatasAdapter;
import io.dcloud.h592cfd6d.hmm.view.customview.IconView;
import io.dcloud.h592cfd6d.hmm.view.customview.LoadingLayout;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.customview.MaterialHeader;
import io.dcloud.h592cfd6d.hmm.view.dialog.GirdSplashDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.ShareDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TodayFragment1 extends BaseFragment {
    private TitleBuilder titleBuilder;
    private RecyclerView rv_today;
    private LoadingLayout ll_today_main;
    private SmartRefreshLayout sw_today;
    /**
     * Header beans keyed by their index in the config's module list. Because a LinkedHashMap
     * iterates in insertion order and keys are 0..n-1, getIndexData yields headers in display
     * order and findKey can map a module id back to its key.
     */
    private LinkedHashMap<Integer, MultiItemEntity> datas;
    private TodayDatasAdapter todayDatasAdapter;
    /**
     * Kept between taps so refreshInsight can see whether the previous spin is still running and
     * ignore the tap.
     */
    private ObjectAnimator insiFlushAnim;
    private GirdSplashDialog girdSplashDialog;
    /**
     * The rows added by the most recent insight and share fetches. The next successful fetch
     * inserts its new rows first and then removes these, so a refresh replaces a module's content
     * instead of stacking a second copy under the header.
     */
    private List lastInsight;
    private List lastShare;
    /**
     * Item view types the click listener and the item decoration switch on; TODAY_DATAS_NON rows
     * get no spacing at all.
     */
    public static final int TODAY_DATAS_HEAD = 0;
    public static final int TODAY_PROGRAM_NEWS = 1;
    public static final int TODAY_INSIGHT = 2;
    public static final int TODAY_READ_PLAN = 3;
    public static final int TODAY_COMPANY = 5;
    public static final int TODAY_DATAS_NON = -1;

    public static TodayFragment1 newInstance(MWebView.onDumpListener dumpListener, View.OnTouchListener onTouchListener
            , View.OnScrollChangeListener onScrollChangeListener) {
        // Stores the two listeners in fields inherited from BaseFragment before the fragment is
        // attached, so they are in place when its views are built.
        TodayFragment1 fragment = new TodayFragment1();
        fragment.dumpListener = dumpListener;
        fragment.onTouchListener = onTouchListener;
        return fragment;
    }

    @Override
    public View initView() {

        View view = View.inflate(mActivity, R.layout.fragment_today1, null);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        sw_today = view.findViewById(R.id.sw_today);
        ll_today_main = view.findViewById(R.id.ll_today);
        rv_today = view.findViewById(R.id.rv_today);
        // Title bar with a centre icon that opens the "/hmm/code" route and a logo image.
        titleBuilder = new TitleBuilder(mActivity, view)
                .setMidIco(getString(R.string.icon_code))
                .type(1).setTitleImg(R.drawable.ic_logo);
        titleBuilder.setMidIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) mActivity).toActivity("/hmm/code");
            }
        });
        // Pads the view's top by the status bar height so the top bar is not drawn underneath it.
        StatusBarUtil.setViewTopPadding(mActivity, view, R.id.top_bar);
        // Pull-to-refresh only: load-more is off, while over-scroll drag and bounce are on.
        sw_today.setEnableHeaderTranslationContent(true);
        sw_today.setNestedScrollingEnabled(false);
        sw_today.setEnableLoadMore(false);
        sw_today.setEnableOverScrollDrag(true);
        sw_today.setEnableOverScrollBounce(true);
        // The cast requires the layout's refresh header to be a MaterialHeader; any other header
        // type throws ClassCastException here.
        MaterialHeader refreshHeader = (MaterialHeader) sw_today.getRefreshHeader();
        refreshHeader.setColorSchemeColors(mActivity.getColor(R.color.red));
        refreshHeader.setShowBezierWave(false);
        return view;
    }

    /**
     * Copies the header beans into a fresh list in map order, so the adapter works on its own list
     * and later changes to datas do not alter the adapter's data. A null or empty map yields an
     * empty list.
     */
    private List<MultiItemEntity> getIndexData(LinkedHashMap<Integer, MultiItemEntity> datas) {
        synchronized (this) {
            List<MultiItemEntity> temp = new ArrayList<>();
            if (datas == null || datas.size() == 0)
                return temp;
            for (Integer i : datas.keySet()) {
                MultiItemEntity bean = datas.get(i);
                temp.add(bean);
            }
            return temp;
        }
    }

    @Override
    protected void initData() {
        // Shows the loading overlay and wires the listeners; the first data load runs through
        // load, not here.
        ll_today_main.showLoading();
        titleBuilder.setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continues only when ClickUtils.isFastClick returns true.
                if (ClickUtils.isFastClick()) {
                    LanguageUtil languageUtil = new LanguageUtil();
                    languageUtil.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
                        @Override
                        public void checkStatus(boolean status) {
                            // Only a successful status switches the activity's language (argument
                            // 1) and then re-applies it to this title bar.
                            if (status) {
                                ((MainActivity) getActivity()).switchLanguage(1);
                                switchLanguage(titleBuilder);
                            }
                        }
                    });
                    languageUtil.postLanguage(null);
                }
            }
        });
        sw_today.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh indicator is closed after 2500 ms whatever the outcome, while load
                // re-requests the config and, through flipConfig, every module.
                refreshLayout.finishRefresh(2500);
                load();
            }
        });
        ll_today_main.setRetryListener(new LoadingLayout.onRetryListener() {
            @Override
            public void onRetry() {
                // Retrying from the error view repeats the full load, config first.
                load();
            }
        });
    }


    @Override
    public void load() {
        ll_today_main.showLoading();
        // After 1500 ms the overlay is hidden whether or not the config has arrived; only an error
        // shown by a callback before then keeps it visible.
        sw_today.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ll_today_main.isError()) {//未出错时隐藏加载视图
                    ll_today_main.hide();
                }
            }
        }, 1500);
        // Title language is applied before the config request is sent.
        switchLanguage(titleBuilder);
        getConfig();
    }


    /**
     * 得到首页配置文件
     */
    private void getConfig() {
        // Config request keyed by its own URL. With IF_NONE_CACHE_REQUEST, a stored copy younger
        // than 10 × 60 × 1000 = 600000 ms (ten minutes) is delivered instead of going to the
        // network.
        OkGo.<String>get(Constants.API_MODEL + "3")
                .headers("api-token", SPUtils.getToken())
                .cacheKey(Constants.API_MODEL + "3")
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .cacheTime(10 * 60 * 1000)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Clears the left shortcut only for network results; flipConfig sets it
                        // again when a READ_PLAN module is present, so a fresh config without that
                        // module leaves no shortcut, while a cached one keeps whatever is shown.
                        if (!response.isFromCache()) {
                            titleBuilder.setLeftIco("");
                        }
                        // A failed status shows the error layout; the overlay timer in load then
                        // leaves it visible.
                        if (SystemUtil.getStatus(response.body())) {
                            flipConfig(response.body(), response.isFromCache());
                        } else {
                            ll_today_main.showError(null);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ll_today_main.showError(null);
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        super.onCacheSuccess(response);
                        // Routes cached results through onSuccess, where isFromCache() is true, so
                        // flipConfig keeps any existing datas map.
                        onSuccess(response);
                    }
                });
    }

    /**
     * 刷新最新插件内容
     */
    public void reLoad() {
        // Refreshes only the share module. When the config has no such module, findKey returns -1
        // and getNetData does nothing.
        getNetData(Constants.PROGRAM_SHARE, findKey(Constants.PROGRAM_SHARE));

    }

    /**
     * 获取模块对应的 Key值
     *
     * @param fragByte 模块 id
     */
    private Integer findKey(int fragByte) {
        // Returns the first key whose header has page id fragByte, or -1 when none matches. For a
        // null or empty map it returns 0 instead of -1, and getNetData does not skip 0.
        int k = -1;
        if (datas == null || datas.size() == 0) return 0;
        for (Integer i : datas.keySet()) {
            if (((TodayDatasBean) datas.get(i)).page.getId() == fragByte) {
                k = i;
                return k;
            }
        }
        return k;
    }

    /**
     * 处理配置信息
     */
    private void flipConfig(String config, boolean isCache) {
        // The map is rebuilt when none exists yet or when the response came from the network; a
        // cached response with an existing map reuses it, including header names that
        // getCompanyInsight may have overwritten.
        if (datas == null || !isCache) {
            Gson gson = new Gson();
            String js = SystemUtil.getJsData(config);
            ModuleConfigBean configBeans = gson.fromJson(js, ModuleConfigBean.class);
            final List<PageConfigBean> pageConfigBeans = configBeans.getModules();

            // Keys are list indexes: a config of four modules gives keys 0, 1, 2 and 3.
            datas = new LinkedHashMap<>();
            for (int i = 0; i < pageConfigBeans.size(); i++) {
                TodayDatasBean todayDatasBean = new TodayDatasBean();
                if (pageConfigBeans.get(i).getId() == Constants.PROGRAM_NEWS) {//将新闻信息的详情隐藏 （信息）
                    todayDatasBean.setHasHead(false);
                }
                if (pageConfigBeans.get(i).getId() == Constants.READ_PLAN) {//将阅读计划左上角添加直链详情
                    // Captured as final so the shortcut's click handler reads this module's
                    // English and Chinese names at tap time.
                    final int index = i;
                    titleBuilder.setLeftIco("\uE6EC", 18)
                            .setLeftIcoListening(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String url = "file:///android_asset/index.html" + "#" + "/WeeklySelection"
                                            + "&isAndroid=1";
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("titleData", new TitleBean(
                                            pageConfigBeans.get(index).getEn_name(),
                                            pageConfigBeans.get(index).getZh_name()));
                                    ((BaseActivity) mActivity).toActivity("/hmm/daily", url, bundle);
                                }
                            });
                }
                todayDatasBean.page = pageConfigBeans.get(i);
                datas.put(i, todayDatasBean);
            }
        }
        // The first config creates the adapter, the decoration, the layout manager and a 48 dp
        // footer spacer once; later configs only swap the header list, so none of these is added
        // twice.
        if (todayDatasAdapter == null) {
            todayDatasAdapter = new TodayDatasAdapter(getIndexData(datas));
            rv_today.setAdapter(todayDatasAdapter);
            rv_today.addItemDecoration(new UniversalItemDecoration(0, 0) {
                @Override
                public Decoration getItemOffsets(int position) {
                    // No spacing for the first row or the last data row. With six rows, only
                    // positions 1 to 4 get a decoration; a null item also gets none.
                    if (position <= 0 || position == todayDatasAdapter.getData().size() - 1) return null;
                    ColorDecoration decoration = new ColorDecoration();
                    MultiItemEntity item = (MultiItemEntity) todayDatasAdapter.getItem(position);
                    if (item == null) return null;
                    // Header rows get 4 dp above and 1 dp below, TODAY_DATAS_NON rows get nothing,
                    // and all other content rows get 4 dp below; the gap colour is the same for
                    // every case.
                    switch (item.getItemType()) {
                        case TODAY_DATAS_HEAD:
                            decoration.top = DisplayUtils.dp2px(mActivity, 4f);
                            decoration.bottom = DisplayUtils.dp2px(mActivity, 1f);
                            break;
                        case TODAY_DATAS_NON:
                            decoration.top = 0;
                            decoration.bottom = 0;
                            break;
                        default:
                            decoration.bottom = DisplayUtils.dp2px(mActivity, 4f);
                    }
                    decoration.decorationColor = Color.parseColor("#FFF7F7F7");
                    return decoration;
                }
            });
            rv_today.setLayoutManager(new LinearLayoutManager(mActivity));
            View view = new View(mActivity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(mActivity, 48f));
            view.setLayoutParams(lp);
            todayDatasAdapter.addFooterView(view);
            todayDatasAdapter.expandAll();
        } else {
            todayDatasAdapter.setNewData(getIndexData(datas));
        }

        // Starts one request per module. The key passed is the map key, not an adapter position;
        // each callback looks up its header's current position with getParentPosition, because
        // rows inserted for earlier modules shift later headers down.
        for (Integer i : datas.keySet()) {
            TodayDatasBean bean = (TodayDatasBean) datas.get(i);
            if (bean != null) {
                getNetData(bean.page.getId(), i);
            }
        }

        /**
         * item 点击跳转
         */
        todayDatasAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Route is the bundled index page plus "#/" plus a route and query; "&isAndroid=1"
                // is appended for every type, even types that do not navigate.
                StringBuilder sb = new StringBuilder();
                sb.append("file:///android_asset/index.html");
                sb.append("#");
                sb.append("/");
                boolean isPush = true;
                switch (adapter.getItemViewType(position)) {
                    case TODAY_INSIGHT://跳转到见解详情
                    case TODAY_READ_PLAN:
                        TodayReadBean readBean = (TodayReadBean) adapter.getItem(position);
                        // The visit count is raised only locally and the row redrawn; no request
                        // is sent for it.
                        int visitNum = readBean.getVisit_num();
                        readBean.setVisit_num(++visitNum);
                        // Prefers the string insight_id and falls back to the numeric id when that
                        // string is empty.
                        sb.append("view?id=").append(TextUtils.isEmpty(readBean.getInsight_id()) ? readBean.getId() : readBean.getInsight_id());
                        sb.append("&type=2");
                        adapter.notifyItemChanged(position);
                        break;
                    case ProgramShareBean.ItemsBean.DOUBLE:
                        ProgramShareBean.ItemsBean videoBean = (ProgramShareBean.ItemsBean) adapter.getItem(position);
                        sb.append("videoinfo?id=");
                        sb.append(videoBean.getGroup_video_id());
                        break;
                    case ProgramShareBean.ItemsBean.SINGLE:
                        videoBean = (ProgramShareBean.ItemsBean) adapter.getItem(position);
                        sb.append("videoinfo?id=");
                        sb.append(videoBean.getGroup_video_id());
                        break;
                    // 21 and 22 are the item types getCompanyInsight assigns to company-insight
                    // rows; their route adds "&com=1".
                    case 21:
                    case 22:
                        CompanyInsightBean.ContentBean contentInsightBean = (CompanyInsightBean.ContentBean) adapter.getItem(position);
                        sb.append("view?id=");
                        sb.append(contentInsightBean.getInsight_id());
                        sb.append("&type=2");
                        sb.append("&com=1");
                        break;
                    // Headers, news and any other types leave isPush false, so tapping them opens
                    // nothing.
                    default:
                        isPush = false;
                }
                sb.append("&isAndroid=1");
                if (isPush) {
                    ((BaseActivity) mActivity).toActivity("/hmm/common", sb.toString());
                }
            }
        });


        /**
         * item 的子控件点击
         */
        todayDatasAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The header's "more" control behaves per module id: share opens the video list,
                // insight reloads in place, and read plan opens the weekly selection.
                if (view.getId() == R.id.ll_today_head_tomore) {
                    TodayDatasBean headDate = (TodayDatasBean) adapter.getItem(position);
                    switch (headDate.page.getId()) {
                        case Constants.PROGRAM_SHARE:
                            toMoreDeital(2);
                            break;
                        case Constants.INSIGHT:
                            // Passes the icon inside this header so it spins while the insight
                            // list reloads.
                            refreshInsight(view.findViewById(R.id.iv_today_head_left_icon));
                            break;
                        case Constants.READ_PLAN://跳转到本周推荐
                            String url = "file:///android_asset/index.html" + "#" + "/WeeklySelection"
                                    + "&isAndroid=1";
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("titleData", new TitleBean(
                                    headDate.page.getEn_name(),
                                    headDate.page.getZh_name()));
                            ((BaseActivity) mActivity).toActivity("/hmm/daily", url, bundle);
                            break;
                    }
                } else if (view.getId() == R.id.tv_news_more) {
                    toMoreDeital(1);
                } else if (view.getId() == R.id.iv_item_read_share) {//显示分享对话框
                    TodayReadBean readBean = (TodayReadBean) adapter.getItem(position);
                    showShareDialog(readBean);
                } else if (view.getId() == R.id.iv_item_read_collect) {//点击收藏
                    TodayReadBean readBean = (TodayReadBean) adapter.getItem(position);
                    // Copies the numeric id into insight_id when it is empty, so useCollect and
                    // the statement both have an id to send.
                    if (TextUtils.isEmpty(readBean.getInsight_id())) {
                        readBean.setInsight_id(String.valueOf(readBean.getId()));
                    }
                    useCollect(readBean, position);
                }
            }
        });
        // News rows report their id through the adapter; the id is placed in the news route's
        // query.
        todayDatasAdapter.setOnToNewsListener(new TodayDatasAdapter.OnToNewsListener() {
            @Override
            public void toNews(int newsId) {
                ((BaseActivity) mActivity).toActivity("/hmm/common", "file:///android_asset/index.html#" + "/news" + "?id=" + newsId + "&isAndroid=1");
            }
        });
    }


    private void refreshInsight(View view) {
        // While the previous spin still runs, the tap is ignored and no request is sent. A spin
        // lasts 3 × 200 = 600 ms per turn and plays once plus 3 repeats, 2400 ms in all.
        if (insiFlushAnim != null && insiFlushAnim.isRunning()) return;
        insiFlushAnim = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
        insiFlushAnim.setDuration(3 * 200);
        insiFlushAnim.setRepeatCount(3);
        insiFlushAnim.setInterpolator(new LinearInterpolator());
        insiFlushAnim.start();
        // The new insight rows then replace the lastInsight batch inside getInsight.
        getNetData(Constants.INSIGHT, findKey(Constants.INSIGHT));
    }

    /**
     * 打开节目视频列表，type 为 0 时不跳转
     *
     * @param type
     */
    private void toMoreDeital(int type) {
        // Type 1 comes from the news "more" link and type 2 from the share header; type 0 builds
        // the route but opens nothing.
        StringBuilder sb = new StringBuilder();
        sb.append("file:///android_asset/index.html");
        sb.append("#");
        sb.append("/");
        sb.append("programvideolist?type=" + type + "&isAndroid=1");
        if (type != 0)
            ((BaseActivity) mActivity).toActivity("/hmm/common", sb.toString());
    }


    /**
     * 见解收藏
     *
     * @param readBean
     * @param position
     */
    private void useCollect(TodayReadBean readBean, int position) {
        // Posts the insight id. On a success status the server's IS_COLLECTION minus one is
        // stored: a server value of 2 stores 1, which makes sendStateMentCollect pick statement
        // type 8, while any other stored value picks 9. A failed status changes nothing.
        OkGo.<String>post(Constants.API_COLLECT_INSIGHT)
                .headers("api-token", SPUtils.getToken())
                .params("id", readBean.getInsight_id())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (SystemUtil.getStatus(response.body())) {
                            Type resultType = new TypeToken<BaseBean<InSightCollectBean>>() {
                            }.getType();
                            BaseBean<InSightCollectBean> mBaseBean = new Gson().fromJson(response.body(), resultType);
                            InSightCollectBean collectData = mBaseBean.getData();
                            readBean.setIs_collection(collectData.getIS_COLLECTION() - 1);
                            todayDatasAdapter.notifyItemChanged(position);
                            sendStateMentCollect(readBean);
                        }
                    }

                });
    }


    private void showShareDialog(TodayReadBean readBean) {
        // Share link base; only insight and read-plan rows build a dialog, so other item types
        // fall through the switch and nothing is shown.
        StringBuilder sb = new StringBuilder("https://www.portal.example/hmmchina");
        sb.append("/");
        switch (readBean.getItemType()) {
            case TODAY_INSIGHT://见解
            case TODAY_READ_PLAN://阅读计划
                sb.append("view?id=");
                sb.append(TextUtils.isEmpty(readBean.getInsight_id()) ? readBean.getId() : readBean.getInsight_id());
                sb.append("&type=2");
                sb.append("&isAndroid=1");
                sb.append("&link=1");
                // Topic description shown in the dialog, or an empty string when it cannot be
                // read.
                String topicIntro = getTopicIntro(readBean.getTopic_id());

                ShareDialog shareDialog = new ShareDialog(mActivity, sb.toString(),
                        topicIntro, readBean.getCover(), readBean.getTitle(), sb.toString(), 0);
                shareDialog.show();
                break;
        }

    }

    /**
     * Reads the whole asset on every call, joining lines without separators, and parses it as a
     * list. topic_id is 1-based: id 3 reads element 2. An id above the list size returns "", an id
     * of 0 or below makes get throw, and a missing asset or bad JSON also throws; every exception
     * is caught and "" returned. Both streams are closed by try-with-resources.
     */
    private String getTopicIntro(int topic_id) {
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream inputStream = mActivity.getAssets().open("topicIntro.json");
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            Gson gson = new Gson();
            Type type = new TypeToken<List<TopicIntroBean>>() {
            }.getType();
            List<TopicIntroBean> topicIntroBeans = gson.fromJson(stringBuilder.toString(), type);
            if (topic_id > topicIntroBeans.size()) return "";
            return topicIntroBeans.get(topic_id - 1).getDescription();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refetches the read plan on every resume once the adapter and map exist; getReadPlan
        // replaces an existing plan row rather than adding another.
        if (todayDatasAdapter != null && datas != null)
            getNetData(Constants.READ_PLAN, findKey(Constants.READ_PLAN));//刷新阅读计划
        // The guide dialog appears only when the "flag_selection" preference is false,
        // SPUtils.isReadPracticeSave is set and the fragment is not hidden.
        if (!SPUtils.getBoolean(mActivity, "flag_selection", false) && SPUtils.isReadPracticeSave && !isHidden()) {
            IconView leftIco = titleBuilder.getLeftIco();
            // Runs 100 ms later; the anchor's x is the left icon's pivot plus a quarter of its
            // width, and its y is the icon's pivot plus the status bar height.
            leftIco.postDelayed(new Runnable() {
                @Override
                public void run() {
                    girdSplashDialog = new GirdSplashDialog(mActivity);
                    girdSplashDialog.setPoint(getView(), (int) leftIco.getPivotX() + leftIco.getWidth() / 4, (int) titleBuilder.getLeftIco().getPivotY() + StatusBarUtil.getStatusBarHeight(mActivity));
                }
            }, 100);
        }
    }

    /**
     * A key of -1 means findKey found no header for this module, so nothing is requested. Module
     * ids not listed below send no request and their headers stay as built.
     */
    private void getNetData(int type, int key) {
        if (key == -1) {//未找到对应模块
            return;
        }
        switch (type) {
            case Constants.READ_PLAN:
                getReadPlan(key);
                break;
            case Constants.PROGRAM_NEWS:
                getProgramNews(key);
                break;
            case Constants.PROGRAM_SHARE://最新
                getProgramShare(key);
                break;
            case Constants.INSIGHT:
                getInsight(key);
                break;
            case Constants.COMPANY_INSIGHT:
                getCompanyInsight(key);
                break;
            default:
                break;
        }
    }


    /**
     * 新闻简报
     */
    private void getProgramNews(final int index) {
        // News briefing request with type 1 and no cache, so every load goes to the network.
        OkGo.<String>post(Constants.API_PROGRAM_NEWS)
                .headers("api-token", SPUtils.getToken())
                .params("type", 1)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (SystemUtil.getStatus(response.body())) {
                            TodayDatasBean bean = (TodayDatasBean) datas.get(index);
                            ProgramsNewsBean newsBean = new Gson().fromJson(SystemUtil.getJsData(response.body()), ProgramsNewsBean.class);
                            // An empty or missing item list is sent to onError, which hides the
                            // header instead of leaving it with no rows below.
                            if (newsBean.getItems() == null || newsBean.getItems().size() == 0) {
                                onError(response);
                                return;
                            }
                            // The news bean takes its header's page and is inserted right after
                            // it: a header at position 2 puts the news at 3.
                            newsBean.page = bean.page;
                            todayDatasAdapter.addData(todayDatasAdapter.getParentPosition(bean) + 1, newsBean);
                            todayDatasAdapter.expandAll();
                        } else {
                            onError(response);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        TodayDatasBean bean = (TodayDatasBean) datas.get(index);
                        bean.setHasHead(false);
                        todayDatasAdapter.notifyItemChanged(todayDatasAdapter.getParentPosition(bean));
                    }
                });
    }

    private void getInsight(final int index) {
        OkGo.<String>get(Constants.API_INSIGHT_LIST)
                .headers("api-token", SPUtils.getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (SystemUtil.getStatus(response.body())) {
                            try {
                                // The whole body is parsed into the BaseBean wrapper rather than
                                // through getJsData.
                                Type resultType = new TypeToken<BaseBean<List<TodayReadBean>>>() {}.getType();
                                Gson gson = new Gson();
                                BaseBean<List<TodayReadBean>> mbasebean = gson.fromJson(response.body(), resultType);
                                List<TodayReadBean> insights = mbasebean.getData();
                                TodayDatasBean bean = (TodayDatasBean) datas.get(index);
                                int parentPosition = todayDatasAdapter.getParentPosition(bean);
                                if (insights == null || insights.size() == 0) {
                                    bean.setHasHead(false);
                                    todayDatasAdapter.notifyItemChanged(parentPosition);
                                    return;
                                }
                                // New rows go in before the old batch is removed. The old rows
                                // then start after the new ones, so the removed range begins at
                                // parentPosition + insights.size() + 1: header at 3, four new rows
                                // at 4 to 7, and an old batch of five removed from 8 to 12.
                                todayDatasAdapter.addData(parentPosition + 1, insights);
                                if (lastInsight != null) {
                                    int size = lastInsight.size();
                                    if (todayDatasAdapter.getData().removeAll(lastInsight)) {
                                        todayDatasAdapter.notifyItemRangeRemoved(parentPosition + insights.size() + 1, size);
                                    }
                                }
                                lastInsight = insights;
                            } catch (Exception e) {
                                TodayDatasBean bean = (TodayDatasBean) datas.get(index);
                                int parentPosition = todayDatasAdapter.getParentPosition(bean);
                                bean.setHasHead(false);
                                todayDatasAdapter.notifyItemChanged(parentPosition);
                            }
                        } else {
                            onError(response);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        TodayDatasBean bean = (TodayDatasBean) datas.get(index);
                        int parentPosition = todayDatasAdapter.getParentPosition(bean);
                        bean.setHasHead(false);
                        todayDatasAdapter.notifyItemChanged(parentPosition);
                    }
                });
    }

    private void getProgramShare(final int index) {
        // First request fetches play counts. REQUEST_FAILED_READ_CACHE tries the network and falls
        // back to the stored copy on failure. Only a success status continues to the second
        // request; otherwise the share rows stay unchanged.
        OkGo.<String>get(Constants.API_PROGRAM_VIDEO)
                .headers("api-token", SPUtils.getToken())
                .cacheKey(Constants.API_PROGRAM_VIDEO)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (SystemUtil.getStatus(response.body())) {
                            Type type = new TypeToken<ArrayList<ProgramVideoBean>>() {}.getType();
                            List<ProgramVideoBean> videoBeans = new Gson().fromJson(SystemUtil.getJsData(response.body()), type);
                            fromVideoProgramShare(videoBeans, index);
                        }
                    }
                });
    }

    /**
     * 获取最新插件内容
     */
    private void fromVideoProgramShare(final List<ProgramVideoBean> videoBeans, final int temp) {
        // Second request fetches the newest share items with type 2 and the same
        // network-then-cache rule.
        OkGo.<String>post(Constants.API_PROGRAM_NEWS)
                .headers("api-token", SPUtils.getToken())
                .cacheKey(Constants.API_PROGRAM_NEWS)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .params("type", 2)//最新插件
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (SystemUtil.getStatus(response.body())) {
                            String str = SystemUtil.getJsData(response.body());
                            List<ProgramShareBean.ItemsBean> programShareBeanList = new Gson().fromJson(str, ProgramShareBean.class)
                                    .getItems();
                            TodayDatasBean bean = (TodayDatasBean) datas.get(temp);
                            int posItem = todayDatasAdapter.getParentPosition(bean);//获取父节点位置
                            if (programShareBeanList == null || programShareBeanList.size() == 0) {
                                bean.setHasHead(false);
                                todayDatasAdapter.notifyItemChanged(posItem);
                                return;
                            }
                            // Copies each video's play count onto every share item with the same
                            // group_video_id; share items without a match keep their own count.
                            // Cost grows with videos times items.
                            for (int i = 0; i < videoBeans.size(); i++) {
                                for (int j = 0; j < programShareBeanList.size(); j++) {
                                    if (videoBeans.get(i).getGroup_video_id() == programShareBeanList.get(j).getGroup_video_id()) {
                                        programShareBeanList.get(j).setVideo_count(videoBeans.get(i).getPlayCount());
                                    }
                                }
                            }
                            for (int i = 0; i < programShareBeanList.size(); i++) {
                                // Every third item, starting with the first, uses the single
                                // layout: with 7 items, indexes 0, 3 and 6 are SINGLE and the rest
                                // DOUBLE.
                                programShareBeanList.get(i).setItemType(i % 3 == 0 ? ProgramShareBean.ItemsBean.SINGLE : ProgramShareBean.ItemsBean.DOUBLE);
                            }
                            // A separate list holding this batch's items is kept as lastShare, so
                            // the next refresh can remove exactly these rows.
                            List tempList = new ArrayList();
                            tempList.addAll(programShareBeanList);
                            todayDatasAdapter.addData(posItem + 1, programShareBeanList);//添加到数据集合
                            if (lastShare != null) {
                                // The old batch's positions are not computed here, so removal is
                                // followed by a full redraw.
                                todayDatasAdapter.getData().removeAll(lastShare);
                                todayDatasAdapter.notifyDataSetChanged();//移除上次添加的数据
                            }
                            lastShare = tempList;
                        } else {
                            onError(response);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        TodayDatasBean bean = (TodayDatasBean) datas.get(temp);
                        bean.setHasHead(false);
                        todayDatasAdapter.notifyItemChanged(todayDatasAdapter.getParentPosition(bean));
                    }
                });
    }


    /**
     * 获取企业见解列表
     *
     * @param temp
     */
    private void getCompanyInsight(final int temp) {
        OkGo.<String>get(Constants.API_COMMPANY_INSIGHT)
                .headers("api-token", SPUtils.getToken())
                .cacheKey(Constants.API_COMMPANY_INSIGHT)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (SystemUtil.getStatus(response.body())) {
                            CompanyInsightBean mCompanyInsightBean = new Gson().fromJson(SystemUtil.getJsData(response.body()), CompanyInsightBean.class);
                            List<CompanyInsightBean.ContentBean> companyInsightBeans = mCompanyInsightBean.getContent();
                            TodayDatasBean todayDatasBean = (TodayDatasBean) datas.get(temp);
                            if (companyInsightBeans == null || companyInsightBeans.size() == 0) {//当没有数据，隐藏标题
                                onError(response);
                                return;
                            }
                            //设置父节点的标题
                            todayDatasBean.page.setZh_name(mCompanyInsightBean.getCompanyInsight());
                            todayDatasBean.page.setEn_name(mCompanyInsightBean.getCompanyInsight());
                            List<MultiItemEntity> tempList = new ArrayList<>();
                            // At most three rows: min(size, 3). With i below 3, only the first row
                            // gets type 21 and the others 22; five items give three rows typed 21,
                            // 22, 22.
                            for (int i = 0; i < ((companyInsightBeans.size() < 3) ? companyInsightBeans.size() : 3); i++) {
                                CompanyInsightBean.ContentBean contentBean = companyInsightBeans.get(i);
                                contentBean.setItemType(i % 3 == 0 ? 21 : 22);
                                tempList.add(contentBean);
                            }
                            // Clearing the parsed list leaves tempList's rows intact. Unlike
                            // insights and shares, no earlier batch is removed here.
                            companyInsightBeans.clear();
                            todayDatasAdapter.addData(todayDatasAdapter.getParentPosition(todayDatasBean) + 1, tempList);//添加到父节点下
                            todayDatasAdapter.expandAll();//展开
                        } else {
                            onError(response);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        TodayDatasBean datasBean = (TodayDatasBean) datas.get(temp);
                        datasBean.setHasHead(false);
                        todayDatasAdapter.notifyItemChanged(todayDatasAdapter.getParentPosition(datasBean));
                    }
                });
    }


    /**
     * 获取阅读计划
     */
    private void getReadPlan(final int index) {
        OkGo.<String>get(Constants.API_READ_PLAN)
                .headers("api-token", SPUtils.getToken())
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (SystemUtil.getStatus(response.body())) {
                            TodayDatasBean bean = (TodayDatasBean) datas.get(index);
                            // The whole body is parsed into a BaseBean wrapping a single plan.
                            Type resultType = new TypeToken<BaseBean<TodayReadBean>>() {}.getType();//TypeToken用于表示泛型类，方便后期生成实例
                            Gson gson = new Gson();
                            BaseBean<TodayReadBean> mbasebean = gson.fromJson(response.body(), resultType);
                            TodayReadBean data = mbasebean.getData();
                            int parentPosition = todayDatasAdapter.getParentPosition(bean);
                            // Without a plan, a plan row directly under the header is removed
                            // before onError hides the header.
                            if (data == null) {
                                //没有阅读计划时移除已有的阅读计划子节点
                                if (todayDatasAdapter.getItem(parentPosition + 1) instanceof TodayReadBean) {
                                    todayDatasAdapter.remove(parentPosition + 1);
                                }
                                onError(response);
                                return;
                            }
                            // The header is shown again because an earlier empty or failed fetch
                            // may have hidden it.
                            bean.setHasHead(true);
                            todayDatasAdapter.notifyItemChanged(parentPosition);
                            data.setItemType(TODAY_READ_PLAN);
                            // An existing plan row under the header is replaced in place,
                            // otherwise one is inserted, so repeated resumes keep a single plan
                            // row.
                            if (todayDatasAdapter.getItem(parentPosition + 1) instanceof TodayReadBean) {
                                todayDatasAdapter.setData(parentPosition + 1, data);
                            } else {
                                todayDatasAdapter.addData(parentPosition + 1, data);
                            }
                        } else {
                            onError(response);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        TodayDatasBean bean = (TodayDatasBean) datas.get(index);
                        bean.setHasHead(false);
                        todayDatasAdapter.notifyItemChanged(todayDatasAdapter.getParentPosition(bean));
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Footer views are removed along with the view.
        super.onDestroyView();
        if (todayDatasAdapter!=null)
        todayDatasAdapter.removeAllFooterView();
    }

    /**
     * 发送收藏记录
     *
     * @param itemsBean
     */
    private void sendStateMentCollect(TodayReadBean itemsBean) {
        // Builds a learning-record statement for a collection change: builder type 8 when
        // is_collection is 1, otherwise 9, with an object id ending in the insight id.
        StatementObjectUtils.StatementBuilder builder = new StatementObjectUtils.StatementBuilder();
        builder.type(itemsBean.getIs_collection() == 1 ? 8 : 9)
                .setObjectId("http://www.portal.example/hmmchina/xapi/insight/" + itemsBean.getInsight_id());
        io.dcloud.h592cfd6d.hmm.bean.statement.Object object = builder.getObject();
        Definition.Name name = new Definition.Name();
        name.setZhCN(itemsBean.getInsight_cn());
        name.setEnUS(itemsBean.getInsight_en());
        Definition.Name description = new Definition.Name();
        description.setEnUS("");
        JsonObject extends0 = new JsonObject();
        JsonObject extends1 = new JsonObject();
        JsonObject extends2 = new JsonObject();
        // Integer.parseInt throws NumberFormatException on a null or non-numeric type; nothing
        // here catches it, so no statement is sent in that case.
        int insightType = Integer.parseInt(itemsBean.getType());
        // Insight types 1 to 4 get English and Chinese labels; any other value gets empty strings
        // in both languages.
        switch (insightType) {
            case 1:
                extends1.addProperty("en-US", "pdf Insight");
                extends1.addProperty("zh-CN", "pdf " + "\u6d1e\u5bdf" + ""); //pdf
                break;
            case 2:
                extends1.addProperty("en-US", "news Insight");
                extends1.addProperty("zh-CN", "\u65b0\u95fb\u6d1e\u5bdf"); //新闻
                break;
            case 3:
                extends1.addProperty("en-US", "video Insight");
                extends1.addProperty("zh-CN", "\u89c6\u9891\u6d1e\u5bdf"); //视频
                break;
            case 4:
                extends1.addProperty("en-US", "audio Insight");
                extends1.addProperty("zh-CN", "\u97f3\u9891\u6d1e\u5bdf");  //音频
                break;
            default:
                extends1.addProperty("en-US", "");
                extends1.addProperty("zh-CN", "");

        }
        // The extensions object holds two entries, insight type and topic name, each carrying
        // en-US and zh-CN values.
        extends2.addProperty("en-US", itemsBean.getTopic_en());
        extends2.addProperty("zh-CN", itemsBean.getTopic_cn());
        extends0.add("http://www.portal.example/xapi/extensions/insighttype", extends1);
        extends0.add("http://www.portal.example/xapi/extensions/topicname", extends2);
        Definition definition = new Definition();
        definition.setName(name);
        definition.setDescription(description);
        definition.setType("http://activitystrea.ms/schema/1.0/article");
        definition.setExtensions(extends0);
        object.setDefinition(definition);
        builder.setObject(object);
        // The parent activity is built separately and serialized to a JSON string before being
        // handed to the builder.
        io.dcloud.h592cfd6d.hmm.bean.statement.Object parent = new io.dcloud.h592cfd6d.hmm.bean.statement.Object();
        parent.setObjectType("Activity");
        parent.setType("http://activitystrea.ms/schema/1.0/article");
        Definition d2 = new Definition();
        Definition.Name nameParent = new Definition.Name();
        String parentId = "http://www.portal.example/hmmchina/xapi/";
        String cate = itemsBean.getCate(); // 1：中国洞察 2：全球洞察 3：企业洞察
        // Switching on a String throws NullPointerException when cate is null; a value other than
        // "1", "2" or "3" leaves the id at the base path and the names unset.
        switch (cate) {
            case "1":
                parentId += "chinainsight";
                nameParent.setZhCN("\u4e2d\u56fd\u6d1e\u5bdf");
                nameParent.setEnUS("China Insight");
                break;
            case "2":
                parentId += "globalinsight";
                nameParent.setZhCN("\u5168\u7403\u6d1e\u5bdf");
                nameParent.setEnUS("Global Insight");
                break;
            case "3":
                parentId += "companyinsight";
                nameParent.setZhCN("\u4f01\u4e1a\u6d1e\u5bdf");
                nameParent.setEnUS("Company Insight");
                break;
        }
        d2.setName(nameParent);
        parent.setDefinition(d2);
        parent.setId(parentId);
        Gson gson = new Gson();
        String obj = gson.toJson(parent);
        builder.setParentData(obj);
        // The statement is sent with a null second argument, so its result is not observed here.
        StatementHttpUtil.sendStatementData(builder.create(), null);
    }

}
