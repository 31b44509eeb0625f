/*
 * Builds a scrollable screen of study sections and fills each one from its own OkGo GET request,
 * sending the stored token in an "api-token" header and parsing the JSON body with Gson into a
 * BaseBean wrapper. initView must run first because it looks up every view that initData, load and
 * the callbacks later touch. load and reload fire their requests together, so callbacks arrive in
 * any order. The callbacks share one LoadingLayout: a success hides it, a failure turns it into an
 * error view, and retry runs load again. Item clicks in every list go through toDetail, which
 * builds a hash route into a bundled HTML page and opens it through the hosting activity.
 */
package io.dcloud.h592cfd6d.hmm.view.fragments;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.AllTopicBean;
import io.dcloud.h592cfd6d.hmm.bean.BaseBean;
import io.dcloud.h592cfd6d.hmm.bean.CoreBean;
import io.dcloud.h592cfd6d.hmm.bean.HotLessonBean;
import io.dcloud.h592cfd6d.hmm.bean.LearnFutureBean;
import io.dcloud.h592cfd6d.hmm.bean.LearnPlanBean;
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
import io.dcloud.h592cfd6d.hmm.utils.UniversalItemDecoration;
import io.dcloud.h592cfd6d.hmm.utils.net.CustomCallBack;
import io.dcloud.h592cfd6d.hmm.view.activity.BaseActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.MainActivity;
import io.dcloud.h592cfd6d.hmm.view.adapter.AllTopicAdapter;
import io.dcloud.h592cfd6d.hmm.view.adapter.CoreAdapter;
import io.dcloud.h592cfd6d.hmm.view.adapter.LearnFutureAdapter;
import io.dcloud.h592cfd6d.hmm.view.adapter.LearnPlanAdapter;
import io.dcloud.h592cfd6d.hmm.view.customview.FlowLayout;
import io.dcloud.h592cfd6d.hmm.view.customview.LoadingLayout;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.dialog.CoreDetailDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Fragment that holds the section containers, their lists and their adapters. Most adapters are
 * created on the first non-empty response and then reused with setNewData; the learning plan
 * adapter is rebuilt on every response.
 */
public class StudyFragment extends BaseFragment {


    private TextView tv_study_head;
    private LinearLayout model_learn_plan;
    private LinearLayout model_core;
    private LinearLayout model_learn_future;
    private LinearLayout model_all_topic;
    private LinearLayout model_hot_lesson;

    private RecyclerView rv_study_learn;
    private RecyclerView rv_study_core;
    private RecyclerView rv_learn_future;
    private RecyclerView rv_all_topic;
    private LoadingLayout ll_study;

    private TextView tv_study_plan_title;
    private TextView tv_study_core_title;
    private TextView tv_study_learn_future_title;
    private TextView tv_study_all_topic_title;
    private TextView tv_study_hot_lesson_title;


    private TitleBuilder titleBuilder;
    private LearnPlanAdapter learnPlanAdapter;
    private CoreAdapter coreAdapter;
    private GridLayoutManager futureManager;
    private LearnFutureAdapter learnFutureAdapter;
    private AllTopicAdapter allTopicAdapter;
    private GridLayoutManager topManager;
    private CoreDetailDialog coreDetailDialog;
    /**
     * Filled by getHotLesson and read by index in flatFlow and in each hot lesson click handler.
     */
    private List<HotLessonBean.PopLessonBean> pop_lesson;
    /**
     * Language flag read from SPUtils in switchLanguage; when nothing is stored it is LANGUAGE_EN.
     */
    private int langCode;

    @Override
    public void load() {
        switchLanguage(titleBuilder);
        getLearnPlan();
        getCore();
        getStudyFuture();
        getAllTopic();
        sendStatement();
    }

    /**
     * Refreshes labels and three sections. Unlike load, it skips the learning plan request and
     * sends no visit statement.
     */
    public void reload() {
        switchLanguage(titleBuilder);
        getCore();
        getStudyFuture();
        getAllTopic();
    }

    /**
     * Copies the dump and touch listeners into the inherited fields before the fragment is
     * attached, so they are already set when the views are built.
     */
    public static StudyFragment newInstance(MWebView.onDumpListener dumpListener,
                                            View.OnTouchListener onTouchListener,
                                            View.OnScrollChangeListener onScrollChangeListener) {
        StudyFragment studyFragment = new StudyFragment();
        studyFragment.dumpListener = dumpListener;
        studyFragment.onTouchListener = onTouchListener;
        return studyFragment;
    }

