/*
 * Shows a list of daily items fetched from the practice-forward API, with a title bar whose text
 * and language icon follow the stored language flag. onCreate builds the views, reads the
 * TitleBean passed in the intent, applies the language, starts the first request and wires the
 * title-bar and retry listeners. Each request either fills the list or switches the LoadingLayout
 * to an empty state with a localized message. Tapping a child view of an item opens a common page
 * at a local asset URL built from the item's category and id, and returning to the screen triggers
 * a fresh fetch.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.BaseBean;
import io.dcloud.h592cfd6d.hmm.bean.DailyCullingBean;
import io.dcloud.h592cfd6d.hmm.bean.TitleBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.view.adapter.DailyCullingAdapter;
import io.dcloud.h592cfd6d.hmm.view.customview.LoadingLayout;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;

import java.lang.reflect.Type;
import java.util.List;

@Route(path = "/hmm/daily")
public class DailyCullingActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    private RecyclerView rv_daily_culling;
    private DailyCullingAdapter adapter;
    private TitleBuilder titleBuilder;
    private LoadingLayout ll_daily_culling;
    /**
     * Language flag cached by switchLanguage; getNetData's error path reads it to pick the English
     * or Chinese empty-state text.
     */
    private int lastLanguageFlag;
    /**
     * Supplies both the English and the Chinese titles, so the launching intent must carry it
     * under "titleData".
     */
    private TitleBean titleData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_culling);
        StatusBarUtil.setTransparentForImageView(this, null);
        // Must run before switchLanguage, which uses the titleBuilder and titleData set here.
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
        rv_daily_culling = findViewById(R.id.rv_daily_culling);
        ll_daily_culling = findViewById(R.id.ll_daily_culling);

        titleData = (TitleBean) getIntent().getSerializableExtra("titleData");
    }

    private void switchLanguage() {
        // Falls back to English when no flag has been saved.
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_EN);
        if (lastLanguageFlag == Constants.LANGUAGE_EN) {
            //英文
            titleBuilder.setRightIco(getString(R.string.icon_en))
                    .setTitleText(titleData.titleEn);
        } else {
            //中文
            titleBuilder.setRightIco(getString(R.string.icon_ch))
                    .setTitleText(titleData.titleCN);
        }
    }

    private void initData() {
        getNetData();
    }

    private void getNetData() {
        OkGo.<String>get(Constants.API_PRACTICE_FORWARD)
                .headers("api-token", SPUtils.getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A body that fails the status check is treated like a network error, so
                        // the empty state is shown instead of a list.
                        if (!SystemUtil.getStatus(response.body())) {
                            onError(response);
                            return;
                        }
                        ll_daily_culling.hide();
                        // The TypeToken keeps the generic element type at runtime so Gson can
                        // build DailyCullingBean objects rather than untyped maps.
                        Type type = new TypeToken<BaseBean<List<DailyCullingBean>>>() {
                        }.getType();
                        BaseBean<List<DailyCullingBean>> bean = new Gson().fromJson(response.body(), type);
                        List<DailyCullingBean> list = bean.getData();
                        // An empty or missing data list also ends in the empty state.
                        if (list == null || list.size() == 0) {
                            onError(response);
                            return;
                        }
                        // The adapter, footer and layout manager are set up only on the first
                        // successful load; later loads such as the retry, language switch or
                        // onRestart just swap the data.
                        if (adapter == null) {
                            adapter = new DailyCullingAdapter(R.layout.item_daily_culling, list);
                            rv_daily_culling.setAdapter(adapter);

                            // white spacer below the last item
                            View view = new View(DailyCullingActivity.this);
                            // getColor(int) on Context needs API level 23 or higher.
                            view.setBackgroundColor(getColor(R.color.white));
                            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(DailyCullingActivity.this, 50.0F)));
                            adapter.addFooterView(view);

                            rv_daily_culling.setLayoutManager(new LinearLayoutManager(DailyCullingActivity.this));
                        } else {
                            adapter.setNewData(list);
                        }
                        // Reapplied after every load; it points item child clicks to
                        // onItemChildClick.
                        adapter.setOnItemChildClickListener(DailyCullingActivity.this);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Chooses the message from lastLanguageFlag, so it matches the language
                        // set by the last switchLanguage call.
                        ll_daily_culling.showEmpty(R.mipmap.ic_empty_selection,
                                lastLanguageFlag == Constants.LANGUAGE_EN ? getString(R.string.daily_culling_empty_en) : getString(R.string.daily_culling_empty));
                    }
                });
    }

    private void initListener() {
        titleBuilder.setLeftIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFinish();
            }
        }).setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is fetched again at once, before the language post below has finished.
                getNetData();

                LanguageUtil languageUtil = new LanguageUtil();
                languageUtil.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
                    @Override
                    public void checkStatus(boolean isSuccess) {
                        // The title is refreshed only when the language post reports success;
                        // switchLanguage then reads the saved flag again.
                        if (isSuccess) {
                            switchLanguage();
                        }
                    }
                });
                languageUtil.postLanguage(null);
            }
        }).setMidIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("flag", Constants.MAIN_SOURCE);
                // Opens the main screen with MAIN_SOURCE as its flag.
                toActivity("/main/activity", bundle);
            }
        });

        ll_daily_culling.setRetryListener(new LoadingLayout.onRetryListener() {
            @Override
            public void onRetry() {
                // Tapping retry in the empty or error view runs the same request again.
                getNetData();
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        DailyCullingBean item = (DailyCullingBean) adapter.getItem(position);
        StringBuilder builder = new StringBuilder("file:///android_asset/index.html#");
        builder.append("/");
        // Only cate 1 to 3 add a view path; any other number leaves just "#/" before the suffix,
        // and a cate that is not a number makes parseInt throw NumberFormatException.
        switch (Integer.parseInt(item.getCate())) {
            case 1:
            case 2:
                builder.append("view?id=")
                        .append(item.getInsight_id())
                        .append("&type=2");
                break;
            case 3:
                builder.append("view?id=")
                        .append(item.getInsight_id())
                        .append("&type=2")
                        .append("&com=1");
                break;
        }


        builder.append("&isAndroid=1");
        // The think button adds "&ref=1"; the other clickable child views open the same page
        // without it.
        if (view.getId() == R.id.cb_item_daily_culling_think) {
            builder.append("&ref=1");
        }

        toActivity("/hmm/common", builder.toString());
    }

    @Override
    public String getLastPath() {
        // Returns the path field inherited from BaseActivity.
        return path;
    }

    @Override
    public String getLastTitle() {
        // Both title getters read the text currently shown in the title bar, so they follow the
        // latest language switch.
        return titleBuilder.getText().getText().toString();
    }

    @Override
    public String getTitleText() {
        return titleBuilder.getText().getText().toString();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the list each time the activity comes back from the stopped state.
        getNetData();
    }

    @Override
    public MWebView getWv() {
        // This screen has no web view, so it returns null.
        return null;
    }
}
