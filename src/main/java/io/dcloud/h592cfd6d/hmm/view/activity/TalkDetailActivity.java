/*
 * Shows one discussion post with its replies, lets the user like, reply to, copy, delete or report
 * the post or a reply, and reports back to the opening screen what changed. getData fetches the
 * post by disId, fills the header views, and rebuilds the reply list through initRvData. Reply,
 * like and delete actions go through ClassTalkDialog, sendLike and submitDelte, and each of them
 * updates deleFlag. mFinish turns deleFlag into the activity result. langCode is read in
 * switchLanguage and onRestart, and every user-facing string is picked from it as either an
 * English resource or a Chinese one.
 */
package io.dcloud.h592cfd6d.hmm.view.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
import io.dcloud.h592cfd6d.hmm.bean.TalkDetailBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DateUtils;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.LanguageUtil;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.TimeUtils;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;
import io.dcloud.h592cfd6d.hmm.utils.UniversalItemDecoration;
import io.dcloud.h592cfd6d.hmm.view.adapter.ClassTalkAdapter;
import io.dcloud.h592cfd6d.hmm.view.adapter.TalkDetailAdapter;
import io.dcloud.h592cfd6d.hmm.view.customview.IconView;
import io.dcloud.h592cfd6d.hmm.view.customview.MWebView;
import io.dcloud.h592cfd6d.hmm.view.customview.MaterialHeader;
import io.dcloud.h592cfd6d.hmm.view.dialog.ActionSheetDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.AlertMsgDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.ClassTalkDialog;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * @des 讨论详情页
 */

@Route(path = "/hmm/talk/dt")
public class TalkDetailActivity extends BaseActivity implements View.OnClickListener, ClassTalkAdapter.OnLikeOrReplyListener {

    private TitleBuilder titleBuilder;
    private RelativeLayout rl_talk_detail_top;
    private LinearLayout ll_talk_detail_go;
    private ImageView iv_talk_detail_head;
    private TextView tv_talk_detail_nick;
    private TextView tv_talk_detail_time;
    private IconView iv_talk_detail_reply;
    private IconView iv_talk_detail_like;
    private TextView tv_talk_detail_like_num;
    private TextView tv_talk_detail_content;
    /**
     * Pull-to-refresh container around the reply list; only pull-down refresh is enabled, and it
     * re-runs getData.
     */
    private SmartRefreshLayout sw_talk_detail;
    private RecyclerView rv_talk_detail;
    private TextView tv_talk_detail_label;
    private TextView tv_talk_detail_local;
    //头部的数据
    private TalkDetailBean talkDetailBean;
    //详情ID
    private int disId;
    //课程ID
    private String lastId;
    //详情列表
    private List<TalkDetailBean.SonsBean> sons;
    /**
     * Obtained from the application context in initView and used by sendLike for a short vibration
     * on every like tap.
     */
    private Vibrator mVibrator;

