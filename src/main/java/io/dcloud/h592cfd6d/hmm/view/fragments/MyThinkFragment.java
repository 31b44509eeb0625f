/*
 * Shows one type of the user's "think" entries in a paged list fetched from the practice list API,
 * with an empty or retry view when nothing can be shown. load, reLoad, the retry view and the
 * load-more listener all end in getNetData. getNetData's callback either builds the adapter on the
 * first non-empty page or replaces or appends rows later. The adapter and data fields are shared
 * between these paths: the load-more listener relies on both being set by an earlier successful
 * response. Load more stays off until a non-empty page arrives, so it can only run after that.
 */
package io.dcloud.h592cfd6d.hmm.view.fragments;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.BaseBean;
import io.dcloud.h592cfd6d.hmm.bean.MyThinkBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.RecycleViewDriver;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;
import io.dcloud.h592cfd6d.hmm.view.activity.BaseActivity;
import io.dcloud.h592cfd6d.hmm.view.adapter.MyThinkItemAdapter;
import io.dcloud.h592cfd6d.hmm.view.customview.LoadingLayout;

import java.lang.reflect.Type;

public class MyThinkFragment extends BaseFragment {
    /**
     * Sent to the API as the is_draft parameter and made part of the cache key; it is set only
     * through newInstance and defaults to 0.
     */
    private int type = 0;
    /**
     * Page size for normal and load-more requests; reLoad also rounds its row count up to a
     * multiple of it.
     */
    private int limit = 20;
    private RecyclerView rv_my_think;
    private SmartRefreshLayout sf_my_think;
    /**
     * Payload of the latest successful response; its count is the server total that the load-more
     * check compares against.
     */
    private MyThinkBean data;
    private LoadingLayout ll_my_think;
    private MyThinkItemAdapter myThinkItemAdapter;

    public static MyThinkFragment newInstance(int type) {
        MyThinkFragment fragment = new MyThinkFragment();
        fragment.type = type;
        return fragment;
    }

    @Override
    public void load() {
        getNetData(1, limit);
    }

