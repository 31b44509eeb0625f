/*
 * Shows the user's team as a list, either as a plain directory or as a screen for picking members,
 * whose picks go back to the caller as a result. onCreate builds the views, then asks the server
 * for the member count; that count decides between two modes. The full mode loads every member
 * once as letter-keyed groups, with a letter side bar and floating group headers. The limit mode
 * loads pages of 100 with pull-to-refresh and load-more, and searches on the server. The field
 * type holds the mode and steers adapter setup, title text and search behaviour, and getType may
 * change it after launch.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.MyTeamBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.FloatingBarItemDecoration;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.PinyinUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.utils.compare.SortJsonCompare;
import io.dcloud.h592cfd6d.hmm.view.adapter.MyTeamAdapter;
import io.dcloud.h592cfd6d.hmm.view.customview.IconView;
import io.dcloud.h592cfd6d.hmm.view.customview.LoadingLayout;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.customview.MaterialHeader;
import io.dcloud.h592cfd6d.hmm.view.customview.SideBar;
import io.dcloud.h592cfd6d.hmm.view.dialog.TeamDetailDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/hmm/myteam")
public class MyTeamActivity extends BaseActivity {
    /**
     * Member list; in the full mode it is filled from the letter groups, and in the limit mode it
     * is replaced when start is 0.
     */
    private RecyclerView rv_my_team;
    private SideBar si_team;
    private TextView tv_team_dialog;
    private ArrayList<MyTeamBean> rvData = new ArrayList<>();
    /**
     * Maps a 1-based adapter position to the group letter starting there; position 0 is the search
     * header view. The side bar scrolls by it and FloatingBarItemDecoration draws from it.
     */
    private HashMap mHeaderList = new HashMap<>();
    private ArrayList<String> listKey = new ArrayList<>();
    private View headView;
    private EditText et_team_search;
    private LinearLayoutManager manager;
    private MyTeamAdapter myTeamAdapter;
    /**
     * Read from the launch intent, then raised to its limit variant by getType when the member
     * count exceeds maxIndex.
     */
    private int type;
    public static final int TYPE_LIST = 0;
    public static final int TYPE_LIMIT = 1;
    public static final int CHOOSE_TEAM = 2;
    public static final int CHOOSE_TEAM_LIST = 2;
    public static final int CHOOSE_TEAM_LIMIT = 3;
    private SmartRefreshLayout sw_my_team;
    /**
     * Used as the page size of every paged request, not as a page number.
     */
    private int pageIndex = 100;
    /**
     * Member count above which the paged limit mode is used instead of loading everything.
     */
    private int maxIndex = 1000;
    /**
     * Set by getLimitData so that load-more repeats the current search term.
     */
    private boolean isSearch = false;
    private TeamDetailDialog teamDetailDialog;
    private int lastLanguageFlag;
    private LoadingLayout loadind_my_team;
    private TitleBuilder titleBuilder;
    public final static int REQUEST_CODE_TEAM_CHOOSE = 1;
    /**
     * Members already picked, passed in under "list" and returned under the same key when the
     * right title text is tapped.
     */
    public ArrayList<MyTeamBean> checkData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initView creates titleBuilder and the views; initData fills checkData,
        // which switchLanguage reads for the picker title count; initListener attaches handlers to
        // the titleBuilder built earlier.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        StatusBarUtil.setTransparentForImageView(this, null);
        initView();
        initData();
        switchLanguage();
        initListener();
    }

    private void initView() {
        // With no "type" extra the screen opens as the plain directory.
        type = getIntent().getIntExtra("type", TYPE_LIST);
        initTypeView(type);
        StatusBarUtil.setViewTopPadding(this, R.id.top_bar);
        rv_my_team = (RecyclerView) findViewById(R.id.rv_my_team);
        si_team = (SideBar) findViewById(R.id.si_team);
        tv_team_dialog = (TextView) findViewById(R.id.tv_team_dialog);
        sw_my_team = (SmartRefreshLayout) findViewById(R.id.sw_my_team);
        loadind_my_team = (LoadingLayout) findViewById(R.id.loadind_my_team);
        // Refresh and load-more stay off until getType learns the member count and chooses the
        // mode.
        sw_my_team.setEnabled(false);
        sw_my_team.setEnableHeaderTranslationContent(true);
        MaterialHeader materialHeader = (MaterialHeader) sw_my_team.getRefreshHeader();
        materialHeader.setColorSchemeColors(getResources().getColor(R.color.red));
        materialHeader.setShowBezierWave(false);
        si_team.setTextView(tv_team_dialog);

    }

    /**
     * Only the directory modes get the back and source icons and trigger sendStatementData; the
     * picker modes get a bare title whose text buttons are added in switchLanguage.
     */
    private void initTypeView(int type) {
        titleBuilder = new TitleBuilder(this);
        switch (type) {
            case TYPE_LIST:
            case TYPE_LIMIT:
                titleBuilder
                        .setLeftIco(getString(R.string.icon_back))
                        .type(1)
                        .setMidIco(getString(R.string.icon_source));
                sendStatementData(1);
                break;
            case CHOOSE_TEAM:
            case CHOOSE_TEAM_LIMIT:
                titleBuilder
                        .type(1);
                break;
        }
    }

    private void switchLanguage() {
        // The stored language flag picks the Chinese strings when it equals LANGUAGE_CN and the
        // _en strings for any other value. It is kept in lastLanguageFlag for the header hint and
        // check-count title.
        lastLanguageFlag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        ClassicsFooter classicsFooter = (ClassicsFooter) sw_my_team.getRefreshFooter();
        // A blank finish text hides the footer's done message after each page.
        classicsFooter.REFRESH_FOOTER_FINISH = "";
        classicsFooter.setPrimaryColor(0xfff8fafa);
        if (lastLanguageFlag == Constants.LANGUAGE_CN) {
            switch (type) {
                case TYPE_LIST:
                case TYPE_LIMIT:
                    titleBuilder.setRightIco(getString(R.string.icon_ch))
                            .setTitleText(getString(R.string.team_title));
                    break;
                case CHOOSE_TEAM:
                case CHOOSE_TEAM_LIMIT:
                    titleBuilder
                            .setRightText(getString(R.string.member_right))
                            .setLeftText(getString(R.string.changeinfo_left))
                            .setTitleText(String.format(getString(R.string.team_title_invite),checkData.size()));
                    break;
            }
            // The search header exists only after the first adapter setup, so on the first call
            // there is no hint to update yet.
            if (headView != null) {
                et_team_search.setHint(getString(R.string.memtor_head_search_hint));
            }
            classicsFooter.REFRESH_FOOTER_LOADING = getString(R.string.refresh_load_more_ing);
        } else {
            switch (type) {
                case TYPE_LIST:
                case TYPE_LIMIT:
                    titleBuilder.setRightIco(getString(R.string.icon_en))
                            .setTitleText(getString(R.string.team_title_en));
                    break;
                case CHOOSE_TEAM:
                case CHOOSE_TEAM_LIMIT:
                    titleBuilder
                            .setRightText(getString(R.string.member_right_en))
                            .setLeftText(getString(R.string.changeinfo_left_en))
                            .setTitleText(String.format(getString(R.string.team_title_invite_en),checkData.size()));
                    break;
            }
            if (headView != null) {
                et_team_search.setHint(getString(R.string.memtor_head_search_hint_en));
            }
            classicsFooter.REFRESH_FOOTER_LOADING = getString(R.string.refresh_load_more_ing_en);
        }
    }


    private void initData() {
        // In the picker modes the title shows checkData.size(), so a missing list becomes empty
        // rather than null.
        checkData = getIntent().getExtras().getParcelableArrayList("list");
        if(checkData == null) checkData = new ArrayList<>();
        getType();
    }

    private void getType() {
        GetRequest<String> request = OkGo.<String>get(Constants.API_MY_CLASSMATE_COUNT)
                .headers("api-token", SPUtils.getToken());
        // The count decides the mode before any members are fetched. For example, with count 1500
        // a TYPE_LIST launch becomes TYPE_LIMIT with refresh on, while count 800 keeps TYPE_LIST
        // and leaves refresh off.
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (SystemUtil.getStatus(response.body())) {
                    try {
                        JSONObject jo = new JSONObject(response.body());
                        int count = jo.getJSONObject("data").getInt("count");
                        // Only TYPE_LIST and CHOOSE_TEAM are switched here; a launch type that is
                        // already a limit type is fetched unchanged.
                        if (count > maxIndex) {
                            //数据较多，使用加载更多
                            if (type == TYPE_LIST) {
                                type = TYPE_LIMIT;
                                sw_my_team.setEnabled(true);
                            } else if (type == CHOOSE_TEAM) {
                                type = CHOOSE_TEAM_LIMIT;
                                sw_my_team.setEnabled(true);
                            }
                        } else {
                            sw_my_team.setEnabled(false);
                        }
                        getDataFromNet(type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    netErrorMsg();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });

    }

    private void initListener() {
        si_team.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The side bar's "_AA" entry stands for the "#" group, matching how getRvData
                // stores that key.
                Object key = PinyinUtils.getKey(mHeaderList, (s.equals("_AA") ? "#" : s));
                if (key != null) {
                    // The map value found is an adapter position, which already counts the search
                    // header at position 0.
                    int position = Integer.parseInt(key.toString());
                    if (position != -1) {
                        manager.scrollToPositionWithOffset(position, 0);
                    }
                }
            }
        });
        titleBuilder.setLeftIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFinish();
            }
        }).setLeftTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns no list, so the caller keeps its earlier selection.
                setResult(RESULT_CANCELED);
                mFinish();
            }
        }).setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("list", checkData);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                mFinish();
            }
        }).setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is blanked while the language request runs and is rebuilt by
                // switchLanguage once the request reports back.
                titleBuilder.setTitleText("");
                LanguageUtil languageUtil = new LanguageUtil();
                languageUtil.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
                    @Override
                    public void checkStatus(boolean b) {
                        switchLanguage();
                    }
                });
                languageUtil.postLanguage(null);
            }
        }).setMidIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("flag", Constants.MAIN_SOURCE);
                toActivity("/main/activity", bundle);
            }
        });
    }

    /**
     * Full mode: one cached request returns every member grouped under letter keys. Limit mode:
     * the first page is requested, and the floating letter bubble is hidden.
     */
    private void getDataFromNet(int flag) {
        switch (flag) {
            case TYPE_LIST:
            case CHOOSE_TEAM:
                PostRequest<String> request = OkGo.<String>post(Constants.API_MY_CLASSMATE)
                        .headers("api-token", SPUtils.getToken())
                        .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                        .cacheKey(Constants.API_MY_CLASSMATE);
                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (SystemUtil.getStatus(response.body())) {
                            try {
                                JSONObject json = new JSONObject(response.body());
                                JSONObject jsonArray = json.getJSONObject("data");
                                // The letter keys are sorted before they fill the side bar and
                                // before getRvData, so the list order and the header positions
                                // follow the same order.
                                listKey = (ArrayList<String>) PinyinUtils.copyIterator(jsonArray.keys());
                                Collections.sort(listKey, new SortJsonCompare());
                                si_team.setSortBar(listKey);
                                si_team.invalidate();
                                getRvData(jsonArray, listKey);
                                initRvAdapter();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
                break;
            case TYPE_LIMIT:
            case CHOOSE_TEAM_LIMIT:
                tv_team_dialog.setVisibility(View.GONE);
                getLimitData(0, pageIndex, null);
                break;
        }

    }

    /**
     * Loads one page of members starting at offset start; a null or empty search clears isSearch,
     * while any other term is sent as "search" and sets it.
     */
    private void getLimitData(int start, int limit, String search) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("start", start);
        httpParams.put("limit", limit);

        if (search == null || TextUtils.isEmpty(search)) {
            isSearch = false;
        } else {
            isSearch = true;
            httpParams.put("search", search);
        }
        PostRequest<String> request = OkGo.<String>post(Constants.API_MY_CLASSMATE)
                .headers("api-token", SPUtils.getToken())
                .params(httpParams);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (SystemUtil.getStatus(response.body())) {
                    try {
                        JSONObject json = new JSONObject(response.body());
                        Object data = json.get("data");
                        Gson gson = new Gson();
                        // This local Type hides the type field for the rest of the callback; it
                        // only tells Gson to parse a list of MyTeamBean.
                        Type type = new TypeToken<ArrayList<MyTeamBean>>() {
                        }.getType();
                        // Offset 0 means a first page, a refresh or a new search, so the list is
                        // replaced. Any other offset appends, so the next load-more starts at
                        // rvData.size(); for example, after one page of 100 the next request asks
                        // for start 100, limit 100.
                        if (start == 0) {
                            rvData = gson.fromJson(data.toString(), type);
                            if (myTeamAdapter == null) {
                                initRvAdapter();
                            } else {
                                myTeamAdapter.setNewData(rvData);
                            }
                        } else {
                            ArrayList<MyTeamBean> datas = gson.fromJson(data.toString(), type);
                            if (datas != null) {
                                myTeamAdapter.addData(datas);
                            }
                        }
                        // Only the indicator that is actually running is closed, with a 500 ms
                        // delay so it does not vanish at once.
                        if (sw_my_team.getState().isHeader) {
                            sw_my_team.finishRefresh(500);
                        }
                        if (sw_my_team.getState().isFooter) {
                            sw_my_team.finishLoadMore(500);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A bad body or a failed status is routed to onError so that a running
                        // refresh or load-more indicator is still closed.
                        onError(response);
                    }
                } else {
                    onError(response);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (sw_my_team.getState().isHeader) {
                    sw_my_team.finishRefresh();
                }
                if (sw_my_team.getState().isFooter) {
                    sw_my_team.finishLoadMore();
                }
            }
        });
    }


    /**
     * Can run again in the limit mode; the adapter and the search header are created only the
     * first time, and later calls just hand over the new list.
     */
    private void initRvAdapter() {
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_my_team.setLayoutManager(manager);
        switch (type) {
            case TYPE_LIST:
            case CHOOSE_TEAM:
                // Letter headers are drawn only in the full mode, where mHeaderList matches the
                // loaded list.
                rv_my_team.addItemDecoration(new FloatingBarItemDecoration(this, mHeaderList));
                break;
            case TYPE_LIMIT:
            case CHOOSE_TEAM_LIMIT:
                sw_my_team.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshlayout) {
                        // Clearing a non-empty search fires the TextWatcher, which calls
                        // filterData with "" and so getLimitData(0, 100, ""); that reload replaces
                        // the direct call below, and isSearch is reset.
                        if (!TextUtils.isEmpty(et_team_search.getText().toString().trim())) {
                            et_team_search.setText("");
                        } else {
                            getLimitData(0, pageIndex, null);
                        }
                    }
                }).setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(RefreshLayout refreshlayout) {
                        // The next page keeps the active search term so appended results stay in
                        // the same filtered set.
                        if (isSearch) {
                            getLimitData(rvData.size(), pageIndex, et_team_search.getText().toString().trim());
                        } else {
                            getLimitData(rvData.size(), pageIndex, null);
                        }
                    }
                });
                break;
        }
        if (myTeamAdapter == null) {
            myTeamAdapter = new MyTeamAdapter(R.layout.item_my_team, rvData, type, checkData);
            rv_my_team.setAdapter(myTeamAdapter);
        } else {
            myTeamAdapter.setNewData(rvData);
        }
        if (headView == null) {
            headView = LayoutInflater.from(this).inflate(R.layout.layout_mentor_search_head, null);
            initHeadView();
            myTeamAdapter.addHeaderView(headView);
        }
        myTeamAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a row opens a detail dialog for that member; the position given here is
                // already adjusted for the header view.
                teamDetailDialog = new TeamDetailDialog(MyTeamActivity.this, (MyTeamBean) adapter.getItem(position));
                teamDetailDialog.show();
            }
        });
        // Each change to the picks updates the title count in the current language.
        myTeamAdapter.setOnItemCheckListener(new MyTeamAdapter.OnItemCheckListener() {
            @Override
            public void onCheck(ArrayList<MyTeamBean> checkData) {
                // Here flag 2 selects the plain title and every other value the _en one.
                if(lastLanguageFlag != Constants.LANGUAGE_CN){
                    titleBuilder
                            .setTitleText(String.format(getString(R.string.team_title_invite_en),checkData.size()));
                }else {
                    titleBuilder.setTitleText(String.format(getString(R.string.team_title_invite),checkData.size()));
                }
            }
        });
    }

    /**
     * 初始化头部
     */

    private void initHeadView() {
        // Wires the search box inside the list's header view; it runs only once, right after that
        // view is inflated.
        et_team_search = (EditText) headView.findViewById(R.id.et_mentor_search);
        if (lastLanguageFlag != Constants.LANGUAGE_CN) {
            et_team_search.setHint(getString(R.string.memtor_head_search_hint_en));
        } else {
            et_team_search.setHint(getString(R.string.memtor_head_search_hint));

        }
        IconView iv_team_icon = (IconView) headView.findViewById(R.id.iv_mentor_icon);
        et_team_search.setFocusableInTouchMode(true);
        et_team_search.setFocusable(true);
        et_team_search.requestFocus();
        //请求获取焦点
        final IconView iv_team_search_clear = (IconView) headView.findViewById(R.id.iv_mentor_search_clear);
        // Clearing the text also fires the TextWatcher, so the list is refiltered with an empty
        // term.
        iv_team_search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_team_search.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        et_team_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while there is text, and the keyboard is hidden
                // once the box becomes empty.
                if (s.length() > 0) {
                    iv_team_search_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_team_search_clear.setVisibility(View.GONE);
                    //关闭软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_team_search.getWindowToken(), 0);
                }
                // Every keystroke refilters, which in the limit mode means a new server request
                // each time.
                filterData(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 根据输入框输入值的改变来过滤搜索
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // The limit mode asks the server again from offset 0; the full mode filters the members
        // already loaded.
        switch (type) {
            case TYPE_LIMIT:
            case CHOOSE_TEAM_LIMIT:
                getLimitData(0, pageIndex, filterStr);
                break;
            case TYPE_LIST:
            case CHOOSE_TEAM:
                List<MyTeamBean> filterDateList = new ArrayList<>();
                // An empty term restores every loaded member.
                if (TextUtils.isEmpty(filterStr) || filterStr.equals("")) {
                    filterDateList.addAll(rvData);
                } else {
                    filterDateList.clear();
                    for (MyTeamBean myTeamBean : rvData) {
                        String name = myTeamBean.getRealname();
                        // A member matches when the term appears in the initials from
                        // getFirstSpell, when the term's own initials begin the name's initials in
                        // either case, or when the term appears in the raw name.
                        if (PinyinUtils.getFirstSpell(name).indexOf(filterStr) != -1
                                || PinyinUtils.getFirstSpell(name).startsWith(filterStr)
                                || PinyinUtils.getFirstSpell(name).toLowerCase().startsWith(PinyinUtils.getFirstSpell(filterStr))
                                || PinyinUtils.getFirstSpell(name).toUpperCase().startsWith(PinyinUtils.getFirstSpell(filterStr))
                                || name.indexOf(filterStr) != -1
                                || name.startsWith(filterStr)
                                ) {

                            filterDateList.add(myTeamBean);
                        }
                    }
                }
                // Header positions are rebuilt for the filtered list before it is shown, so the
                // floating headers and side bar scrolling follow the new rows.
                preOperation(filterDateList);
                myTeamAdapter.setNewData(filterDateList);
                // Posted so focus goes back to the search box after the list has been replaced.
                rv_my_team.post(new Runnable() {
                    @Override
                    public void run() {
                        et_team_search.requestFocus();
                    }
                });
                break;
        }

    }

    /**
     * Rebuilds mHeaderList from the first pinyin letter of each name, storing i + 1 so position 0
     * stays the search header. For names whose pinyin starts l, l, w it yields {1: "L", 3: "W"}.
     * Any name not starting with A to Z joins one "#" group at the first such row.
     */
    private void preOperation(List<MyTeamBean> beans) {
        if (mHeaderList == null) {
            mHeaderList = new HashMap<>();
        } else {
            //清空信息
            mHeaderList.clear();
        }
        // An empty filter result leaves the map empty, so no headers are drawn.
        if (beans.size() == 0) {
            return;
        }
        for (int i = 0; i < beans.size(); i++) {
            // Only the first row of each letter is recorded, because a letter already in the map
            // is skipped.
            String ex = PinyinUtils.getPingYin(beans.get(i).getRealname()).substring(0, 1).toUpperCase();
            if (ex.matches("[A-Z]")) {
                //ex --A-Z之间的字母
                if (PinyinUtils.getKey(mHeaderList, ex) == null) {
                    //防止有同名的字母
                    //将头数据放在集合中，等待recycleview的监听使用
                    mHeaderList.put(i + 1, ex);
                }
            } else {
                if (PinyinUtils.getKey(mHeaderList, "#") == null) {
                    mHeaderList.put(i + 1, "#");
                }

            }
        }
    }

    /**
     * Flattens the sorted letter groups into rvData and records where each group starts. For
     * example, group A with 3 members and group B with 2 give A at 1 and B at 4, since key begins
     * at 1 to skip the header view.
     */
    private void getRvData(JSONObject jsonArray, ArrayList<String> listKey) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<MyTeamBean>>() {
        }.getType();
        int key = 1;
        ArrayList<MyTeamBean> mltd;
        for (String s : listKey) {
            try {
                mHeaderList.put(key, s.equals("_AA") ? "#" : s);
                // A group that fails to read is skipped and logged, so later groups start at the
                // last good key.
                Object team = jsonArray.get(s);
                mltd = gson.fromJson(team.toString(), type);
                rvData.addAll(mltd);
                key += mltd.size();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getLastPath() {
        // Returns path as declared in BaseActivity.
        return path;
    }

    @Override
    public String getLastTitle() {
        // Both title getters read the text shown in the title bar at the time of the call, which
        // is blank while a language change is pending.
        return titleBuilder.getText().getText().toString();
    }

    @Override
    public String getTitleText() {
        return titleBuilder.getText().getText().toString();
    }

    @Override
    public MWebView getWv() {
        // Returns null for the MWebView that BaseActivity asks for.
        return null;
    }
}
