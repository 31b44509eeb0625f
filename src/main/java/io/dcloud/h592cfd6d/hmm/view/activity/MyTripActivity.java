/*
 * Shows the user's collected lessons and insights, fetched from the server, as a list. Tapping a
 * row opens it in a web page, and its action sheet either removes it from the collection or opens
 * its topic. onCreate builds the views, sets the title language, starts the first load, wires the
 * listeners and registers a broadcast receiver. initData reloads the list and is called again by
 * pull-to-refresh, the retry button, that broadcast and a language change. A removal runs
 * loseCollected, then loseLesson or loseInsight; on a good reply that drops the row from the
 * adapter and sends a matching lesson or insight statement. A row counts as a lesson when its
 * insight category is null.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.MyTripBean;
import io.dcloud.h592cfd6d.hmm.bean.TitleBean;
import io.dcloud.h592cfd6d.hmm.bean.statement.Definition;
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
import io.dcloud.h592cfd6d.hmm.view.adapter.MyTripAdapter;
import io.dcloud.h592cfd6d.hmm.view.customview.LoadingLayout;
import io.dcloud.h592cfd6d.hmm.view.customview.MaterialHeader;
import io.dcloud.h592cfd6d.hmm.view.dialog.ActionSheetDialog;

import java.util.List;

/*******************************************************
 *
 * @describe: 我的足迹
 *
 ******************************************************/