    @Override
    public View initView() {
        // Inflating with a null root returns the layout's own root view, and the fields below are
        // looked up inside it.
        View view = View.inflate(mActivity, R.layout.fragment_study, null);
        ll_study = view.findViewById(R.id.ll_study);
        // type(1) selects the title bar style, and the logo is shown as the title image.
        titleBuilder = new TitleBuilder(mActivity, view).type(1).setTitleImg(R.drawable.ic_logo);
        // Adds top padding to the top_bar view so the bar sits below the status bar.
        StatusBarUtil.setViewTopPadding(mActivity, view, R.id.top_bar);


        // The right title icon triggers a language change. MainActivity.switchLanguage(1) runs
        // only if LanguageUtil reports a true status after postLanguage.
        titleBuilder.setRightIcoListening(view1 -> {
            // The body runs only when ClickUtils.isFastClick() returns true, so this check decides
            // which taps count.
            if (ClickUtils.isFastClick()) {
                LanguageUtil languageUtil = new LanguageUtil();
                languageUtil.setOnCheckStatusListener(status -> {
                    if (status) {
                        //切换语言
                        ((MainActivity) mActivity).switchLanguage(1);
                    }
                });
                languageUtil.postLanguage(null);
            }

        });


        tv_study_head = view.findViewById(R.id.tv_study_head);
        model_learn_plan = view.findViewById(R.id.model_learn_plan);
        tv_study_plan_title = view.findViewById(R.id.tv_study_plan_title);
        rv_study_learn = view.findViewById(R.id.rv_study_learn);
        rv_study_learn.setLayoutManager(new LinearLayoutManager(mActivity));
        // Draws a 1dp divider below every plan row except the last. With 3 rows, rows 0 and 1 get
        // a line and row 2 gets none. It reads learnPlanAdapter when it draws, so it only has rows
        // to measure once getLearnPlan has set the adapter.
        rv_study_learn.addItemDecoration(new UniversalItemDecoration(20, 20) {
            @Override
            public Decoration getItemOffsets(int position) {
                if (position == learnPlanAdapter.getData().size() - 1) return null;
                ColorDecoration decoration = new ColorDecoration();
                decoration.bottom = DisplayUtils.dp2px(mActivity, 1);
                decoration.decorationColor = Color.parseColor("#FFF0F4F4");
                return decoration;
            }
        });
        // Nested scrolling is off and focus is refused so the outer scroll container does the
        // scrolling and the list does not pull focus when it lays out.
        rv_study_learn.setNestedScrollingEnabled(false);
        rv_study_learn.setFocusable(false);
        model_core = view.findViewById(R.id.model_core);
        rv_study_core = view.findViewById(R.id.rv_study_core);
        tv_study_core_title = view.findViewById(R.id.tv_study_core_title);
        rv_study_core.setLayoutManager(new LinearLayoutManager(mActivity));
        // Same divider rule as the plan list: 1dp under each core row except the last, read from
        // coreAdapter when it draws.
        rv_study_core.addItemDecoration(new UniversalItemDecoration(20, 20) {
            @Override
            public Decoration getItemOffsets(int position) {
                if (position == coreAdapter.getData().size() - 1) return null;
                ColorDecoration decoration = new ColorDecoration();
                decoration.bottom = DisplayUtils.dp2px(mActivity, 1);
                decoration.decorationColor = Color.parseColor("#FFF0F4F4");
                return decoration;
            }
        });
        rv_study_core.setNestedScrollingEnabled(false);
        rv_study_core.setFocusable(false);
        model_learn_future = view.findViewById(R.id.model_learn_future);
        tv_study_learn_future_title = view.findViewById(R.id.tv_study_learn_future_title);
        rv_learn_future = view.findViewById(R.id.rv_learn_future);
        // No layout manager is set here. flatStudyFuture and flatTopic attach a two-column grid
        // when their first data arrives.
        rv_learn_future.setNestedScrollingEnabled(false);
        rv_learn_future.setFocusable(false);
        model_all_topic = view.findViewById(R.id.model_all_topic);
        tv_study_all_topic_title = view.findViewById(R.id.tv_study_all_topic_title);
        rv_all_topic = view.findViewById(R.id.rv_all_topic);
        rv_all_topic.setNestedScrollingEnabled(false);
        rv_all_topic.setFocusable(false);
        return view;
    }