    /**
     * Stored language flag; compared against Constants.LANGUAGE_EN to choose between each English
     * string resource and its Chinese counterpart.
     */
    private int langCode;
    //返回给上一页的结果标志 1：主讨论已删除 2：评论有变动
    private int deleFlag = 0;
    /**
     * Created only once a fetch returns at least one reply, so it stays null until then;
     * switchLanguage checks it for null before reading its size.
     */
    private TalkDetailAdapter talkDetailAdapter;
    /**
     * Item passed in the "bean" intent extra, possibly null; when present it supplies disId and is
     * returned as "deleBean" after the main post is deleted.
     */
    private ClassTalkBean.ContentBean.ItemsBean bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_detail);
        // initView must run first, because switchLanguage writes into titleBuilder and the label
        // views that initView creates.
        StatusBarUtil.setTransparentForImageView(this, null);
        initView();
        switchLanguage();
        // Starts the first network fetch; the header and the list stay unfilled until getData's
        // callback arrives.
        initData();
        initListener();
        sendStatementData(1);
    }

    private void initView() {
        // The vibrator service comes from the application instance rather than from this activity.
        mVibrator = (Vibrator) MyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        StatusBarUtil.setViewTopPadding(this, R.id.top_bar);
        titleBuilder = new TitleBuilder(this)
                .setLeftIco(getString(R.string.icon_back))
                .type(1)
                .setMidIco(getString(R.string.icon_source));

        ll_talk_detail_go = findViewById(R.id.ll_talk_detail_go);
        tv_talk_detail_label = findViewById(R.id.tv_talk_detail_label);
        rv_talk_detail = findViewById(R.id.rv_talk_detail);
        final LinearLayoutManager rlPerson = new LinearLayoutManager(this);
        rlPerson.setOrientation(LinearLayoutManager.VERTICAL);
        rv_talk_detail.addItemDecoration(new UniversalItemDecoration(60) {
            // Gives every reply except the last a 1dp bottom divider in the light divider colour;
            // for the last position, returning null means no decoration at all.
            @Override
            public Decoration getItemOffsets(int position) {
                //最后一个不加
                if (position == talkDetailAdapter.getData().size() - 1) {
                    return null;
                }

                ColorDecoration mDecoration = new ColorDecoration();
                mDecoration.bottom = DisplayUtils.dp2px(TalkDetailActivity.this, 1);
                mDecoration.decorationColor = getColor(R.color.light_white_divider);
                return mDecoration;
            }
        });
        //获取是从哪个activity过来的
        bean = (ClassTalkBean.ContentBean.ItemsBean) getIntent().getExtras().getSerializable("bean");
        // A serialized "bean" extra takes priority for the discussion id; the "disId" int extra is
        // used only when no bean was passed.
        disId = bean != null ? bean.getId() : getIntent().getExtras().getInt("disId");
        // The "id" string extra is kept as lastId and passed to every ClassTalkDialog and to the
        // local-page URL built in onClick.
        lastId = getIntent().getExtras().getString("id");
        rv_talk_detail.setLayoutManager(rlPerson);

        sw_talk_detail = findViewById(R.id.sw_talk_detail);
        rl_talk_detail_top = findViewById(R.id.rl_talk_detail_top);
        iv_talk_detail_head = findViewById(R.id.iv_talk_detail_head);
        tv_talk_detail_nick = findViewById(R.id.tv_talk_detail_nick);
        tv_talk_detail_time = findViewById(R.id.tv_talk_detail_time);
        iv_talk_detail_reply = findViewById(R.id.iv_talk_detail_reply);
        iv_talk_detail_like = findViewById(R.id.iv_talk_detail_like);
        tv_talk_detail_like_num = findViewById(R.id.tv_talk_detail_like_num);
        tv_talk_detail_content = findViewById(R.id.tv_talk_detail_content);
        tv_talk_detail_local = findViewById(R.id.tv_talk_detail_local);


        sw_talk_detail.setEnableHeaderTranslationContent(true);//是否在刷新的时候移动内容
        sw_talk_detail.setEnableLoadMore(false);//是否启用上拉加载功能
        sw_talk_detail.setEnableOverScrollDrag(true);//是否启用越界拖动（仿苹果效果）
        sw_talk_detail.setEnableOverScrollBounce(true);//是否启用越界回弹
        // The cast assumes the layout's refresh header is a MaterialHeader; it is tinted red and
        // its bezier wave is turned off.
        MaterialHeader header = (MaterialHeader) sw_talk_detail.getRefreshHeader();
        header.setColorSchemeColors(getColor(R.color.red));
        header.setShowBezierWave(false);
    }

    /**
     * Sets the title's right icon and the two labels from the stored language flag. The title
     * count is rewritten only once talkDetailBean exists, so on the first call from onCreate the
     * title is left untouched.
     */
    private void switchLanguage() {
        langCode = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (langCode == Constants.LANGUAGE_EN) {
            titleBuilder.setRightIco(getString(R.string.icon_en));
            tv_talk_detail_label.setText(getString(R.string.class_talk_join_discuss_en));
            tv_talk_detail_local.setText(getString(R.string.talk_detail_to_local_en));
        } else {
            titleBuilder.setRightIco(getString(R.string.icon_ch));
            tv_talk_detail_label.setText(getString(R.string.class_talk_join_discuss));
            tv_talk_detail_local.setText(getString(R.string.talk_detail_to_local));
        }
        if (talkDetailBean != null) {
            if (langCode == Constants.LANGUAGE_EN) {
                // The count is the number of replies the adapter currently holds, or 0 when the
                // post has no sons list or no adapter has been created yet.
                titleBuilder.setTitleText(String.format(getString(R.string.talk_detail_title_en), talkDetailBean.getSons() == null || talkDetailAdapter == null ? 0 : talkDetailAdapter.getData().size()));
            } else {
                titleBuilder.setTitleText(String.format(getString(R.string.talk_detail_title), talkDetailBean.getSons() == null || talkDetailAdapter == null ? 0 : talkDetailAdapter.getData().size()));
            }
        }
    }


    private void initData() {
        getData();
    }

    /**
     * Wires refresh, the three title icons and the header click targets; the header views share
     * this activity's onClick, which branches on the view id.
     */
    private void initListener() {
        sw_talk_detail.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });

        titleBuilder.setLeftIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing 0 without a bundle still lets mFinish overwrite the result with
                // deleFlag, so backing out after a like or reply reports 2.
                postFinish(0, null);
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
                // Only when the checkStatus callback reports true are the post reloaded and the
                // labels switched; a false result leaves the screen as it is.
                LanguageUtil languageUtil = new LanguageUtil();
                languageUtil.setOnCheckStatusListener(new LanguageUtil.OnCheckStatusLintener() {
                    @Override
                    public void checkStatus(boolean isLogin) {
                        if (isLogin) {
                            getData();
                            switchLanguage();
                        }
                    }
                });
                languageUtil.postLanguage(null);

            }
        });
        iv_talk_detail_like.setOnClickListener(this);
        iv_talk_detail_reply.setOnClickListener(this);
        rl_talk_detail_top.setOnClickListener(this);
        ll_talk_detail_go.setOnClickListener(this);
        tv_talk_detail_local.setOnClickListener(this);
    }


    /**
     * Fetches the post by appending disId to the detail endpoint with the stored token. On success
     * it refreshes the header, title and list; a failed status is routed into onError, so both
     * failure paths show the network error and stop the refresh animation.
     */
    private void getData() {
        OkGo.<String>get(Constants.API_TALK_DETAIL + disId).headers("api-token", SPUtils.getToken()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (SystemUtil.getStatus(response.body())) {
                    // The JSON is extracted from the response envelope and parsed into a new
                    // TalkDetailBean, which replaces the previous post state that onShowDialog and
                    // onClick read.
                    talkDetailBean = new Gson().fromJson(SystemUtil.getJsData(response.body()), TalkDetailBean.class);
                    // The nickname is shown when present, and the real name is the fallback when
                    // the nickname is empty or null.
                    tv_talk_detail_nick.setText(TextUtils.isEmpty(talkDetailBean.getUser_nickname()) ? talkDetailBean.getUser_realname() : talkDetailBean.getUser_nickname());
                    tv_talk_detail_time.setText(DateUtils.getItemThinkFormat(talkDetailBean.getTime()));
                    // A like count of zero is shown as an empty string rather than "0"; for
                    // example, a count of 3 shows "3".
                    tv_talk_detail_like_num.setText(talkDetailBean.getLikeCount() == 0 ? "" : String.valueOf(talkDetailBean.getLikeCount()));
                    tv_talk_detail_content.setText(talkDetailBean.getContent());
//                  展示评论点赞图标
                    iv_talk_detail_like.setText(talkDetailBean.getLikeStatus() == 1 ? getString(R.string.class_talk_like_check) : getString(R.string.class_talk_like_uncheck));
                    iv_talk_detail_like.setTextColor(talkDetailBean.getLikeStatus() == 1 ? getColor(R.color.red) : getColor(R.color.talk_class_uncheck));
                    if (talkDetailBean.getUser_avatar() != null) {
                        Glide.with(TalkDetailActivity.this).load(talkDetailBean.getUser_avatar())
                                .placeholder(R.mipmap.ic_header_default).error(R.mipmap.ic_header_default)
                                .apply(RequestOptions.circleCropTransform()).into(iv_talk_detail_head);
                    } else {
                        iv_talk_detail_head.setImageResource(R.mipmap.ic_header_default);
                    }

                    // The title here uses the server's reply count (getCount_sons), whereas
                    // switchLanguage and submitDelte use the adapter's current size.
                    titleBuilder.setTitleText(String.format(langCode == Constants.LANGUAGE_EN ? getString(R.string.talk_detail_title_en) : getString(R.string.talk_detail_title), talkDetailBean.getCount_sons()));
                    sons = talkDetailBean.getSons();
                    // The refresh is finished with a 500 ms delay, and only when the layout is
                    // actually in the pull-down state, so the first load from onCreate skips it.
                    if (sw_talk_detail.getState().isHeader) {//如果是下拉刷新状态,则结束刷新
                        sw_talk_detail.finishRefresh(500);
                    }

                    // When there are no replies the method returns before building an adapter,
                    // leaving any list that is already shown in place.
                    if (sons == null || sons.size() == 0) {
                        return;
                    }
                    // The server's list is reversed in place before display, so its last element
                    // becomes the first row.
                    Collections.reverse(sons);
                    initRvData(sons);

                } else {
                    onError(response);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                netErrorMsg();
                if (sw_talk_detail.getState().isHeader) {
                    sw_talk_detail.finishRefresh();
                }
            }
        });
    }


    /**
     * Builds a fresh adapter on every successful fetch, passing the post's uid. Row clicks open
     * the action sheet with the row's position, and like or reply taps come back through this
     * activity's onClick(int, ...).
     */
    private void initRvData(List<TalkDetailBean.SonsBean> sons) {
        talkDetailAdapter = new TalkDetailAdapter(R.layout.item_talk_detail, sons, talkDetailBean.getUid());
        rv_talk_detail.setAdapter(talkDetailAdapter);
        talkDetailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onShowDialog(adapter.getItem(position), position);
            }
        });
        talkDetailAdapter.setOnLikeOrReplyListener(this);
    }

    /**
     * Header entry point; index -1 is passed because the main post has no list position, and
     * submitDelte ignores the index for a TalkDetailBean.
     */
    public void onShowDialog(final Object item) {
        onShowDialog(item, -1);
    }

    /**
     * Builds an action sheet for either the main post or a reply. The items are always reply and
     * copy, followed by delete when the item's is_delete is 1, or report otherwise. Any other
     * object type leaves the title, content and user id at their empty or zero defaults.
     */
    public void onShowDialog(final Object item, final int index) {
        StringBuilder path = new StringBuilder();
        int user_id = 0;
        String content = "";
        boolean isDelete = false;
        String msg = "";
        // For the main post the local path stays empty; only replies add a sonId fragment for
        // reporting.
        if (item instanceof TalkDetailBean) {
            TalkDetailBean bean = (TalkDetailBean) item;
            msg = TextUtils.isEmpty(bean.getUser_nickname()) ? bean.getUser_realname() : bean.getUser_nickname();
            msg += ": " + bean.getContent();
            isDelete = bean.getIs_delete() == 1;
            user_id = bean.getUser_id();
            content = bean.getContent();
        } else if (item instanceof TalkDetailBean.SonsBean) {
            TalkDetailBean.SonsBean bean = (TalkDetailBean.SonsBean) item;
            // The reply records the main post author's user id before it is handed to the reply
            // dialog.
            bean.setfDis_uid(talkDetailBean.getUser_id());
            msg = TextUtils.isEmpty(bean.getUser_nickname()) ? bean.getUser_realname() : bean.getUser_nickname();
            msg += ": " + bean.getContent();
            isDelete = bean.getIs_delete() == 1;
            // The path fragment becomes part of the report URL; for a reply with id 42 it reads
            // "&sonId=42".
            path.append("&sonId=");
            path.append(bean.getId());
            user_id = bean.getUser_id();
            content = bean.getContent();
        }


        // The sheet title shows the author's name and the content, for example "Ann: hello".
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setCancelText(langCode == Constants.LANGUAGE_EN ? getString(R.string.cancel_text_en) : getString(R.string.cancel_text))
                .setTitle(msg)
                .addSheetItem(langCode == Constants.LANGUAGE_EN ? getString(R.string.class_talk_dialog_title_reply_en) : getString(R.string.class_talk_dialog_title_reply), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                new ClassTalkDialog(TalkDetailActivity.this, ClassTalkDialog.ClassTalkDialogType.CLASS_TALK_DIALOG_SON, lastId, item) {
                                    @Override
                                    public void onDataChange() {
                                        deleFlag = 2;
                                        getData();
                                    }
                                }.show();
                            }
                        });
        // The content is copied into a final local so the copy listener can capture it.
        final String finalContent = content;
        ActionSheetDialog copyDialog = dialog.addSheetItem(langCode == Constants.LANGUAGE_EN ? getString(R.string.class_talk_item_copy_en) : getString(R.string.class_talk_item_copy), ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        ClipboardManager myClipboard;
                        myClipboard = (ClipboardManager) TalkDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);

                        ClipData myClip;
                        String text = finalContent;
                        myClip = ClipData.newPlainText("Label", text);
                        if (myClipboard != null) {
                            myClipboard.setPrimaryClip(myClip);
                            ToastHelper.getInstance().displayToastCenterShort(langCode == Constants.LANGUAGE_EN ? getString(R.string.class_talk_copy_succ_en) : getString(R.string.class_talk_copy_succ));
                        }
                    }
                });

        // Delete is offered in place of report, never alongside it, so each sheet has exactly one
        // of the two.
        if (isDelete) {
            copyDialog.addSheetItem(langCode == Constants.LANGUAGE_EN ? getString(R.string.class_talk_item_delete_en) : getString(R.string.class_talk_item_delete), ActionSheetDialog.SheetItemColor.Dred,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            //如果是课程的讨论
                            String deleteContent = "";
                            String mDeleteTitle = "";
                            // The confirmation texts differ by item type: the main post gets its
                            // own delete title and content, while a reply uses the delete title as
                            // its body.
                            if (item instanceof TalkDetailBean) {
                                deleteContent = langCode == Constants.LANGUAGE_EN ? getString(R.string.class_talk_delete_content_en) : getString(R.string.class_talk_delete_content);
                                mDeleteTitle = langCode == Constants.LANGUAGE_EN ? getString(R.string.class_talk_delete_title_en) : getString(R.string.class_talk_delete_title);
                            } else if (item instanceof TalkDetailBean.SonsBean) {
                                //评论的删除
                                deleteContent = langCode == Constants.LANGUAGE_EN ? getString(R.string.class_talk_delete_title_en) : getString(R.string.class_talk_delete_title);
                                mDeleteTitle = langCode == Constants.LANGUAGE_EN ? getString(R.string.reflect_msg_title_en) : getString(R.string.reflect_msg_title);
                            }
                            new AlertMsgDialog.Builder(TalkDetailActivity.this)
                                    .setTitle(mDeleteTitle)
                                    .setContent(deleteContent)
                                    .setOnYesClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            submitDelte(item, index);
                                        }
                                    }, langCode == Constants.LANGUAGE_EN ? getString(R.string.class_talk_delete_right_bt_en) : getString(R.string.class_talk_delete_right_bt)).create().show();
                        }
                    });
        } else {
            // The author's id is captured here and sent as report_user when the report item is
            // tapped.
            final int copyUser = user_id;
            copyDialog.addSheetItem(langCode == Constants.LANGUAGE_EN ? getString(R.string.class_talk_item_report_en) : getString(R.string.class_talk_item_report), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            ToastHelper.getInstance().displayToastCenterShort(langCode == Constants.LANGUAGE_EN ? getString(R.string.class_talk_report_succ_en) : getString(R.string.class_talk_report_succ));
                            // The success toast is shown before the report request is even sent,
                            // and its response is not checked.
                            reportComment(path.toString(), copyUser);
                        }
                    });
        }
        copyDialog.show();
    }

    /**
     * Posts a report whose report_url is the activity's path value followed by the fragment built
     * in onShowDialog, together with the reported user id; the response body is ignored.
     */
    private void reportComment(String url, int copyUser) {
        OkGo.<String>post(Constants.API_REPORT_DISS).headers("api-token", SPUtils.getToken()).params("report_url", path + url).params("report_user", copyUser).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

            }
        });
    }

    /**
     * Sets deleFlag to 1 for the main post or 2 for a reply before posting dis_id to the delete
     * endpoint. The wait dialog is dismissed in both callbacks, and only a successful status
     * applies the change locally.
     */
    private void submitDelte(Object item, int index) {
        String disId = "";

        if (item instanceof TalkDetailBean) {
            disId = String.valueOf(((TalkDetailBean) item).getId());
            deleFlag = 1;
        } else if (item instanceof TalkDetailBean.SonsBean) {
            disId = String.valueOf(((TalkDetailBean.SonsBean) item).getId());
            deleFlag = 2;
        }

        // The progress dialog stays up until either callback dismisses it.
        showWaitProgressDialog();
        OkGo.<String>post(Constants.API_DELETE_DISS).headers("api-token", SPUtils.getToken()).params("dis_id", disId).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dismissWaitProgressDialog();
                if (!SystemUtil.getStatus(response.body())) {
                    netErrorMsg();
                    return;
                }
                // Deleting the main post closes the screen with result 1, plus the intent bean
                // under "deleBean" so the previous screen can identify it.
                if (deleFlag == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deleBean", bean);
                    postFinish(deleFlag, bundle);
                } else if (deleFlag == 2) {
                    // A deleted reply is removed at the position captured when its sheet was
                    // opened, and the title count is recomputed from the remaining rows; for
                    // example, 5 replies become "4".
                    talkDetailAdapter.remove(index);
                    titleBuilder.setTitleText(String.format(langCode == Constants.LANGUAGE_EN ? getString(R.string.talk_detail_title_en) : getString(R.string.talk_detail_title), talkDetailAdapter.getData().size()));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                netErrorMsg();
                dismissWaitProgressDialog();
            }
        });
    }


    /**
     * Result 1 is skipped here so that the result and bundle already set by postFinish for a
     * deleted post are not replaced by a bare code.
     */
    @Override
    public void mFinish() {
        if (deleFlag != 1) {
            setResult(deleFlag);
        }
        super.mFinish();
    }

    /**
     * Supplies no MWebView to the base activity.
     */
    @Override
    public MWebView getWv() {
        return null;
    }

    /**
     * Returns the activity's path value; getContentId and the local-page URL builder read the same
     * value.
     */
    @Override
    public String getLastPath() {
        return path;
    }

    /**
     * Both title accessors return the same language-dependent label.
     */
    @Override
    public String getLastTitle() {
        return langCode == Constants.LANGUAGE_EN ? "Comments" : "评论";
    }

    @Override
    public String getTitleText() {
        return langCode == Constants.LANGUAGE_EN ? "Comments" : "评论";
    }

    /**
     * Sets the result with the bundle as intent extras when one is given, or with the bare code
     * otherwise, then finishes through mFinish.
     */
    public void postFinish(int flag, Bundle bundle) {
        if (bundle != null) {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(flag, intent);
        } else {
            setResult(flag);
        }
        mFinish();
    }

    /**
     * Dispatches header clicks by view id. The reply icon and the "go" row open the same reply
     * dialog for the main post, and a successful reply marks deleFlag 2 and reloads.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_talk_detail_reply:
                new ClassTalkDialog(TalkDetailActivity.this, ClassTalkDialog.ClassTalkDialogType.CLASS_TALK_DIALOG_SON, lastId, talkDetailBean) {
                    @Override
                    public void onDataChange() {
                        deleFlag = 2;
                        getData();
                    }
                }.show();


                break;
            case R.id.iv_talk_detail_like:
                // Ignored until the first fetch has filled talkDetailBean.
                if (talkDetailBean == null) {
                    break;
                }
                // The like animation plays only when going from unliked to liked.
                if (talkDetailBean.getLikeStatus() == 0) {
                    Animation anim = AnimationUtils.loadAnimation(this, R.anim.anmi_like);//动画资源文件
                    iv_talk_detail_like.setAnimation(anim);//给控件添加动画
                    anim.start();//开始动画
                }
                // The request is sent with a null item, so sendLike's success callback does not
                // touch the header; the header state is toggled locally right after.
                sendLike(talkDetailBean.getUid(), talkDetailBean.getId(), null, true, null);
                // Math.abs(status - 1) flips 0 to 1 and 1 to 0; for example, status 0 with count 4
                // becomes status 1 with count 5.
                talkDetailBean.setLikeStatus(Math.abs(talkDetailBean.getLikeStatus() - 1));
                talkDetailBean.setLikeCount(talkDetailBean.getLikeStatus() == 1 ? talkDetailBean.getLikeCount() + 1 : talkDetailBean.getLikeCount() - 1);
                tv_talk_detail_like_num.setText(talkDetailBean.getLikeCount() == 0 ? "" : String.valueOf(talkDetailBean.getLikeCount()));
                iv_talk_detail_like.setText(talkDetailBean.getLikeStatus() == 1 ? getString(R.string.class_talk_like_check) : getString(R.string.class_talk_like_uncheck));
                iv_talk_detail_like.setTextColor(talkDetailBean.getLikeStatus() == 1 ? getColor(R.color.red) : getColor(R.color.talk_class_uncheck));
                break;
            case R.id.rl_talk_detail_top:
                onShowDialog(talkDetailBean);
                break;
            case R.id.ll_talk_detail_go:
                new ClassTalkDialog(TalkDetailActivity.this, ClassTalkDialog.ClassTalkDialogType.CLASS_TALK_DIALOG_SON, lastId, talkDetailBean) {
                    @Override
                    public void onDataChange() {
                        deleFlag = 2;
                        getData();
                    }
                }.show();
                break;
            case R.id.tv_talk_detail_local:
                if (talkDetailBean == null) {
                    break;
                }
                String url = "";
                url = talkDetailBean.getType() == 1 ? "file:///android_asset/index.html#/content?lesson=" + lastId : (path.contains("com=1") ? "file:///android_asset/index.html#/view?id=" + lastId + "&type=2&com=1" : "file:///android_asset/index.html#/view?id=" + lastId + "&type=2");
                url += "&isAndroid=1";
                toActivity("/hmm/common", url);
                break;
            default:
                break;
        }
    }


    /**
     * Callback from the list adapter: type 1 is a like on a row and type 2 opens the reply dialog
     * for that row; any other type does nothing.
     */
    @Override
    public void onClick(int type, int fUserId, int id, BaseViewHolder holder, Object item, boolean likeStatus) {
        if (type == 1) {
            sendLike(fUserId, id, item, likeStatus, holder);
        } else if (type == 2) {
            //                        课程评论
            new ClassTalkDialog(TalkDetailActivity.this, ClassTalkDialog.ClassTalkDialogType.CLASS_TALK_DIALOG_SON, lastId, item) {
                @Override
                public void onDataChange() {
                    deleFlag = 2;
                    getData();
                }
            }.show();

        }
    }

    /**
     * Vibrates for 20 ms and sets deleFlag to 2 before the request goes out, so a like counts as a
     * change even if the request fails. The like is posted with the discussion id, the target user
     * and the current formatted time.
     */
    private void sendLike(int fDis_uid, int dis_id, Object item, boolean isBottom, final BaseViewHolder holder) {
        mVibrator.vibrate(20);
        deleFlag = 2;
        OkGo.<String>post(Constants.API_GIVE_LIKE).headers("api-token", SPUtils.getToken())
                .params("dis_id", dis_id)
                .params("at_user", fDis_uid)
                .params("time", TimeUtils.dateFormat(new Date()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only list rows, which come with an item and a holder, are toggled here,
                        // and only after the server responds; the header is toggled by its caller
                        // instead.
                        if (item != null) {
                            TalkDetailBean.SonsBean sonsBean = (TalkDetailBean.SonsBean) item;
                            // The position is read from the holder when the response arrives, so
                            // it reflects the row's current adapter position.
                            int position = holder.getAdapterPosition();
                            sonsBean.setLikeStatus(Math.abs(sonsBean.getLikeStatus() - 1));
                            sonsBean.setLikeCount(sonsBean.getLikeStatus() == 1 ? sonsBean.getLikeCount() + 1 : sonsBean.getLikeCount() - 1);
                            talkDetailAdapter.notifyItemChanged(position);
                        }
                    }
                });

    }

    /**
     * Re-applies the labels when the stored language changed while this screen was in the
     * background.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        int mNewLangCode = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_DUFAULT);
        if (langCode != mNewLangCode) {
            switchLanguage();
        }
    }

    /**
     * Reads the "id" query parameter from the activity's path value.
     */
    public String getContentId() {
        return Uri.parse(path).getQueryParameter("id");
    }

    /**
     * Returns the "name" intent extra, or an empty string when it is absent.
     */
    public String getContentName() {
        return getIntent().getExtras().getString("name", "");
    }
}
