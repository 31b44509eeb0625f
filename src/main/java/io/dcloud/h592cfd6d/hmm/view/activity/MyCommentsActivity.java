/*
 * Shows the comments returned for the stored api token in a pull-to-refresh list, under a title
 * taken from a TitleBean passed in the intent. onCreate builds the views, applies the stored
 * language, then starts the first POST. Later loads come from pull-to-refresh, from the loading
 * layout's retry button, and from a language change once the adapter exists. The adapter is
 * created on the first successful response and only refilled after that. Tapping a row or one of
 * its child views opens a local HTML page in another activity, with an address built from the
 * tapped item's ids.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.MyCommentBean;
import io.dcloud.h592cfd6d.hmm.bean.TitleBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.utils.UniversalItemDecoration;
import io.dcloud.h592cfd6d.hmm.view.adapter.MyCommentAdapter;
import io.dcloud.h592cfd6d.hmm.view.customview.LoadingLayout;
import io.dcloud.h592cfd6d.hmm.view.customview.MaterialHeader;

import java.util.List;

@Route(path = "/hmm/mycomment")
public class MyCommentsActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    private TitleBuilder titleBuilder;
    private RecyclerView rv_my_comment;
    private SmartRefreshLayout sw_my_comment;
    private LoadingLayout ll_my_comment;
    private LinearLayoutManager manager;
    /**
     * Stays null until the first successful response; initData and switchLanguage both use null to
     * tell whether the list has been built yet.
     */
    private MyCommentAdapter commentAdapter;
    /**
     * Set by switchLanguage; initData's callback reads it to pick the English or Chinese
     * empty-list text.
     */
    private int langCode;
    /**
     * Read from the intent extra titleData in initView; switchLanguage reads its titleEn or
     * titleCN field, so it has to be set before switchLanguage first runs.
     */
    private TitleBean titleData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        StatusBarUtil.setTransparentForImageView(this, null);
        // initView must come first, because switchLanguage uses the title builder, titleData and
        // the loading layout it sets up. On this first call switchLanguage does not fetch, because
        // the adapter is still null, so initData below is the only initial request.
        initView();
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
        rv_my_comment = findViewById(R.id.rv_my_comment);
        sw_my_comment = findViewById(R.id.sw_my_comment);
        ll_my_comment = findViewById(R.id.ll_my_comment);
        sw_my_comment.setEnableHeaderTranslationContent(true);
        final MaterialHeader header = (MaterialHeader) sw_my_comment.getRefreshHeader();
        header.setColorSchemeColors(getColor(R.color.red));
        header.setShowBezierWave(false);
        // Only pull-down refresh is enabled; the request carries no page parameter, so each load
        // brings back the whole list.
        sw_my_comment.setEnableLoadMore(false);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_my_comment.setLayoutManager(manager);
        titleData = (TitleBean) getIntent().getSerializableExtra("titleData");

    }

    private void switchLanguage() {
        langCode = SPUtils.getLang();
        if (langCode == Constants.LANGUAGE_EN) {
            //中转英
            titleBuilder.setRightIco(getString(R.string.icon_en))
                    .setTitleText(titleData.titleEn);
        } else {
            titleBuilder.setRightIco(getString(R.string.icon_ch))
                    .setTitleText(titleData.titleCN);
        }
        // Once the list has been built, a language change also refetches it.
        if (commentAdapter != null) {
            initData();
        }
        // An empty or error state already on screen is shown again, so its text follows the new
        // language.
        if (ll_my_comment.isEmpty()) {
            ll_my_comment.showEmpty(R.mipmap.comments_empty, getString(langCode == Constants.LANGUAGE_EN ? R.string.empty_comments_en : R.string.empty_comments_cn));
        }

        if (ll_my_comment.isError()) {
            ll_my_comment.showError(null);
        }
    }


    private void initData() {
        // The wait dialog shown here is dismissed in both onSuccess and onError.
        showWaitProgressDialog();
        PostRequest<String> PostRequest = OkGo.<String>post(Constants.API_MY_COMMENT)
                .params("type", 4)
                .params("version", 249)
                .headers("api-token", SPUtils.getToken());
        PostRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dismissWaitProgressDialog();
                // A body whose status check fails is passed to onError. Server-side failures and
                // network failures therefore end in the same error view and failed-refresh state.
                if (SystemUtil.getStatus(response.body())) {
                    String jsData = SystemUtil.getJsData(response.body());
                    Gson gson = new Gson();
                    MyCommentBean myCommentBean = gson.fromJson(jsData, MyCommentBean.class);
                    List<MyCommentBean.DisDataBean> dis_data = myCommentBean.getDis_data();
                    // The loading layout is hidden first, and the empty view is shown again right
                    // after when the list is null or empty. The adapter below is still built or
                    // refilled in that case.
                    ll_my_comment.hide();
                    // Ends the refresh animation after a 300 ms delay; the failure path uses
                    // finishRefresh(false) instead.
                    sw_my_comment.finishRefresh(300);
                    if (dis_data == null || dis_data.size() == 0) {
                        ll_my_comment.showEmpty(R.mipmap.comments_empty, getString(langCode == Constants.LANGUAGE_EN ? R.string.empty_comments_en : R.string.empty_comments_cn));
                    }

                    if (commentAdapter == null) {
                        //没有列表添加列表
                        ArrayMap<String, String> paramsMap = new ArrayMap<>();
                        paramsMap.put("name", myCommentBean.getUname());
                        paramsMap.put("img", myCommentBean.getUser_img());
                        paramsMap.put("uid", String.valueOf(myCommentBean.getUid()));
                        commentAdapter = new MyCommentAdapter(R.layout.item_my_talk, paramsMap, dis_data);
                        rv_my_comment.setAdapter(commentAdapter);
                        // The decoration is added only together with the first adapter, so
                        // repeated loads do not stack decorations.
                        rv_my_comment.addItemDecoration(new UniversalItemDecoration(0, 0) {

                            @Override
                            public Decoration getItemOffsets(int position) {
                                // The size is read on every call, so after setNewData the check
                                // still finds the current last row. With 5 rows, positions 0 to 3
                                // get an 8 dp bottom gap and position 4 gets 62 dp, all in the
                                // same light colour.
                                if (position == commentAdapter.getData().size() - 1) {
                                    ColorDecoration colorDecoration = new ColorDecoration();
                                    colorDecoration.bottom = DisplayUtils.dp2px(MyCommentsActivity.this, 62);
                                    colorDecoration.decorationColor = Color.parseColor("#F8FAFA");
                                    return colorDecoration;
                                } else {
                                    ColorDecoration colorDecoration = new ColorDecoration();
                                    colorDecoration.bottom = DisplayUtils.dp2px(MyCommentsActivity.this, 8);
                                    colorDecoration.decorationColor = Color.parseColor("#F8FAFA");
                                    return colorDecoration;
                                }
                            }
                        });
                        commentAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
                    } else {
                        //有列表刷新adapter
                        commentAdapter.setNewData(dis_data);
                    }
                    // Both listeners are set again to this same activity after every successful
                    // load.
                    commentAdapter.setOnItemClickListener(MyCommentsActivity.this);
                    commentAdapter.setOnItemChildClickListener(MyCommentsActivity.this);
                } else {
                    onError(response);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ll_my_comment.showError(null);
                sw_my_comment.finishRefresh(false);
                netErrorMsg();
                dismissWaitProgressDialog();
            }
        });
    }

    private void initListener() {
        titleBuilder.setLeftIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFinish();
            }
        }).setMidIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle roomBundle = new Bundle();
                roomBundle.putInt("flag", Constants.MAIN_SOURCE);
                toActivity("/main/activity", roomBundle);
            }
        }).setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageUtil languageUtil = new LanguageUtil();
                // switchLanguage runs only when the callback reports isSwitch as true.
                languageUtil.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
                    @Override
                    public void checkStatus(boolean isSwitch) {
                        if (isSwitch) {
                            switchLanguage();
                        }
                    }
                });
                languageUtil.postLanguage(null);
            }
        });

        sw_my_comment.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh and the retry button below both run the same full request.
                initData();
            }
        });

        ll_my_comment.setRetryListener(new LoadingLayout.onRetryListener() {
            @Override
            public void onRetry() {
                initData();
            }
        });
    }

    @Override
    public String getTitleText() {
        return titleBuilder.getText().getText().toString();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SPUtils.getLang();
        // switchLanguage reads the stored language itself, so a change made on another screen
        // shows up on return; if the list already exists, it is also refetched.
        switchLanguage();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        MyCommentBean.DisDataBean disDataBean = (MyCommentBean.DisDataBean) adapter.getItem(position);
        // A null insight category marks a lesson comment, and anything else marks an insight
        // comment. Because of this, the category == 3 test below only ever unboxes a non-null
        // value.
        boolean isLesson = disDataBean.getInsight_cate() == null;
        StringBuilder addressBuilder = new StringBuilder("file:///android_asset/index.html#");
        addressBuilder.append("/");
        if (isLesson) {
            addressBuilder.append("content?lesson=")
                    .append(disDataBean.getLesson_id());
        } else {
            addressBuilder.append("view?id=")
                    .append(disDataBean.getInsight_id());
            if (disDataBean.getInsight_cate() == 3) {
                addressBuilder.append("&com=1");
            }
        }
        if (addressBuilder.toString().contains("?")) {
            addressBuilder.append("&isAndroid=1");
        } else {
            addressBuilder.append("?isAndroid=1");
        }
        toActivity("/hmm/common", addressBuilder.toString());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MyCommentBean.DisDataBean disDataBean = (MyCommentBean.DisDataBean) adapter.getItem(position);
        boolean isLesson = disDataBean.getInsight_cate() == null;
        StringBuilder addressBuilder = new StringBuilder("file:///android_asset/index.html#");
        // A ppid of 0 falls back to pid, both for the ppid parameter and for the disId extra.
        // Example: an insight comment with insight id 7, pid 30, ppid 0 and category 3 gives
        // ...index.html#/discuzzpage?id=7&at=30&type=2&hot=30&ppid=30&isAndroid=1&com=1 and disId
        // 30.
        addressBuilder.append("/")
                .append("discuzzpage?id=")
                .append(isLesson?disDataBean.getLesson_id(): disDataBean.getInsight_id())
                .append("&at=")
                .append(disDataBean.getPid())
                .append("&type=")
                .append(isLesson? "1": "2")
                .append("&hot=")
                .append(disDataBean.getPid())
                .append("&ppid=")
                .append(disDataBean.getPpid() == 0? disDataBean.getPid(): disDataBean.getPpid());
        if (addressBuilder.toString().contains("?")) {
            addressBuilder.append("&isAndroid=1");
        } else {
            addressBuilder.append("?isAndroid=1");
        }
        // !isLesson is tested first, so a null category is never unboxed. Here &com=1 comes after
        // &isAndroid=1, the reverse of the order in onItemChildClick.
        if (!isLesson && disDataBean.getInsight_cate() == 3) {
            addressBuilder.append("&com=1");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("disId", disDataBean.getPpid() == 0 ? disDataBean.getPid() : disDataBean.getPpid());
        // Passed as a string: the lesson id for lessons, the insight id otherwise.
        bundle.putString("id", "" + (isLesson ? disDataBean.getLesson_id() : disDataBean.getInsight_id()));
        toActivity("/hmm/talk/dt",addressBuilder.toString(), bundle);
    }
}