    @Override
    protected void initData() {
        // The whole screen shows loading until a request callback calls hide or showError.
        ll_study.showLoading();
        // Tapping the search hint opens the "/hmm/search" route through MainActivity.
        tv_study_head.setOnClickListener(v -> {
            ((MainActivity) mActivity).toActivity("/hmm/search");
        });
        // Retry shows loading again and repeats the full load, including the statement report.
        ll_study.setRetryListener(() -> {
            ll_study.showLoading();
            load();
        });
    }

    @Override
    public void switchLanguage(TitleBuilder builder) {
        super.switchLanguage(builder);
        if (coreDetailDialog != null && coreDetailDialog.isShowing()) {
            coreDetailDialog.dismiss();
        }
        langCode = SPUtils.getInt(mActivity, "language_flag", Constants.LANGUAGE_EN);
        if (langCode == Constants.LANGUAGE_EN) {
            tv_study_head.setText(getString(R.string.search_hint_en));
            tv_study_plan_title.setText(getString(R.string.study_learn_plan_en));
            tv_study_core_title.setText(getString(R.string.study_core_en));
            tv_study_learn_future_title.setText(getString(R.string.study_learn_future_en));
            tv_study_all_topic_title.setText(getString(R.string.study_all_topic_en));
        } else {
            tv_study_head.setText(getString(R.string.search_hint));
            tv_study_plan_title.setText(getString(R.string.study_learn_plan));
            tv_study_core_title.setText(getString(R.string.study_core));
            tv_study_learn_future_title.setText(getString(R.string.study_learn_future));
            tv_study_all_topic_title.setText(getString(R.string.study_all_topic));
        }

    }

