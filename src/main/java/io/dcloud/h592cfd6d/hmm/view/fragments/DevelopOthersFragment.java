/*
 * Shows the discussion-material items for the host activity's pid and, when one of an item's
 * buttons is tapped, opens its invite page or its guide or ppt document. initView builds the
 * RecyclerView in code and reads the id from ActionDevelopActivity, and getData relies on both
 * being set. getData fills a new adapter from the POST response. sendDownLoad takes a file name
 * from the item's path, builds a learning statement, posts a download record and opens the file
 * screen. When user_status is neither 2 nor 3, a guide dialog is shown, either at once if the
 * fragment is visible or on the next setUserVisibleHint(true).
 */
package io.dcloud.h592cfd6d.hmm.view.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.BaseBean;
import io.dcloud.h592cfd6d.hmm.bean.DevelopOtherBean;
import io.dcloud.h592cfd6d.hmm.bean.FileOptionBean;
import io.dcloud.h592cfd6d.hmm.bean.statement.Definition;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.RecycleViewDriver;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatementObjectUtils;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.view.activity.ActionDevelopActivity;
import io.dcloud.h592cfd6d.hmm.view.adapter.DevelopOtherAdapter;
import io.dcloud.h592cfd6d.hmm.view.dialog.LessonSplashDialog;

import java.lang.reflect.Type;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发展资料-其它
 */
public class DevelopOthersFragment extends BaseFragment {

    /**
     * Host activity, cast from mActivity in initView; it supplies the pid, the topic names,
     * navigation and the network error message.
     */
    private ActionDevelopActivity actionActivity;
    private RecyclerView rv_develop_other;
    /**
     * Pid of the host activity; it is sent as the "id" request parameter and also passed to the
     * guide dialog.
     */
    private int id;
    /**
     * Set by the list response and cleared by showGuideView, so the dialog appears once for each
     * time the flag is set.
     */
    private boolean needShowGuide = false;
    private DevelopOtherAdapter developOtherAdapter;

    @Override
    public void load() {
        getData();
    }

    @Override
    protected void initData() {

    }

    @Override
    public View initView() {
        // Hosting this fragment in any other activity throws ClassCastException here.
        actionActivity = (ActionDevelopActivity) mActivity;
        id = actionActivity.getPid();

        rv_develop_other = new RecyclerView(mActivity);
        rv_develop_other.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rv_develop_other.setBackgroundColor(Color.parseColor("#fff9f9f9"));
        rv_develop_other.setLayoutManager(new LinearLayoutManager(mActivity));
        // The divider is 8dp and the same colour as the list background, so it shows as a gap
        // between items.
        rv_develop_other.addItemDecoration(new RecycleViewDriver(mActivity, 0, DisplayUtils.dp2px(mActivity, 8), Color.parseColor("#fff9f9f9")));
        return rv_develop_other;
    }

