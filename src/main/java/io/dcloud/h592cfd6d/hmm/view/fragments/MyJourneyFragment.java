/*
 * Shows the user's profile, total learning time and a grid of journey modules, each of which opens
 * a bundled web route through the hosting activity. load applies the language to the title and
 * timer heading, fires three independent HTTP requests whose callbacks fill the views, and posts a
 * tracking statement; reload repeats only the module and time requests. The module grid and its
 * adapter are rebuilt whenever module data arrives, and setMsgCount later patches the
 * message-centre badge in that adapter's list. Every network callback writes into views found in
 * initView, so initView must run before load or reload.
 */
package io.dcloud.h592cfd6d.hmm.view.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.LearnTimeBean;
import io.dcloud.h592cfd6d.hmm.bean.ModuleConfigBean;
import io.dcloud.h592cfd6d.hmm.bean.MyInfoBean;
import io.dcloud.h592cfd6d.hmm.bean.PageConfigBean;
import io.dcloud.h592cfd6d.hmm.bean.TitleBean;
import io.dcloud.h592cfd6d.hmm.utils.ClickUtils;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatementHttpUtil;
import io.dcloud.h592cfd6d.hmm.utils.StatementObjectUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.view.activity.BaseActivity;
import io.dcloud.h592cfd6d.hmm.view.activity.MainActivity;
import io.dcloud.h592cfd6d.hmm.view.adapter.MyJourneyItemAdapter;
import io.dcloud.h592cfd6d.hmm.view.customview.IconView;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.customview.timerflip.TimerFlipView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyJourneyFragment extends BaseFragment {

    private TitleBuilder titleBuilder;
    private RecyclerView ry_my_journey;
    private TimerFlipView tf_my_journey;
    private ImageView iv_my_journey_head;
    private TextView tv_my_journey_name,tv_my_journey_position,tv_my_journey_account,tv_my_journey_timer_title;
    private IconView iv_my_journey_setting;
    /**
     * Null until the first module response builds it; switchLanguage and setMsgCount check for
     * null before using it.
     */
    private MyJourneyItemAdapter myJourneyItemAdapter;
    /**
     * Passed as the request code when the settings icon opens the user centre.
     */
    public static final int REQUEST_CODE_CHANGE_INFO = 0x03;

    /**
     * Stores the dump and touch listeners in the base-class fields before the fragment is
     * attached.
     */
    public static MyJourneyFragment newInstance(MWebView.onDumpListener _dumpListener, View.OnTouchListener onTouchListener, View.OnScrollChangeListener onScrollListener) {
        MyJourneyFragment myJourneyFragment = new MyJourneyFragment();
        myJourneyFragment.dumpListener = _dumpListener;
        myJourneyFragment.onTouchListener = onTouchListener;
        return myJourneyFragment;
    }

    @Override
    public void load() {
        // Language goes first so the timer heading and the flip view show the right language
        // before any data arrives.
        switchLanguage(titleBuilder);

        // 個人資訊
        getMyInfo();

        // 學習時長
        getLearnTime();

        // 我的旅程
        getJourneyData();

        // A type-1 statement is posted on every load, but not on reload.
        sendStatement();
    }

    /**
     * Profile data is not fetched again and no statement is sent.
     */
    public void reload(){
        switchLanguage(titleBuilder);
        getJourneyData();
        getLearnTime();
    }

    @Override
    public View initView() {

        View view = View.inflate(mActivity, R.layout.fragment_my_journey, null);
        titleBuilder = new TitleBuilder(mActivity, view).type(0);
        StatusBarUtil.setViewTopPadding(mActivity, view, R.id.top_bar);
        // Top padding for the status bar goes on both the title bar and the profile header.
        StatusBarUtil.setViewTopPadding(mActivity, view, R.id.my_journey_head);
        ry_my_journey = (RecyclerView) view.findViewById(R.id.ry_my_journey);
        tf_my_journey = (TimerFlipView) view.findViewById(R.id.tf_my_journey);
        iv_my_journey_head = (ImageView) view.findViewById(R.id.iv_my_journey_head);
        tv_my_journey_name = (TextView) view.findViewById(R.id.tv_my_journey_name);
        tv_my_journey_position = (TextView) view.findViewById(R.id.tv_my_journey_position);
        tv_my_journey_account = (TextView) view.findViewById(R.id.tv_my_journey_account);
        iv_my_journey_setting = (IconView) view.findViewById(R.id.iv_my_journey_setting);
        tv_my_journey_timer_title = (TextView)view.findViewById(R.id.tv_my_journey_timer_title);
        return view;
    }

    @Override
    protected void initData() {
        // Same language toggle as the home screen, except LanguageUtil is given no web view to
        // post through.
        titleBuilder.setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    LanguageUtil languageUtil = new LanguageUtil();
                    languageUtil.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
                        @Override
                        public void checkStatus(boolean status) {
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

        // The user-centre route carries REQUEST_CODE_CHANGE_INFO, so the activity can handle the
        // result when the user returns.
        iv_my_journey_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) mActivity).toActivity("/hmm/usercenter", "file:///android_asset/index.html#/usercenter", Integer.valueOf(REQUEST_CODE_CHANGE_INFO));
            }
        });
    }

    /**
     * 語言切換
     *
     * @param titleBuilder
     */
    @Override
    public void switchLanguage(TitleBuilder titleBuilder) {
        // The base class handles the title; this override adds the timer heading, the flip view
        // and the grid.
        super.switchLanguage(titleBuilder);
        // Reads the stored flag, falling back to LANGUAGE_DUFAULT; only LANGUAGE_EN picks the
        // English heading, and any other value picks the default string.
        int language_flag = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (language_flag == Constants.LANGUAGE_EN)
            tv_my_journey_timer_title.setText(getText(R.string.journey_timer_title_en));
        else
            tv_my_journey_timer_title.setText(getText(R.string.journey_timer_title));
        tf_my_journey.switchLanguage(language_flag);
        // Rebinds the visible grid items under the new setting, but only once module data has
        // built the adapter.
        if (myJourneyItemAdapter != null)
            myJourneyItemAdapter.notifyDataSetChanged();
    }


    public void sendStatement(){
        // Needs the host to be MainActivity; the object name comes from the activity's title, and
        // the parent comes from its last path and title, both tagged with the stored language,
        // which falls back to LANGUAGE_EN here rather than LANGUAGE_DUFAULT.
        MainActivity activity = (MainActivity) mActivity;
        String statement = new StatementObjectUtils.StatementBuilder().type(1)
                .setObjectName(activity.getTitleText(),SPUtils.getInt(MyApplication.getInstance(), "language_flag",Constants.LANGUAGE_EN))
                .setObjectId("file:///android_asset/index.html#/source?tab=2&isAndroid=1")
                .setContextParent(activity.getLastPath(),activity.getLastTitle(),SPUtils.getInt(MyApplication.getInstance(), "language_flag",Constants.LANGUAGE_EN),"page")
                .create();
        // Sent with a null callback, so the result is not observed here.
        StatementHttpUtil.sendStatementData(statement,null);
    }

    public String getStatement() {
        // Builds a type-2 statement with only the tab=0 object id and returns it unsent.
        String statement = new StatementObjectUtils.StatementBuilder().type(2)

                .setObjectId("file:///android_asset/index.html#/source?tab=0&isAndroid=1")
                .create();
        return statement;
    }

    /**
     * 我的旅程
     */
    private void getJourneyData() {

        // The module endpoint is API_MODEL plus "5", which also serves as the cache key; with
        // IF_NONE_CACHE_REQUEST a cached copy within 10 minutes (600000 ms) is used instead of a
        // network request.
        OkGo.<String>get(Constants.API_MODEL + "5")
                .headers("api-token", SPUtils.getToken())
                .cacheKey(Constants.API_MODEL + "5")
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .cacheTime(TimeUnit.MINUTES.toMillis(10))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        // The body is parsed only when SystemUtil reports a successful status.
                        if (SystemUtil.getStatus(response.body())) {
                            String jsData = SystemUtil.getJsData(response.body());
                            flipJourneyData(jsData);
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        super.onCacheSuccess(response);
                        // Cached responses go through onSuccess, so cached and network data take
                        // the same status check and parse path.
                        onSuccess(response);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });

    }

    private void flipJourneyData(String jsData) {
        Gson gson = new Gson();
        ModuleConfigBean moduleConfigBean = gson.fromJson(jsData, ModuleConfigBean.class);
        List<PageConfigBean> modules = moduleConfigBean.getModules();
        // A null or empty module list leaves any previous grid and adapter as they were.
        if (modules != null && modules.size() != 0) {
            // A three-column grid; a new layout manager and adapter are created on each response,
            // replacing the old ones.
            ry_my_journey.setLayoutManager(new GridLayoutManager(mActivity, 3));
            myJourneyItemAdapter = new MyJourneyItemAdapter(R.layout.item_my_journey, modules);
            ry_my_journey.setFocusable(false);
            ry_my_journey.setAdapter(myJourneyItemAdapter);
            myJourneyItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    PageConfigBean data = (PageConfigBean) adapter.getItem(position);
                    StringBuilder builder = new StringBuilder("file:///android_asset/index.html#");
                    builder.append("/");
                    switch (data.getId()) {
                        case Constants.MY_REFLECTIONS:
                            builder.append("myrethink");break;
                        case Constants.REFLECTION:
                            builder.append("reflection");break;
                        case Constants.ACTION_PLAN:
                            builder.append("actionplan");break;
                        case Constants.DEVELOP_OTHER:
                            builder.append("developothers");break;
                        case Constants.MY_TALK:
                            builder.append("comments");break;
                        case Constants.MY_COLLECT:
                            builder.append("favourites");break;
                        case Constants.LEARN_TIME:
                            builder.append("learnstatement");break;
                        case Constants.MSG_CENTER:
                            builder.append("notifications");break;
                        case Constants.STUDY_ASSISTANCE:
                            builder.append("learningassistance");break;
                        case Constants.MY_CLASS:
                            builder.append("myclass?type=7");break;
                        case Constants.MY_MENTOR:
                            builder.append("myclass?type=1");break;
                        case Constants.WEEKLY_SELECTION:
                            builder.append("WeeklySelection");break;
                        default:
                            builder.append("myclass?type=1");break;
                    }
                    // The base URL has no "?", so one appears only when the chosen route already
                    // carries a query; isAndroid then joins with "&" rather than starting a second
                    // query.
                    if(builder.toString().contains("?")){
                        builder.append("&isAndroid=1");
                    }else{
                        builder.append("?isAndroid=1");
                    }
                    // The English and Chinese names travel as a TitleBean, but only the four
                    // routes that take a Bundle receive it.
                    Bundle titleData  = new Bundle();
                    titleData.putSerializable("titleData",new TitleBean(data.getEn_name(),data.getZh_name()));
                    BaseActivity activity = (BaseActivity) mActivity;
                    // Class, mentor, weekly selection, reflections, comments and favourites each
                    // open their own router path; every other module opens the common web page
                    // with the URL alone.
                    if(data.getId() == Constants.MY_CLASS){
                        activity.toActivity("/hmm/myteam",builder.toString());
                    }else if(data.getId() == Constants.MY_MENTOR){
                        activity.toActivity("/hmm/mymentor",builder.toString());
                    }else if(data.getId() == Constants.WEEKLY_SELECTION){
                        activity.toActivity("/hmm/daily",builder.toString(),titleData);
                    }else if(data.getId() == Constants.MY_REFLECTIONS){
                        activity.toActivity("/hmm/mythink",builder.toString(),titleData);
                    }else if(data.getId() == Constants.MY_TALK){
                        activity.toActivity("/hmm/mycomment",builder.toString(),titleData);
                    }else if(data.getId() == Constants.MY_COLLECT){
                        activity.toActivity("/hmm/mytrip",builder.toString(),titleData);
                    }else{
                        activity.toActivity("/hmm/common", builder.toString());
                    }
                }
            });
        }
    }

    /**
     * 设置未读消息数
     *
     * @param size
     */
    public void setMsgCount(int size) {
        // A no-op before module data has created the adapter.
        if (myJourneyItemAdapter == null)
            return;
        List<PageConfigBean> data = myJourneyItemAdapter.getData();
        if (data.size() > 0) {
            // Items in the adapter's list are changed in place, and every MSG_CENTER entry gets
            // the new count before one refresh redraws the grid.
            for (PageConfigBean datum : data) {
                if (datum.getId() == Constants.MSG_CENTER) {
                    if (datum.count != size) {
                        datum.count = size;
                    }
                }
            }
            if (myJourneyItemAdapter != null)
                myJourneyItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 拿取个人信息
     */
    public void getMyInfo() {
        // With REQUEST_FAILED_READ_CACHE the network is tried first and the cache under
        // API_MY_INFO is kept for a failed request; only onSuccess is handled here.
        OkGo.<String>get(Constants.API_MY_INFO)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .cacheKey(Constants.API_MY_INFO)
                .headers("api-token", SPUtils.getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (SystemUtil.getStatus(response.body())) {
                            String jsonData = SystemUtil.getJsData(response.body());
                            Gson gson = new Gson();
                            MyInfoBean myInfo = gson.fromJson(jsonData, MyInfoBean.class);

                            // Crops the avatar to a circle, and the default header image is shown
                            // both while loading and on error.
                            Glide.with(mActivity).load(myInfo.getAvatar())
                                    .placeholder(R.mipmap.ic_header_default)
                                    .apply(RequestOptions.circleCropTransform())
                                    .error(R.mipmap.ic_header_default)
                                    .into(iv_my_journey_head);
                            tv_my_journey_name.setText(myInfo.getName());//設置名字
                            StringBuilder builder = new StringBuilder();
                            // The subtitle joins sector_f and position with " | " when both are
                            // present, for example "HR" and "Manager" give "HR | Manager"; if only
                            // one is present it is shown alone, and if neither is present the
                            // subtitle is empty.
                            if ( !TextUtils.isEmpty(myInfo.getSector_f()) && !TextUtils.isEmpty(myInfo.getPosition())) {
                                builder
                                        .append(myInfo.getSector_f())
                                        .append(" | ")
                                        .append(myInfo.getPosition());
                            } else if (TextUtils.isEmpty(myInfo.getSector_f()) && TextUtils.isEmpty(myInfo.getPosition())){
                                builder.append("");
                            } else if(TextUtils.isEmpty(myInfo.getSector_f())){
                                builder.append(myInfo.getPosition());
                            } else if(TextUtils.isEmpty(myInfo.getPosition())){
                                builder.append(myInfo.getSector_f());
                            }

                            tv_my_journey_position.setText(builder.toString());
                            // The account line shows getSector, not the sector_f used in the
                            // subtitle.
                            tv_my_journey_account.setText(myInfo.getSector());//設置賬戶
                        }
                    }
                });
    }


    /**
     * 学习时长
     */
    private void getLearnTime() {
        // Uses the same network-first, cache-on-failure mode as the profile request.
        OkGo.<String>get(Constants.API_LEARN_COUNT)
                .cacheKey(Constants.API_LEARN_COUNT)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .headers("api-token", SPUtils.getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Unlike the other two requests, the data is parsed without a status
                        // check.
                        String jsData = SystemUtil.getJsData(response.body());
                        Gson gson = new Gson();
                        LearnTimeBean learnTimeBean = gson.fromJson(jsData, LearnTimeBean.class);
                        // The parsed time is handed to the flip view, which renders it.
                        tf_my_journey.setTime(learnTimeBean.time);
                    }
                });
    }
}
