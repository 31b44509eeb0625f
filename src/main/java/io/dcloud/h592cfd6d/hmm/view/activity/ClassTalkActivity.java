/*
 * Loads one lesson's discussions with a single POST and shows them in a pull-to-refresh list. Each
 * change is routed back into either a full reload through getData or a rebind of one row. Changes
 * come from ClassTalkDialog after a new discussion or reply, from a result of the thread page, or
 * from a failed like. Likes are optimistic: the row has already toggled the bean, this screen
 * rebinds it and sends the request, and a refusal toggles it back. The language flag is read into
 * langCode by switchLanguage and checked again in onRestart. switchLanguage must run after
 * initView because it uses the title bar, the label and the adapter created there.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.ClassTalkBean;
import io.dcloud.h592cfd6d.hmm.bean.TalkBaseBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.TimeUtils;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.utils.UniversalItemDecoration;
import io.dcloud.h592cfd6d.hmm.view.adapter.ClassTalkAdapter;
import io.dcloud.h592cfd6d.hmm.view.customview.LoadingLayout;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.customview.MaterialHeader;
import io.dcloud.h592cfd6d.hmm.view.dialog.ClassTalkDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @des 课程讨论列表
 * The discussions of one lesson, newest as the server orders them. The lesson id is the id
 * parameter of the page path; the "name" extra is the lesson name, passed on to the thread page. Pull down reloads; the bar at the bottom starts a new
 * discussion; like and reply work in the row; tapping a discussion or its replies opens the thread
 * (/hmm/talk/dt), whose result 1 (discussion deleted) drops the row and 2 (thread changed)
 * reloads.
 */