    private void getData() {
        OkGo.<String>post(Constants.API_DIS_LIST)
                .headers("api-token", SPUtils.getToken())
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A response with a failing status goes through onError, so the user sees
                        // the same message as for a network failure.
                        if (!SystemUtil.getStatus(response.body())) {
                            onError(response);
                            return;
                        }
                        // A TypeToken is needed because Gson cannot see the generic argument of
                        // BaseBean at runtime.
                        Type type = new TypeToken<BaseBean<DevelopOtherBean>>() {
                        }.getType();
                        BaseBean<DevelopOtherBean> splashBean = new Gson().fromJson(response.body(), type);
                        DevelopOtherBean dataBean = splashBean.getData();
                        int user_status = dataBean.getUser_status();
                        // Example: user_status 1 sets the guide flag, while 2 or 3 leaves it
                        // unchanged.
                        if (!(user_status == 2 || user_status == 3)) {
                            needShowGuide = true;
                            // Runs the override below with the current visibility, so the dialog
                            // opens now if the fragment is visible, and otherwise on its next
                            // visible hint.
                            setUserVisibleHint(getUserVisibleHint());
                        }

                        List<DevelopOtherBean.ContentBean.ItemsBean> items = dataBean.getContent().getItems();
                        // Each getData call builds a new adapter, and the footer and click
                        // listener are attached to that new instance.
                        developOtherAdapter = new DevelopOtherAdapter(R.layout.item_develop_other, items);
                        rv_develop_other.setAdapter(developOtherAdapter);
                        //最后一个条目占位置
                        View footview = new View(mActivity);
                        footview.setBackgroundColor(Color.parseColor("#fff9f9f9"));
                        // Filler 48dp high in the background colour.
                        footview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(mActivity, 48)));
                        developOtherAdapter.addFooterView(footview);

                        developOtherAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                DevelopOtherBean.ContentBean.ItemsBean itemsBean = (DevelopOtherBean.ContentBean.ItemsBean) adapter.getItem(position);
                                switch (view.getId()) {
                                    case R.id.ic_develop_other_1:
                                    case R.id.tv_develop_other_bt_label_1:
                                        String url = "file:///android_asset/index.html#//send?id="+itemsBean.getArgument_id()+"&isAndroid=1";
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("id", itemsBean.getArgument_id());
                                        bundle.putString("des", itemsBean.getGuide_content());
                                        actionActivity.toActivity("/hmm/invite", url, bundle);
                                        break;
                                    case R.id.ic_develop_other_2:
                                    case R.id.tv_develop_other_bt_label_2:
                                        // cate 1 picks the guide path in sendDownLoad and cate 2
                                        // picks the ppt path; the same value is sent as "cate" in
                                        // the download record.
                                        sendDownLoad(itemsBean, 1);
                                        break;
                                    case R.id.ic_develop_other_3:
                                    case R.id.tv_develop_other_bt_label_3:
                                        sendDownLoad(itemsBean, 2);
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // super.onError runs first, then the host shows its network error message.
                        actionActivity.netErrorMsg();
                    }
                });
    }

    /**
     * Nothing happens when the chosen path contains no name with a doc, docx, ppt or pptx
     * extension.
     */
    private void sendDownLoad(DevelopOtherBean.ContentBean.ItemsBean itemsBean, int cate) {

        //获取文件的类型及名字,此处根据文件名判断
        String fileName = null;
        // "docx" and "pptx" come before "doc" and "ppt" in the alternation, so find() keeps the
        // full extension; for "/up/plan_1.docx" the match is "plan_1.docx".
        String reg = "[\\w]+[\\.](docx|doc|pptx|ppt)";
        fileName = cate == 1 ? itemsBean.getGuide_path() : itemsBean.getPpt_path();
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(fileName);
        if (matcher.find()) {
            //判断到文件以合法格式结尾，生成相应的上报语句
            StatementObjectUtils.StatementBuilder statementBuilder = new StatementObjectUtils.StatementBuilder();
            // The statement object is created with type 10, and its definition is filled in below.
            io.dcloud.h592cfd6d.hmm.bean.statement.Object object = statementBuilder
                    .type(10)
                    .getObject();
            Definition definition = new Definition();
            Definition.Name name = new Definition.Name();
            // Only the field for the current language gets the file name.
            if (SPUtils.getLang() == Constants.LANGUAGE_EN) {
                name.setEnUS(matcher.group());
            } else {
                name.setZhCN(matcher.group());
            }
            JsonObject extensions = new JsonObject();
            // The extensions record the file kind ("guide" or "ppt") and the discussion title.
            extensions.addProperty("http://www.learning-portal.example/xapi/extensions/filetype", cate == 1 ? "guide" : "ppt");
            extensions.addProperty("http://www.learning-portal.example/xapi/extensions/discussion", itemsBean.getArgument_title());
            definition.setName(name);
            definition.setExtensions(extensions);
            object.setDefinition(definition);
            // The statement gets a discussion parent context and a grouping by the item's topic id
            // with the host's English and Chinese topic names, and then create() is called.
            statementBuilder.setObject(object)
                    .setContextParent("http://www.learning-portal.example/xapi/argument/1", "\u8ba8\u8bba@discussion", 3, "http://id.tincanapi.com/activitytype/discussion")
                    .setGroupingTalk(1, String.valueOf(itemsBean.getTopic_id()), actionActivity.topicEn, actionActivity.topicCn, "")
                    .create();

            // The download is recorded in the background; a failure to record it does not stop
            // the file opening.
            OkGo.<String>post(Constants.API_DOWNLOAD_RECORD)
                    .headers("api-token", SPUtils.getToken())
                    .params("argument_id", itemsBean.getArgument_id())
                    .params("topic_id", itemsBean.getTopic_id())
                    .params("cate", cate)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                        }
                    });

            FileOptionBean fileOptionBean = new FileOptionBean();
            // \w excludes the dot, so the match holds exactly one dot; "plan_1.docx" splits into
            // "plan_1" and "docx".
            String[] split = matcher.group().split("\\.");
            if (split.length == 2) {
                fileOptionBean.setTitle(split[0]);
                fileOptionBean.setFile_suffix(split[1]);
                // The full stored path is passed on, not just the matched name.
                fileOptionBean.setFile_path(cate == 1 ? itemsBean.getGuide_path() : itemsBean.getPpt_path());
                Bundle bundle = new Bundle();
                // The file screen receives the bean as JSON under the "data" key.
                bundle.putString("data", new Gson().toJson(fileOptionBean));
                actionActivity.toActivity("/hmm/file", "file", bundle);
            }
        }
    }

    /**
     * Opens the DEVELOP-type splash dialog for this pid and clears the flag, so a later visible
     * hint will not show it again.
     */
    private void showGuideView() {
        //显示引导页
        LessonSplashDialog lessonSplashDialog = new LessonSplashDialog(mActivity, LessonSplashDialog.LessonSplashType.DEVELOP, String.valueOf(id));
        lessonSplashDialog.show();
        needShowGuide = false;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The dialog opens only when both conditions hold, so a response that arrives while the
        // fragment is hidden waits for the fragment to become visible.
        if (isVisibleToUser && needShowGuide) {
            showGuideView();
        }
    }
}