@Route(path = "/hmm/mytrip")
public class MyTripActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView rv_my_trip;

    /**
     * Null until the first successful load creates it, and reused after that; switchLanguage
     * checks for null to decide whether a reload is needed.
     */
    private MyTripAdapter myTripAdapter;
    private LinearLayoutManager manager;
    private TitleBuilder titleBuilder;
    /**
     * Read from the launching intent's "titleData" extra; switchLanguage dereferences it, so the
     * activity expects that extra to be present.
     */
    private TitleBean titleData;//标题接收数据
    /**
     * Language code as of the last switchLanguage; onRestart compares against it, and the
     * empty-state and action-sheet texts choose English or Chinese by it.
     */
    private int langCode;
    /**
     * Overlay over the list that shows the empty state, the error state with its retry listener,
     * or nothing once hidden.
     */
    private LoadingLayout ll_mytrip;
    /**
     * Pull-to-refresh container; load-more is turned off in initView, so only a pull triggers a
     * reload from here.
     */
    private SmartRefreshLayout sw_my_trip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: initView creates titleBuilder and reads titleData, which
        // switchLanguage needs, and switchLanguage sets langCode before initData's callbacks use
        // it for the empty text.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trip);
        StatusBarUtil.setTransparentForImageView(this, null);
        initView();
        switchLanguage();
        initData();
        initListener();
        sendStatementData(1);
        // Any broadcast with action "com.hmm.loadcollect" reloads the list for as long as the
        // activity lives; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hmm.loadcollect");
        registerReceiver(collectReceiver, intentFilter);
    }

    /**
     * Created as a field initializer, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver collectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    };

    /***
     * 初始化View
     */
    private void initView() {
        StatusBarUtil.setViewTopPadding(this, R.id.top_bar);
        titleBuilder = new TitleBuilder(this).setLeftIco(getString(R.string.icon_back)).setMidIco(getString(R.string.icon_source)).type(1);
        titleData = (TitleBean) getIntent().getSerializableExtra("titleData");
        rv_my_trip = findViewById(R.id.rv_my_trip);
        ll_mytrip = findViewById(R.id.ll_mytrip);
        sw_my_trip = findViewById(R.id.sw_my_trip);
        sw_my_trip.setEnableHeaderTranslationContent(true);
        // The cast assumes the layout's refresh header is a MaterialHeader; any other header type
        // would throw a ClassCastException here.
        MaterialHeader refreshHeader = (MaterialHeader) sw_my_trip.getRefreshHeader();
        refreshHeader.setColorSchemeColors(getColor(R.color.red));
        refreshHeader.setShowBezierWave(false);
        sw_my_trip.setEnableLoadMore(false);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_my_trip.setLayoutManager(manager);
    }

    /**
     * 语言切换
     */
    private void switchLanguage() {
        // The stored language is read fresh here, so each call follows the latest choice and
        // updates langCode for later checks.
        langCode = SPUtils.getLang();
        if (langCode == Constants.LANGUAGE_EN) {
            titleBuilder.setRightIco(getString(R.string.icon_en)).setTitleText(titleData.titleEn);
        } else {
            titleBuilder.setRightIco(getString(R.string.icon_ch)).setTitleText(titleData.titleCN);
        }
        // A non-null adapter means an earlier load succeeded, so a language change refetches the
        // list. On the first call from onCreate it is still null, and onCreate calls initData
        // itself.
        if (myTripAdapter != null) {
            initData();
        }
        // Redraws an empty or error overlay that is already showing, so its text follows the new
        // language.
        if (ll_mytrip.isEmpty()) {
            ll_mytrip.
                    showEmpty(R.mipmap.collect_empty, getString(langCode == Constants.LANGUAGE_EN ? R.string.empty_collect_en : R.string.empty_collect_cn));
        }
        if (ll_mytrip.isError()) {
            ll_mytrip.showError(null);
        }

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The progress dialog is dismissed on both the success and the error path.
        showWaitProgressDialog();
        OkGo.<String>post(Constants.API_MY_COMMENT)
                .params("type", 9)
                .params("version", 249)
                .headers("api-token", SPUtils.getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dismissWaitProgressDialog();
                        // SystemUtil.getStatus judges the reply body; a false status goes to
                        // onError below, so it shows the same error overlay and message as a
                        // network failure.
                        if (SystemUtil.getStatus(response.body())) {
                            String jsData = SystemUtil.getJsData(response.body());
                            // getJsData extracts the payload, which Gson maps to MyTripBean;
                            // content may come back null.
                            List<MyTripBean.ContentBean> content = new Gson().fromJson(jsData, MyTripBean.class).getContent();
                            // The overlay is hidden first and shown again only when the list is
                            // empty, so a good reply clears an earlier error state.
                            ll_mytrip.hide();
                            sw_my_trip.finishRefresh(300);
                            // A null or empty list shows the empty overlay, but the adapter below
                            // is still created or updated with that content.
                            if (content == null || content.size() == 0) {
                                ll_mytrip.showEmpty(R.mipmap.collect_empty, getString(langCode == Constants.LANGUAGE_EN ? R.string.empty_collect_en : R.string.empty_collect_cn));
                            }
                            // The decoration is added only when the adapter is first created;
                            // adding it on every refresh would stack another divider offset each
                            // time.
                            if (myTripAdapter == null) {
                                myTripAdapter = new MyTripAdapter(R.layout.item_my_trip, content);
                                rv_my_trip.setAdapter(myTripAdapter);
                                rv_my_trip.addItemDecoration(new UniversalItemDecoration(16, 16) {
                                    @Override
                                    public Decoration getItemOffsets(int position) {
                                        // Every row gets a 1 dp bottom line in colour #F8FAFA.
                                        ColorDecoration decoration = new ColorDecoration();
                                        //下划线
                                        decoration.bottom = DisplayUtils.dp2px(MyTripActivity.this, 1);
                                        decoration.decorationColor = Color.parseColor("#F8FAFA");
                                        return decoration;
                                    }
                                });
                                myTripAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
                            } else {
                                // Later loads replace the adapter's whole data set with the fresh
                                // list.
                                myTripAdapter.setNewData(content);
                            }
                            // Both listeners are set again on each successful load; the adapter
                            // calls this activity for row taps and for taps on child views.
                            myTripAdapter.setOnItemChildClickListener(MyTripActivity.this);
                            myTripAdapter.setOnItemClickListener(MyTripActivity.this);
                        } else {
                            onError(response);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The overlay shows its error state, with the retry listener from
                        // initListener attached.
                        super.onError(response);
                        sw_my_trip.finishRefresh();
                        ll_mytrip.showError(null);
                        dismissWaitProgressDialog();
                        netErrorMsg();
                    }

                });
    }

    /**
     * 监听事件
     */
    private void initListener() {
        titleBuilder.setLeftIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFinish();
            }
        }).setMidIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mid icon opens the main activity with flag MAIN_SOURCE in the bundle.
                Bundle bundle = new Bundle();
                bundle.putInt("flag", Constants.MAIN_SOURCE);
                toActivity("/main/activity", bundle);
            }
        }).setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LanguageUtil posts the language choice; only when it reports success does
                // switchLanguage re-title the screen and reload the list.
                LanguageUtil languageUtil = new LanguageUtil();
                languageUtil.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
                    @Override
                    public void checkStatus(boolean isSuccess) {
                        if (isSuccess) {
                            switchLanguage();
                        }
                    }
                });
                languageUtil.postLanguage(null);
            }
        });
        // A pull refetches the list; initData's callbacks end the refresh animation.
        sw_my_trip.
                setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshlayout) {
                        initData();
                    }
                });
        // The error overlay's retry button runs the same load again.
        ll_mytrip.setRetryListener(new LoadingLayout.onRetryListener() {
            @Override
            public void onRetry() {
                initData();
            }
        });
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Both sheet actions use the row captured at this tap.
        MyTripBean.ContentBean contentBean = (MyTripBean.ContentBean) adapter.getItem(position);
        switch (view.getId()) {
            // The "more" icon is the only child view handled; it opens a sheet with two items,
            // remove and open topic.
            case R.id.iv_item_trip_more:
                //更多
                new ActionSheetDialog(this).builder().
                        setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setCancelText(langCode == Constants.LANGUAGE_EN ? getString(R.string.cancel_text_en) : getString(R.string.cancel_text))
                        .addSheetItem(langCode == Constants.LANGUAGE_EN ? getString(R.string.my_trip_delete_en) : getString(R.string.my_trip_delete),
                                ActionSheetDialog.SheetItemColor.

                                        Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // On a successful reply, the adapter row holding this
                                        // captured item is removed.
                                        loseCollected(contentBean);
                                    }
                                })
                        .addSheetItem(langCode == Constants.LANGUAGE_EN ? getString(R.string.my_trip_topics_en) : getString(R.string.my_trip_topics), ActionSheetDialog.SheetItemColor.

                                Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                int topic_id = contentBean.getTopic_id();
                                String url = "file:///android_asset/index.html" + "#" + "/topicdetail?" + "id=" + topic_id + "&isAndroid=1";
                                toActivity("/hmm/common", url);
                            }
                        }).show();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Builds a hash route into the bundled index.html from the tapped row and opens it through
        // "/hmm/common".
        MyTripBean.ContentBean contentBean = (MyTripBean.ContentBean) adapter.getItem(position);
        //课程为true
        boolean isLesson = contentBean.getInsight_cate() == null;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("file:///android_asset/index.html").append("#").append("/");
        if (isLesson) {
            stringBuilder.append("content?lesson=").append(contentBean.getLesson_id());
        } else {
            stringBuilder.append("view?id=").append(contentBean.getInsight_id());
            // Only reached when the category is non-null, so unboxing it here cannot meet null;
            // category 3 adds "&com=1".
            if (contentBean.getInsight_cate() == 3) {
                //代表是企业洞察
                stringBuilder.append("&com=1");
            }
        }
        if (stringBuilder.toString().contains("?")) {
            stringBuilder.append("&isAndroid=1");
        } else {
            stringBuilder.append("?isAndroid=1");
        }
        toActivity("/hmm/common", stringBuilder.toString());

    }


    private void loseCollected(MyTripBean.ContentBean contentBean) {
        // The same null-category test as onItemClick picks which endpoint to call.
        boolean isLesson = contentBean.getInsight_cate() == null;
        if (isLesson) {
            //课程
            loseLesson(contentBean);
        } else {
            loseInsight(contentBean);
        }
    }

    /**
     * 取消收藏课程
     */
    private void loseLesson(MyTripBean.ContentBean contentBean) {
        // Posts the lesson id with the token. Only onSuccess is overridden, so a false status or a
        // network failure leaves the row in place and sends no statement.
        OkGo.<String>post(Constants.API_LESSON_COLLECT)
                .headers("api-token", SPUtils.getToken())
                .params("lesson_id", contentBean.getLesson_id())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (SystemUtil.getStatus(response.body())) {
                            // The row is found again by object instead of the tapped position,
                            // because the list may have changed since the tap. If no element
                            // equals the captured item, indexOf gives -1 and nothing is removed.
                            int index = myTripAdapter.getData().indexOf(contentBean);
                            if (index >= 0) {
                                myTripAdapter.remove(index);
                            }
                            // Removing the last row switches the overlay to the empty state.
                            if (myTripAdapter.getData().size() == 0) {
                                ll_mytrip.showEmpty(R.mipmap.collect_empty, getString(langCode == Constants.LANGUAGE_EN ? R.string.empty_collect_en : R.string.empty_collect_cn));
                            }
                            // The statement goes out only after a good reply, and after the list
                            // is updated.
                            sendLessonStatement(contentBean);
                        }
                    }
                });
    }

    /**
     * 取消收藏洞察
     */
    private void loseInsight(MyTripBean.ContentBean contentBean) {
        // Same flow as loseLesson, but it posts the insight id to the insight endpoint.
        OkGo.<String>post(Constants.API_COLLECT_INSIGHT)
                .headers("api-token", SPUtils.getToken())
                .params("id", contentBean.getInsight_id())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (SystemUtil.getStatus(response.body())) {
                            // As in loseLesson, an item that is no longer in the data gives -1 and
                            // is skipped.
                            int index = myTripAdapter.getData().indexOf(contentBean);
                            if (index >= 0) {
                                myTripAdapter.remove(index);
                            }
                            if (myTripAdapter.getData().size() == 0) {
                                ll_mytrip.showEmpty(R.mipmap.collect_empty, getString(langCode == Constants.LANGUAGE_EN ? R.string.empty_collect_en : R.string.empty_collect_cn));
                            }
                            // Sent only on a good reply, with the captured row's insight fields.
                            sendInsightStatement(contentBean);
                        }
                    }
                });
    }

    /**
     * 洞察取消收藏
     */
    private void sendInsightStatement(MyTripBean.ContentBean contentBean) {
        // Builds an xAPI-style statement of type 9 whose object is the insight, with titles in
        // both languages and an empty English description. Its extensions carry the insight type
        // and topic name, and its parent activity is chosen by the insight category.
        StatementObjectUtils.StatementBuilder builder = new StatementObjectUtils.StatementBuilder()
                .type(9).
                setObjectId("http://www.learning.example/hmmchina/xapi/insight/" + contentBean.getInsight_id());
        io.dcloud.h592cfd6d.hmm.bean.statement.Object object = builder.getObject();
        Definition.Name name = new Definition.Name();
        name.setZhCN(contentBean.getZh_insight_title());
        name.setEnUS(contentBean.getEn_insight_title());
        Definition.Name description = new Definition.Name();
        description.setEnUS("");
        JsonObject extension = new JsonObject();
        JsonObject insightType = new JsonObject();
        JsonObject topicName = new JsonObject();
        // Insight types 1 to 4 get labels in both languages; any other type gets empty strings
        // under both keys.
        switch (contentBean.getInsight_type()) {
            case 1:
                insightType.addProperty("en-US", "pdf Insight");
                insightType.addProperty("zh-CN", "pdf 洞察");
                break;
            case 2:
                insightType.addProperty("en-US", "news Insight");
                insightType.addProperty("zh-CN", "新闻洞察");
                break;
            case 3:
                insightType.addProperty("en-US", "video Insight");
                insightType.addProperty("zh-CN", "视频洞察");
                break;
            case 4:
                insightType.addProperty("en-US", "audio Insight");
                insightType.addProperty("zh-CN", "音频洞察");
                break;
            default:
                insightType.addProperty("en-US", "");
                insightType.addProperty("zh-CN", "");
                break;
        }
        topicName.addProperty("en-US", contentBean.getEn_topic_name());
        topicName.addProperty("zh-CN", contentBean.getZh_topic_name());
        extension.add("http://www.learning.example/xapi/extensions/insighttype", insightType);
        extension.add("http://www.learning.example/xapi/extensions/topicname", topicName);
        Definition definition = new Definition();
        definition.setName(name);
        definition.setDescription(description);
        definition.setType("http://activitystrea.ms/schema/1.0/article");
        definition.setExtensions(extension);
        object.setDefinition(definition);
        builder.setObject(object);
        // The parent is built on its own and passed to the builder as a Gson JSON string, not as
        // an object.
        io.dcloud.h592cfd6d.hmm.bean.statement.Object parent = new io.dcloud.h592cfd6d.hmm.bean.statement.Object();
        parent.setObjectType("Activity");
        parent.setType("http://activitystrea.ms/schema/1.0/article");
        String id = "http://www.learning.example/hmmchina/xapi/";
        Definition definition1 = new Definition();
        Definition.Name name1 = new Definition.Name();
        // Switching on the boxed category unboxes it; callers reach this method only with a
        // non-null category. For example, 2 makes the id ".../hmmchina/xapi/globalinsight", while
        // any value outside 1 to 3 keeps the bare base id and an unset name.
        switch (contentBean.getInsight_cate()) {
            case 1:
                id = id + "chinainsight";
                name1.setZhCN("中国洞察");
                name1.setEnUS("China Insight");
                break;
            case 2:
                id = id + "globalinsight";
                name1.setZhCN("全球洞察");
                name1.setEnUS("Global Insight");
                break;
            case 3:
                id = id + "companyinsight";
                name1.setZhCN("企业洞察");
                name1.setEnUS("Company Insight");
                break;
        }
        definition1.setName(name1);
        parent.setDefinition(definition1);
        parent.setId(id);
        builder.setParentData(new Gson().toJson(parent));
        StatementHttpUtil.sendStatementData(builder.create(), null);
    }

    /**
     * 课程发送取消收藏
     */
    private void sendLessonStatement(MyTripBean.ContentBean contentBean) {
        // Builds the lesson statement: the object id is the lesson URL, the name is given in both
        // languages, and the parent is the lesson's topic.
        StatementObjectUtils.StatementBuilder builder = new StatementObjectUtils.StatementBuilder()
                .type(9).
                setObjectId("http://www.learning.example/hmmchina/content?lesson=" + contentBean.getLesson_id());
        io.dcloud.h592cfd6d.hmm.bean.statement.Object object = builder.getObject();
        Definition.Name name = new Definition.Name();
        name.setZhCN(contentBean.getZh_lesson_name());
        name.setEnUS(contentBean.getEn_lesson_name());
        Definition.Name description = new Definition.Name();
        // The teaser is stored only under the current language, read fresh from SPUtils rather
        // than from langCode.
        if (SPUtils.getLang() == Constants.LANGUAGE_EN) {
            description.setEnUS(contentBean.getTeaser());
        } else {
            description.setZhCN(contentBean.getTeaser());
        }
        Definition definition = new Definition();
        definition.setName(name);
        definition.setDescription(description);
        definition.setType("http://adlnet.gov/expapi/activities/lesson");
        object.setDefinition(definition);
        builder.setObject(object);
        io.dcloud.h592cfd6d.hmm.bean.statement.Object parent = new io.dcloud.h592cfd6d.hmm.bean.statement.Object();
        parent.setObjectType("Activity");
        parent.setType("http://id.tincanapi.com/activitytype/category");
        Definition definition1 = new Definition();
        Definition.Name name1 = new Definition.Name();
        name1.setZhCN(contentBean.getZh_topic_name());
        name1.setEnUS(contentBean.getEn_topic_name());
        definition1.setName(name1);
        parent.setDefinition(definition1);
        // With topic_id 12 the parent id is ".../hmmchina/topic?id=12".
        parent.setId("http://www.learning.example/hmmchina/topic?id=" + contentBean.getTopic_id());
        builder.setParentData(new Gson().toJson(parent));
        StatementHttpUtil.sendStatementData(builder.create(), null);

    }


    @Override
    public String getTitleText() {
        // Returns the title as the title bar shows it now, so it follows the last language switch.
        return titleBuilder.getText().getText().toString();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // If the language changed while another screen was in front, the title and list are redone
        // on return.
        int lang = SPUtils.getLang();
        if (langCode != lang) {
            switchLanguage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(collectReceiver);
    }
}