@Route(path = "/hmm/classtalk")
public class ClassTalkActivity extends BaseActivity implements ClassTalkAdapter.OnLikeOrReplyListener,
        ClassTalkAdapter.OnItemClickShowDialogListener {

    /**
     * Request code for the thread page; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_TALK_DETAIL = 1;

    private TitleBuilder titleBuilder;
    private LoadingLayout ll_class_talk;
    private SmartRefreshLayout sw_class_talk;
    private RecyclerView rv_class_talk;
    private LinearLayout ll_class_talk_go;
    private TextView tv_class_talk_label;
    private ClassTalkAdapter classTalkAdapter;
    //课程ID
    private String lessonId;
    private String lessonName;
    /**
     * Set by switchLanguage; onRestart compares it with the stored flag to decide whether the
     * texts must be redrawn.
     */
    private int langCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_talk);
        StatusBarUtil.setTransparentForImageView(this, null);
        // initView must come first: switchLanguage and initListener both use the views,
        // titleBuilder and adapter it creates.
        initView();
        switchLanguage();
        initData();
        initListener();
        sendStatementData(1);
    }

    private void initView() {
        StatusBarUtil.setViewTopPadding(this, R.id.top_bar);
        // type(1) gives the solid red bar; the constructor already makes the left icon call
        // mFinish, and initListener sets the same action again.
        titleBuilder = new TitleBuilder(this)
                .setLeftIco(getString(R.string.icon_back))
                .type(1)
                .setMidIco(getString(R.string.icon_source));
        ll_class_talk = findViewById(R.id.ll_class_talk);
        sw_class_talk = findViewById(R.id.sw_class_talk);
        rv_class_talk = findViewById(R.id.rv_class_talk);
        ll_class_talk_go = findViewById(R.id.ll_class_talk_go);
        tv_class_talk_label = findViewById(R.id.tv_class_talk_label);

        // The page path (".../index.html#/classtalk?id=12&isAndroid=1") names the lesson; without
        // the "#" the query can be read.
        lessonId = TextUtils.isEmpty(path) ? null : Uri.parse(path.replace("#", "")).getQueryParameter("id");
        Bundle extras = getIntent().getExtras();
        // Missing extras leave an empty name, which toTalkDetail still passes on to the thread
        // page.
        lessonName = extras == null ? "" : extras.getString("name", "");

        sw_class_talk.setEnableHeaderTranslationContent(true);
        // Only pull-down refresh is used; getData has no paging parameter and fetches the whole
        // list at once.
        sw_class_talk.setEnableLoadMore(false);
        sw_class_talk.setEnableOverScrollDrag(true);
        sw_class_talk.setEnableOverScrollBounce(true);
        // The cast assumes the layout declares a MaterialHeader as the refresh header; any other
        // header type throws ClassCastException here.
        MaterialHeader header = (MaterialHeader) sw_class_talk.getRefreshHeader();
        header.setColorSchemeColors(getColor(R.color.red));
        header.setShowBezierWave(false);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_class_talk.setLayoutManager(manager);
        // Both default insets are zero, and the gap decoration sets no margins, so the painted gap
        // spans the full width of the row.
        rv_class_talk.addItemDecoration(new UniversalItemDecoration(0, 0) {
            @Override
            public Decoration getItemOffsets(int position) {
                // An 8dp gap in the page colour between discussions, none after the last.
                if (classTalkAdapter == null || position < 0 || position >= classTalkAdapter.getData().size() - 1) {
                    // Example with 3 rows: positions 0 and 1 get the gap, while position 2 (size -
                    // 1) and NO_POSITION (-1) get none.
                    return null;
                }
                // A new decoration is built on each call, so the 8dp is converted again on every
                // layout and draw pass.
                ColorDecoration decoration = new ColorDecoration();
                decoration.bottom = DisplayUtils.dp2px(ClassTalkActivity.this, 8);
                decoration.decorationColor = getColor(R.color.light_white_divider);
                return decoration;
            }
        });
        // Starts empty; rows arrive only through setNewData in getData.
        classTalkAdapter = new ClassTalkAdapter(R.layout.item_class_talk, new ArrayList<ClassTalkBean.ContentBean.ItemsBean>());
        rv_class_talk.setAdapter(classTalkAdapter);
        classTalkAdapter.setOnLikeOrReplyListener(this);
        classTalkAdapter.setOnItemDialogListener(this);
        classTalkAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The replies box of a discussion opens its thread.
                if (view.getId() == R.id.rl_item_talk_items) {
                    toTalkDetail((ClassTalkBean.ContentBean.ItemsBean) adapter.getItem(position));
                }
            }
        });
    }

    private void switchLanguage() {
        // Falls back to Constants.LANGUAGE_DUFAULT when nothing is stored; any value other than
        // LANGUAGE_EN gets the Chinese texts.
        langCode = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (langCode == Constants.LANGUAGE_EN) {
            titleBuilder.setRightIco(getString(R.string.icon_en)).setTitleText(getString(R.string.class_talk_list_title_en));
            tv_class_talk_label.setText(getString(R.string.class_talk_join_discuss_en));
        } else {
            titleBuilder.setRightIco(getString(R.string.icon_ch)).setTitleText(getString(R.string.class_talk_list_title));
            tv_class_talk_label.setText(getString(R.string.class_talk_join_discuss));
        }
        // The rows pick their texts by language when bound.
        classTalkAdapter.notifyDataSetChanged();
        // Redraws the empty or error page so that its text follows the new language; showEmpty
        // reads the langCode just set.
        if (ll_class_talk.isEmpty()) {
            showEmpty();
        }
        if (ll_class_talk.isError()) {
            ll_class_talk.showError(null);
        }
    }

    private void initData() {
        // The wait dialog appears only on the first load and on retry; pull-down refresh calls
        // getData directly and relies on the refresh header.
        showWaitProgressDialog();
        getData();
    }

    private void initListener() {
        sw_class_talk.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
        ll_class_talk.setRetryListener(new LoadingLayout.onRetryListener() {
            @Override
            public void onRetry() {
                initData();
            }
        });
        // Sets again the mFinish action that the TitleBuilder constructor already gave the left
        // icon.
        titleBuilder.setLeftIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFinish();
            }
        }).setMidIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("flag", Constants.MAIN_SOURCE);
                toActivity("/main/activity", bundle);
            }
        }).setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanguageUtil languageUtil = new LanguageUtil();
                languageUtil.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
                    @Override
                    public void checkStatus(boolean isSwitch) {
                        // A false isSwitch leaves every text as it is.
                        if (isSwitch) {
                            switchLanguage();
                        }
                    }
                });
                languageUtil.postLanguage(null);
            }
        });
        ll_class_talk_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The MAIN dialog type with a null item starts a top-level discussion on this
                // lesson; onDataChange reloads the whole list afterwards.
                new ClassTalkDialog(ClassTalkActivity.this, ClassTalkDialog.ClassTalkDialogType.CLASS_TALK_DIALOG_MAIN, lessonId, null) {
                    @Override
                    public void onDataChange() {
                        getData();
                    }
                }.show();
            }
        });
    }

    /**
     * POST id (the lesson) and type 1 (lesson discussions); data.content.items is the list.
     */
    private void getData() {
        OkGo.<String>post(Constants.API_CLASS_TALK)
                .headers("api-token", SPUtils.getToken())
                .params("id", lessonId == null ? "" : lessonId)
                .params("type", 1)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A reply whose code is not 1 takes the same path as a network failure,
                        // where the dialog and refresh header are also cleared.
                        if (!SystemUtil.getStatus(response.body())) {
                            onError(response);
                            return;
                        }
                        dismissWaitProgressDialog();
                        // Ends the pull-down animation after a 300 ms delay; it is also called on
                        // the first load, when no refresh is running.
                        sw_class_talk.finishRefresh(300);
                        // Gson returns null for an empty data string, so bean and its content are
                        // checked before items are read.
                        ClassTalkBean bean = new Gson().fromJson(SystemUtil.getJsData(response.body()), ClassTalkBean.class);
                        List<ClassTalkBean.ContentBean.ItemsBean> items = null;
                        if (bean != null && bean.getContent() != null) {
                            items = bean.getContent().getItems();
                        }
                        // A null list becomes an empty one, so the size checks here and in
                        // onError, and the lookups in findRow, get a list to work on.
                        classTalkAdapter.setNewData(items == null ? new ArrayList<ClassTalkBean.ContentBean.ItemsBean>() : items);
                        if (classTalkAdapter.getData().size() == 0) {
                            showEmpty();
                        } else {
                            ll_class_talk.hide();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dismissWaitProgressDialog();
                        sw_class_talk.finishRefresh(300);
                        // With rows on screen a toast is enough; an empty page shows the retry page.
                        if (classTalkAdapter.getData().size() == 0) {
                            // This only runs when the list is empty, so a failed refresh keeps the
                            // rows already on screen.
                            ll_class_talk.showError(null);
                        }
                        netErrorMsg();
                    }
                });
    }

    private void showEmpty() {
        ll_class_talk.showEmpty(R.mipmap.comments_empty, getString(langCode == Constants.LANGUAGE_EN ? R.string.class_talk_list_empty_en : R.string.class_talk_list_empty));
    }

    /**
     * flag 1 is a like, already toggled on item by the row; flag 2 a reply.
     */
    @Override
    public void onClick(int flag, int uid, int cid, BaseViewHolder helper, Object item, boolean isChangeState) {
        // The row has toggled the like already, so it is rebound at once and the request follows
        // without waiting for the server.
        if (flag == 1) {
            refreshRowOf(item);
            sendLike(uid, cid, item);
        } else if (flag == 2) {
            // The item, which may be a discussion or one of its replies, is handed to the SON
            // dialog; its onDataChange reloads the list.
            new ClassTalkDialog(ClassTalkActivity.this, ClassTalkDialog.ClassTalkDialogType.CLASS_TALK_DIALOG_SON, lessonId, item) {
                @Override
                public void onDataChange() {
                    getData();
                }
            }.show();
        }
    }

    /**
     * Same request as the thread page: dis_id, at_user (the author liked) and time. A refused
     * like is turned back on the row.
     */
    private void sendLike(int uid, int disId, final Object item) {
        OkGo.<String>post(Constants.API_GIVE_LIKE).headers("api-token", SPUtils.getToken())
                .params("dis_id", disId)
                .params("at_user", uid)
                .params("time", TimeUtils.dateFormat(new Date()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (!SystemUtil.getStatus(response.body())) {
                            onError(response);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // undoLike must run before refreshRowOf so that the rebind shows the
                        // restored state.
                        undoLike(item);
                        refreshRowOf(item);
                        netErrorMsg();
                    }
                });
    }

    private void undoLike(Object item) {
        if (item instanceof TalkBaseBean) {
            TalkBaseBean bean = (TalkBaseBean) item;
            // The count is updated before the status because it reads the old status. Example:
            // status 1 with 5 likes becomes 4 likes, and status 0 with 4 likes becomes 5.
            bean.setLikeCount(bean.getLikeStatus() == 1 ? bean.getLikeCount() - 1 : bean.getLikeCount() + 1);
            // abs(status - 1) turns 1 into 0 and 0 into 1.
            bean.setLikeStatus(Math.abs(bean.getLikeStatus() - 1));
        }
    }

    /**
     * Rebinds the discussion row that shows item, itself or one of its replies.
     */
    private void refreshRowOf(Object item) {
        ClassTalkBean.ContentBean.ItemsBean row = findRow(item);
        if (row == null) {
            return;
        }
        int index = classTalkAdapter.getData().indexOf(row);
        if (index >= 0) {
            // Adapter positions include header views, so the header count is added to the data
            // index.
            classTalkAdapter.notifyItemChanged(index + classTalkAdapter.getHeaderLayoutCount());
        }
    }

    private ClassTalkBean.ContentBean.ItemsBean findRow(Object item) {
        if (item instanceof ClassTalkBean.ContentBean.ItemsBean) {
            return (ClassTalkBean.ContentBean.ItemsBean) item;
        }
        if (item instanceof ClassTalkBean.ContentBean.ItemsBean.SonsBean) {
            ClassTalkBean.ContentBean.ItemsBean.SonsBean son = (ClassTalkBean.ContentBean.ItemsBean.SonsBean) item;
            for (ClassTalkBean.ContentBean.ItemsBean row : classTalkAdapter.getData()) {
                // A reply belongs to a row if its cid equals the discussion id, or if it is in
                // that discussion's sons list.
                if (row.getId() == son.getCid() || (row.getSons() != null && row.getSons().contains(son))) {
                    return row;
                }
            }
        }
        // Any other item type, or a reply whose row is no longer in the list, gives null, and
        // callers then do nothing.
        return null;
    }

    /**
     * A tap on a discussion or on one of its replies opens the discussion's thread.
     */
    @Override
    public void onShowDialog(Object item) {
        ClassTalkBean.ContentBean.ItemsBean row = findRow(item);
        if (row != null) {
            toTalkDetail(row);
        }
    }

    /**
     * Passes what the thread page reads: the discussion as "bean", the lesson id as "id", the
     * lesson name as "name", and a page path in the form My Comments uses for lesson threads.
     */
    private void toTalkDetail(ClassTalkBean.ContentBean.ItemsBean item) {
        if (item == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", item);
        bundle.putString("id", lessonId);
        bundle.putString("name", lessonName);
        // The discussion id fills at, hot and ppid alike; type=1 marks a lesson thread, as in the
        // request made by getData.
        String detailPath = Constants.URL_HEAD + "/discuzzpage?id=" + lessonId
                + "&at=" + item.getId()
                + "&type=1"
                + "&hot=" + item.getId()
                + "&ppid=" + item.getId();
        // Started for a result with REQUEST_TALK_DETAIL so that onActivityResult can handle
        // deletes and changes.
        toActivity("/hmm/talk/dt", detailPath, bundle, REQUEST_TALK_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TALK_DETAIL) {
            return;
        }
        if (resultCode == 1) {
            // The discussion was deleted on the thread page, which sends it back as "deleBean".
            ClassTalkBean.ContentBean.ItemsBean deleted = data == null || data.getExtras() == null ? null
                    : (ClassTalkBean.ContentBean.ItemsBean) data.getExtras().getSerializable("deleBean");
            // The returned bean is matched by id rather than by identity, so a separate copy still
            // finds its row.
            int index = -1;
            if (deleted != null) {
                List<ClassTalkBean.ContentBean.ItemsBean> list = classTalkAdapter.getData();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId() == deleted.getId()) {
                        index = i;
                        break;
                    }
                }
            }
            if (index >= 0) {
                classTalkAdapter.remove(index);
                if (classTalkAdapter.getData().size() == 0) {
                    showEmpty();
                }
            } else {
                // When the deleted row cannot be found, the whole list is reloaded instead.
                getData();
            }
        } else if (resultCode == 2) {
            getData();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Picks up a language change made on another screen when this one comes back.
        if (langCode != SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT)) {
            switchLanguage();
        }
    }

    @Override
    public MWebView getWv() {
        // This screen has no web view, so getWv returns null to its callers.
        return null;
    }

    @Override
    public String getLastPath() {
        // Reports the page path this activity was opened with.
        return path;
    }

    @Override
    public String getLastTitle() {
        return getTitleText();
    }

    @Override
    public String getTitleText() {
        return getString(langCode == Constants.LANGUAGE_EN ? R.string.class_talk_list_title_en : R.string.class_talk_list_title);
    }
}