    /**
     * Before any list exists there is nothing to keep in place, so this falls back to a plain
     * first-page load.
     */
    public void reLoad() {
        if (myThinkItemAdapter != null) {
            // Asks for page 1 sized to the current row count rounded up to whole pages, so one
            // request refreshes every loaded row. For example, with 60 rows loaded it asks for
            // page 1 with limit 60.
            getNetData(1, (myThinkItemAdapter.getData().size() + limit - 1) / limit * limit);
        } else {
            load();
        }
    }

    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.fragment_my_think, null);
        rv_my_think = (RecyclerView) view.findViewById(R.id.rv_my_think);
        ll_my_think = (LoadingLayout) view.findViewById(R.id.ll_my_think);
        sf_my_think = (SmartRefreshLayout) view.findViewById(R.id.sf_my_think);
        // Both gestures start off; only a non-empty response enables load more, and
        // pull-to-refresh is never enabled here.
        sf_my_think.setEnableLoadMore(false);
        sf_my_think.setEnableRefresh(false);
        return view;
    }

    @Override
    protected void initData() {

        // Retry from the empty view always restarts at page 1 with the normal page size.
        ll_my_think.setRetryListener(new LoadingLayout.onRetryListener() {
            @Override
            public void onRetry() {
                load();
            }
        });
        sf_my_think.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // myThinkItemAdapter and data are non-null here, because load more is only enabled
                // after a non-empty page created them.
                if (myThinkItemAdapter.getData().size() < data.getCount()) {
                    // Next page number comes from rows already loaded; with 40 rows and limit 20
                    // this asks for page 40 / 20 + 1 = 3.
                    getNetData(myThinkItemAdapter.getData().size() / limit + 1, limit);
                } else {
                    sf_my_think.finishLoadMore();
                }

            }
        });

    }

    /**
     * Fetches one page for this fragment's type. The parameter limit shadows the field: a reLoad
     * asks for page 1 with as many rows as are shown.
     */
    private void getNetData(int page, int limit) {
        // The cache key holds type, page and limit, so each request shape is cached on its own.
        // REQUEST_FAILED_READ_CACHE tries the network first and, on failure, delivers the cached
        // body through onCacheSuccess.
        OkGo.<String>get(Constants.API_PRACTICE_LIST)
                .cacheKey(Constants.API_PRACTICE_LIST + "type=" + type + "&page=" + page + "&limit=" + limit)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .headers("api-token", SPUtils.getToken())
                .params("is_draft", type)
                .params("limit", limit)
                .params("page", page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        //是否需要登录
                        boolean isLogin = SystemUtil.getStatus(response.body());
                        // A response that needs login is handled like a failure.
                        if (!isLogin) {
                            onError(response);
                            return;
                        }
                        // Stops the load-more spinner after 300 ms whenever the response passes
                        // the login check, whether or not it has rows.
                        sf_my_think.finishLoadMore(300);
                        Type typeOf = new TypeToken<BaseBean<MyThinkBean>>() {
                        }.getType();
                        BaseBean<MyThinkBean> obj = new Gson().fromJson(response.body(), typeOf);
                        data = obj.getData();
                        if (data.getList() != null && data.getList().size() != 0) {
                            sf_my_think.setEnableLoadMore(true);
                            ll_my_think.hide();
                            // Adapter, layout manager and the 8 dp divider are created once, on
                            // the first non-empty page, so the decoration is never added twice;
                            // later responses only change the adapter's data.
                            if (myThinkItemAdapter == null) {
                                myThinkItemAdapter = new MyThinkItemAdapter(R.layout.item_my_think, data.getList());
                                rv_my_think.setAdapter(myThinkItemAdapter);
                                rv_my_think.setLayoutManager(new LinearLayoutManager(mActivity));
                                rv_my_think.addItemDecoration(new RecycleViewDriver(mActivity, 0, DisplayUtils.dp2px(mActivity, 8), Color.parseColor("#F5F5F5")));
                            } else {
                                // Page 1 (a reLoad of everything) replaces the list; a later
                                // page is appended.
                                if (page != 1) {
                                    myThinkItemAdapter.addData(data.getList());
                                } else {
                                    myThinkItemAdapter.setNewData(data.getList());
                                }
                                sf_my_think.finishLoadMore(500);
                            }
                            // The click listener is set again on every non-empty response,
                            // replacing the previous one with an identical handler.
                            myThinkItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    MyThinkBean.ListBean listBean = (MyThinkBean.ListBean) adapter.getItem(position);
                                    if (listBean.getIs_skip() == 1) {//1是点击跳转
                                        // 2是点击不跳转
                                        int insight_id = listBean.getInsight_id();
                                        // Builds a hash route into the bundled index.html carrying
                                        // the insight id, type 2 and isAndroid=1, then opens it
                                        // through the activity's "/hmm/common" route.
                                        String url = "file:///android_asset/index.html#/view?id="
                                                + insight_id
                                                + "&type="
                                                + 2
                                                +"&isAndroid=1";
                                        ((BaseActivity) mActivity).toActivity( "/hmm/common",
                                                url);
                                    }else{
                                        // Entries marked as not clickable only show a centered
                                        // toast, in English or Chinese according to the saved
                                        // language.
                                        ToastHelper.getInstance().displayToastCenterShort(SPUtils.getLang()==Constants.LANGUAGE_EN?getString(R.string.msg_mythink_not_skip_en):getString(R.string.msg_mythink_not_skip));
                                    }
                                }
                            });
                        } else {
                            // Once a list exists, an empty later page only means the end was reached.
                            // The existing rows stay and no empty view is shown.
                            if (myThinkItemAdapter != null && page != 1) return;
                            sf_my_think.setEnableLoadMore(false);
                            ll_my_think.showEmpty(R.mipmap.ic_empty_practice, SPUtils.getLang()==Constants.LANGUAGE_EN?getString(R.string.msg_mythink_empty_en):getString(R.string.msg_mythink_empty));
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        super.onCacheSuccess(response);
                        // Cached bodies go through the same onSuccess path, so a network failure
                        // with a cache hit renders like a fresh response, including the login
                        // check.
                        onSuccess(response);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The load-more spinner is stopped on every error, including login
                        // failures forwarded from onSuccess.
                        sf_my_think.finishLoadMore();
                        // Once a list is shown, a failed reload or later page keeps it.
                        if (myThinkItemAdapter != null) return;
                        ll_my_think.showEmpty(R.mipmap.ic_empty_practice, SPUtils.getLang()==Constants.LANGUAGE_EN?getString(R.string.msg_mythink_empty_en):getString(R.string.msg_mythink_empty));
                    }
                });
    }

}