    /*
    学习计划
     */
    private void getLearnPlan() {
        // FIRST_CACHE_THEN_REQUEST delivers a cached body first, if one exists, and then the
        // network body. So onSuccess can run twice, and each run builds a new LearnPlanAdapter.
        OkGo.<String>get(Constants.API_LEARN_PLAN)
                .headers("api-token", SPUtils.getToken())
                .cacheKey(Constants.API_LEARN_PLAN)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new CustomCallBack() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        Type baseBeanType = new TypeToken<BaseBean<List<LearnPlanBean>>>() {
                        }.getType();
                        BaseBean<List<LearnPlanBean>> baseBean =
                                gson.fromJson(response.body(), baseBeanType);
                        // Only code 1 is handled. For any other code the section and the loading
                        // layout are left as they are.
                        if (baseBean.getCode() == 1) {
                            if (baseBean.getData() == null || baseBean.getData().size() == 0) {
                                model_learn_plan.setVisibility(View.GONE);
                            } else {
                                //有数据再展示
                                model_learn_plan.setVisibility(View.VISIBLE);
                                learnPlanAdapter = new LearnPlanAdapter(R.layout.item_study_learn_plan, baseBean.getData());
                                rv_study_learn.setAdapter(learnPlanAdapter);

                                learnPlanAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                                        // Opens the learning path for the clicked bean's pathId.
                                        toDetail(DetailType.LEARN_PLAN, ((LearnPlanBean) adapter.getItem(i)).getPathId());
                                    }
                                });
                            }
                            // Any successful section hides the shared loading layout, even while
                            // other requests are still running.
                            ll_study.hide();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Any failure shows the shared error view, even if other sections already
                        // loaded. Retry then reloads all of them.
                        ll_study.showError(null);
                    }
                });
    }

    /*
     核心概念 首次展示的数据
     */
    private void getCore() {
        // REQUEST_FAILED_READ_CACHE tries the network first and uses the cached body only when the
        // request fails.
        OkGo.<String>get(Constants.API_CORE)
                .headers("api-token", SPUtils.getToken())
                .cacheKey(Constants.API_CORE)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new CustomCallBack() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        Type baseBeanType = new TypeToken<BaseBean<List<CoreBean>>>() {
                        }.getType();
                        BaseBean<List<CoreBean>> baseBean =
                                gson.fromJson(response.body(), baseBeanType);
                        if (baseBean.getCode() == 1) {
                            if (baseBean.getData() == null || baseBean.getData().size() == 0) {
                                model_core.setVisibility(View.GONE);
                            } else {
                                //有数据再展示
                                model_core.setVisibility(View.VISIBLE);


                                // The adapter is created once. Later responses swap in new data,
                                // and 300 ms later the module container is invalidated so it
                                // redraws with the new rows.
                                if (coreAdapter == null) {
                                    coreAdapter = new CoreAdapter(R.layout.item_study_learn_plan, baseBean.getData());
                                    rv_study_core.setAdapter(coreAdapter);
                                } else {
                                    coreAdapter.setNewData(baseBean.getData());
                                    rv_study_core.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            model_core.postInvalidate();
                                        }
                                    }, 300);
                                }


                                // The click listener is set again on every response and replaces
                                // the earlier one.
                                coreAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                                        // A new dialog is made for each click and kept in
                                        // coreDetailDialog so switchLanguage and toDetail can
                                        // dismiss it. In itemClick, type 3 opens a learning path,
                                        // type 1 opens a topic, and other types do nothing.
                                        coreDetailDialog = new CoreDetailDialog(mActivity, (CoreBean) adapter.getItem(i)) {
                                            @Override
                                            public void itemClick(int pathId, int type) {
                                                if (type == 3) {
                                                    //3路径
                                                    toDetail(DetailType.LEARN_PLAN, pathId);
                                                } else if (type == 1) {
                                                    //1话题
                                                    toDetail(DetailType.ALL_TOPIC, pathId);
                                                }
                                            }
                                        };
                                        coreDetailDialog.setAnimationStyle(R.style.verticalHd_Animation);
                                        // On API 24 the dialog is placed at an absolute position.
                                        // x leaves a fifth of the screen width: 1080 - (int)(1080
                                        // * 0.8) = 216. y is the bottom edge of the title
                                        // container in window coordinates.
                                        if (Build.VERSION.SDK_INT == 24) {
                                            int xOffset = DisplayUtils.getScreenWidth(mActivity) - (int) (DisplayUtils.getScreenWidth(mActivity) * 0.8);
                                            View contain = titleBuilder.getContain(mActivity, getView());
                                            int[] location = new int[2];
                                            contain.getLocationInWindow(location);
                                            int y = location[1] + contain.getMeasuredHeight();
                                            coreDetailDialog.showAtLocation(titleBuilder.getContain(mActivity, getView()), Gravity.NO_GRAVITY, xOffset, y);
                                            coreDetailDialog.update();
                                        } else {


                                            // On other API levels the dialog drops down from the
                                            // title container. Its height reaches from the
                                            // container's vertical center to the screen bottom:
                                            // screen 1920 with centerY 100 gives 1820.
                                            View contain = titleBuilder.getContain(mActivity, getView());

                                            Rect r = new Rect();
                                            contain.getGlobalVisibleRect(r);
                                            Resources resources = contain.getResources();
                                            DisplayMetrics dm = resources.getDisplayMetrics();
                                            int screenHeight = dm.heightPixels;
                                            int dropHeight = screenHeight - r.centerY();
                                            // Above API 24 (N), and when SystemUtil.isEmui() is
                                            // false, the status bar height is added to the drop
                                            // height.
                                            if (!SystemUtil.isEmui() && Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                                                dropHeight += StatusBarUtil.getStatusBarHeight(mActivity);
                                            }
                                            coreDetailDialog.setHeight(dropHeight);
                                            coreDetailDialog.showAsDropDown(contain, 0, 0, Gravity.BOTTOM | Gravity.RIGHT);
                                        }
                                    }
                                });

                            }
                            ll_study.hide();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ll_study.showError(null);
                    }
                });
    }

    /*
     常学课程 首次展示的数据
     */
    private void getHotLesson() {
        // No cache is used here. SystemUtil.getStatus checks the raw body before Gson parses it,
        // and nothing happens when it returns false.
        OkGo.<String>get(Constants.API_HOT_LESSON)
                .headers("api-token", SPUtils.getToken())
                .execute(new CustomCallBack() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        Type baseBeanType = new TypeToken<BaseBean<HotLessonBean>>() {
                        }.getType();
                        boolean status = SystemUtil.getStatus(response.body());
                        if (status) {
                            BaseBean<HotLessonBean> baseBean = gson.fromJson(response.body(), baseBeanType);
                            if (baseBean.getCode() == 1) {
                                //有数据再展示
                                if (baseBean.getData().getPop_lesson() == null || baseBean.getData().getPop_lesson().size() == 0) {
                                    model_hot_lesson.setVisibility(View.GONE);
                                } else {
                                    model_hot_lesson.setVisibility(View.VISIBLE);
                                    // The lesson list is stored in the field before flatFlow runs,
                                    // because flatFlow and its click handlers read it from there.
                                    pop_lesson = baseBean.getData().getPop_lesson();
                                    ll_study.hide();
                                    flatFlow(langCode);
                                }

                            }
                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ll_study.showError(null);
                    }
                });
    }


    /**
     * Fills the flow layout in one of two ways. If it has no children, one item view is inflated
     * per lesson. Otherwise the existing children are relabeled in place. Both paths run as posted
     * Runnables, after the layout's pending work.
     */
    private void flatFlow(int langCode) {
        if (pop_lesson == null || pop_lesson.size() == 0) {
            return;
        }
        if (fl_study_hot_lesson.getChildCount() == 0) {
            fl_study_hot_lesson.post(new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < pop_lesson.size(); i++) {

                        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_hot_lesson, null);
                        // Index i picks the background from colorBack: item 0 gets the first
                        // drawable, item 1 the second, and so on.
                        view.findViewById(R.id.ll_item_hot_lesson).setBackgroundResource(colorBack[i]);
                        TextView tv_item_hot_lesson_title = view.findViewById(R.id.tv_item_hot_lesson_title);
                        tv_item_hot_lesson_title.setText(pop_lesson.get(i).getTitleName());
                        // Java lambdas and inner classes can only capture effectively final
                        // locals, so the index is copied for the click handler.
                        int finalI = i;
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The lesson id arrives as a String. Integer.parseInt throws
                                // NumberFormatException if it is not a plain integer.
                                toDetail(DetailType.POP_LESSON, Integer.parseInt(pop_lesson.get(finalI).getLesson_id()));
                            }
                        });
                        fl_study_hot_lesson.addView(view);

                    }
                    fl_study_hot_lesson.postInvalidate();
                }
            });

        } else {
            fl_study_hot_lesson.post(new Runnable() {
                @Override
                public void run() {
                    // Relabels existing children by position, so it relies on pop_lesson having at
                    // least as many entries as the layout has children.
                    for (int i = 0; i < fl_study_hot_lesson.getChildCount(); i++) {
                        View childAt = fl_study_hot_lesson.getChildAt(i);
                        childAt.findViewById(R.id.ll_item_hot_lesson).setBackgroundResource(colorBack[i]);
                        TextView tv_item_hot_lesson_title = childAt.findViewById(R.id.tv_item_hot_lesson_title);
                        tv_item_hot_lesson_title.setText(pop_lesson.get(i).getTitleName());
                    }
                    // A new title can change an item's width, so the flow layout is laid out again
                    // and not just redrawn.
                    fl_study_hot_lesson.requestLayout();
                    fl_study_hot_lesson.invalidate();
                }
            });


        }
    }

    private FlowLayout fl_study_hot_lesson;
    /**
     * Six background drawables, chosen by item position in flatFlow.
     */
    final int colorBack[] = {R.drawable.shape_hot_lesson_red,
            R.drawable.shape_hot_lesson_yellow,
            R.drawable.shape_hot_lesson_orange,
            R.drawable.shape_hot_lesson_blue,
            R.drawable.shape_hot_lesson_dark,
            R.drawable.shape_hot_lesson_green,};

    /*
    学习轨迹
     */
    private void getStudyFuture() {
        // Network first, and the cached body only when the request fails, the same as getCore.
        OkGo.<String>get(Constants.API_LEARN_FUTURE)
                .cacheKey(Constants.API_LEARN_FUTURE)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .headers("api-token", SPUtils.getToken())
                .execute(new CustomCallBack() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        Type baseBeanType = new TypeToken<BaseBean<List<LearnFutureBean>>>() {
                        }.getType();
                        BaseBean<List<LearnFutureBean>> baseBean =
                                gson.fromJson(response.body(), baseBeanType);
                        if (baseBean.getCode() == 1) {
                            List<LearnFutureBean> data = baseBean.getData();
                            //有数据再展示
                            if (data == null || data.size() == 0) {
                                model_learn_future.setVisibility(View.GONE);
                            } else {
                                model_learn_future.setVisibility(View.VISIBLE);
                                flatStudyFuture(data);
                            }
                            // Like the other sections, a code 1 response hides the shared loading
                            // layout whether or not this section had data.
                            ll_study.hide();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ll_study.showError(null);
                    }
                });
    }

    private void flatStudyFuture(List<LearnFutureBean> data) {
        // Only parents with at least one sub option are kept, and their sub options become their
        // expandable children. getSub_option() must not return null, because size() is called on
        // it directly.
        ArrayList<MultiItemEntity> mRes = new ArrayList<>();
        List<LearnFutureBean.SubOptionBean> sub_option;
        for (LearnFutureBean res : data) {
            //计算出来的数据才可以展示
            sub_option = res.getSub_option();
            if (sub_option.size() > 0) {
                res.setSubItems(sub_option);
                mRes.add(res);
            }
        }

        // If every parent was dropped, the section hides itself even though the response had data.
        if (mRes.size() == 0) {
            model_learn_future.setVisibility(View.GONE);
            return;
        }
        //刷新数据
        if (learnFutureAdapter == null) {
            learnFutureAdapter = new LearnFutureAdapter(mRes);
            futureManager = new GridLayoutManager(mActivity, 2);
            // Parent rows span both columns and children (view type 2) take one column each. A
            // parent with 3 children fills one full-width row, then a row of two children, then a
            // row with one child.
            futureManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // child items (type 2) take one column, parents span the full row
                    return learnFutureAdapter.getItemViewType(position) == 2 ? 1 : futureManager.getSpanCount();
                }
            });
            rv_learn_future.addItemDecoration(new UniversalItemDecoration(0, 0) {
                @Override
                public Decoration getItemOffsets(int position) {

                    // Draws a 1dp divider only under parent rows (item type 1), and never under
                    // the last row or a position of -1.
                    if (position == learnFutureAdapter.getData().size() - 1 || position == -1)
                        return null;
                    ColorDecoration decoration = new ColorDecoration();
                    if (Objects.requireNonNull(learnFutureAdapter.getItem(position)).getItemType() == 1) {
                        decoration.bottom = DisplayUtils.dp2px(mActivity, 1);
                        decoration.decorationColor = Color.parseColor("#FFF7F7F7");
                        return decoration;
                    }
                    return null;

                }
            });
            // The adapter and the grid manager are attached once. Later calls reuse them.
            rv_learn_future.setAdapter(learnFutureAdapter);
            rv_learn_future.setLayoutManager(futureManager);
        } else {
            learnFutureAdapter.setNewData(mRes);
            // After new data is set, the module container is invalidated 300 ms later, as in
            // getCore.
            rv_learn_future.postDelayed(new Runnable() {
                @Override
                public void run() {
                    model_learn_future.postInvalidate();
                }
            }, 300);

        }
        // Expands every parent on each call, so children show as flat rows both on first load and
        // after setNewData.
        learnFutureAdapter.expandAll();
        learnFutureAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Only child rows open a learning path. Taps on parent rows are ignored.
                if (adapter.getItemViewType(i) == 2) {
                    LearnFutureBean.SubOptionBean item = (LearnFutureBean.SubOptionBean) adapter.getItem(i);
                    toDetail(DetailType.LEARN_PLAN, item.getPathId());
                }
            }
        });


    }

    /*
 所有话题
  */
    private void getAllTopic() {
        // Cache first, then network, so onSuccess can run twice. The adapter is reused on the
        // second run.
        OkGo.<String>get(Constants.API_ALL_TOPIC)
                .cacheKey(Constants.API_ALL_TOPIC)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .headers("api-token", SPUtils.getToken())

                .execute(new CustomCallBack() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        Gson gson = new Gson();
                        Type baseBeanType = new TypeToken<BaseBean<List<AllTopicBean>>>() {
                        }.getType();
                        BaseBean<List<AllTopicBean>> baseBean =
                                gson.fromJson(response.body(), baseBeanType);
                        if (baseBean.getCode() == 1) {
                            List<AllTopicBean> data = baseBean.getData();
                            //有数据再展示
                            if (data == null || data.size() == 0) {
                                model_all_topic.setVisibility(View.GONE);
                            } else {
                                model_all_topic.setVisibility(View.VISIBLE);

                                //grid
                                flatTopic(data);
                            }

                        }
                        // Unlike the other sections, the loading layout is hidden here even when
                        // the response code is not 1.
                        ll_study.hide();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ll_study.showError(null);
                    }
                });
    }

    private void flatTopic(List<AllTopicBean> data) {
        // Each topic group's topic list becomes its expandable children. Empty groups are kept and
        // show as a parent row with no children.
        for (AllTopicBean allTopicBean : data) {
            allTopicBean.setSubItems(allTopicBean.getTopic());
        }
        if (allTopicAdapter == null) {
            allTopicAdapter = new AllTopicAdapter(data);
            topManager = new GridLayoutManager(mActivity, 2);
            topManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // child items (type 2) take one column, parents span the full row
                    return allTopicAdapter.getItemViewType(position) == 2 ? 1 : topManager.getSpanCount();
                }
            });
            // A 1dp divider is drawn between rows of the topic grid.
            rv_all_topic.addItemDecoration(new RecycleViewDriver(mActivity, 0, DisplayUtils.dp2px(mActivity,1), Color.parseColor("#FFF7F7F7")));
            rv_all_topic.setAdapter(allTopicAdapter);
            rv_all_topic.setLayoutManager(topManager);
        } else {
            allTopicAdapter.setNewData(data);

        }
        allTopicAdapter.expandAll();
        allTopicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // A child row opens its topic only when isShow() is true. Other taps do nothing.
                if (adapter.getItemViewType(i) == 2 && ((AllTopicBean.TopicBean) adapter.getItem(i)).isShow()) {
                    toDetail(DetailType.ALL_TOPIC, ((AllTopicBean.TopicBean) adapter.getItem(i)).getTopic_id());
                }
            }
        });


    }

    private void toDetail(DetailType type, int pathId) {
        StringBuilder stringBuilder = new StringBuilder("file:///android_asset/index.html#");
        stringBuilder.append("/");
        switch (type) {
            case LEARN_PLAN:
                stringBuilder.append("learningpath?id=" + pathId);
                break;
            case CORE_DETAIL:
                stringBuilder.append("topicdetail?id=" + pathId);
                break;
            case POP_LESSON:
                stringBuilder.append("content?lesson=" + pathId);
                break;
            case ALL_TOPIC:
                stringBuilder.append("topicdetail?id=" + pathId);
                break;
        }
        // An open core dialog is closed before leaving, so it is not left showing over this
        // screen.
        if (coreDetailDialog != null && coreDetailDialog.isShowing()) {
            coreDetailDialog.dismiss();
        }
        // Every route above already has a query string, so the flag is joined with &.
        stringBuilder.append("&isAndroid=1");
        ((BaseActivity) mActivity).toActivity("/hmm/common", stringBuilder.toString());

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 访问事件上报
     */
    public void sendStatement() {
        // Builds a type 1 statement for this page from MainActivity's current title and the stored
        // language. The previous path and title are used as the context parent. It is sent with a
        // null second argument.
        MainActivity mainActivity = (MainActivity) mActivity;
        String object = new StatementObjectUtils.StatementBuilder()
                .type(1)
                .setObjectName(mainActivity.getTitleText(), SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_EN))
                .setObjectId("file:///android_asset/index.html#/source?tab=1&isAndroid=1")
                .setContextParent(mainActivity.getLastPath(), mainActivity.getLastTitle(), SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_EN), "page")
                .create();
        StatementHttpUtil.sendStatementData(object, null);

    }

    /**
     * Builds a type 2 statement for the tab=0 page and only returns it as a String. Nothing is
     * sent here.
     */
    public String getStatement() {

        MainActivity mainActivity = (MainActivity) mActivity;

        return new StatementObjectUtils.StatementBuilder()
                .type(2)
                .setObjectId("file:///android_asset/index.html#/source?tab=0&isAndroid=1")
                .create();
    }

    /**
     * Chooses the route that toDetail appends to the page URL.
     */
    enum DetailType {
        LEARN_PLAN,
        CORE_DETAIL,
        POP_LESSON,
        ALL_TOPIC

    }
}
