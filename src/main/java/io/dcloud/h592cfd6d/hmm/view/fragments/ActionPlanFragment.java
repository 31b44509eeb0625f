/*
 * Shows the action plan chosen by the host activity's pid as one flat RecyclerView list, in which
 * each lesson header (item type 1) is followed by its plan entries (item type 2), and refetches it
 * from the server on every load. getData posts the id, flattens the response into the adapter,
 * stores the topic titles on the host activity and sets click, child-click and long-click handlers
 * that open edit, add or delete dialogs. Edits made in a dialog send a learning statement through
 * sendSaveStatement and then refetch the list, while deletions only remove the row locally. A
 * guide dialog appears once the fragment is visible if the server reports a user status other than
 * 1 or 3.
 */
package io.dcloud.h592cfd6d.hmm.view.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.ActionPlanItemBean;
import io.dcloud.h592cfd6d.hmm.bean.ActionSaveBean;
import io.dcloud.h592cfd6d.hmm.bean.BaseBean;
import io.dcloud.h592cfd6d.hmm.bean.statement.Definition;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatementHttpUtil;
import io.dcloud.h592cfd6d.hmm.utils.StatementObjectUtils;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.UniversalItemDecoration;
import io.dcloud.h592cfd6d.hmm.view.activity.ActionDevelopActivity;
import io.dcloud.h592cfd6d.hmm.view.adapter.ActionPlanListAdapter;
import io.dcloud.h592cfd6d.hmm.view.dialog.ActionPlanDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.LessonSplashDialog;
import io.dcloud.h592cfd6d.hmm.view.dialog.LongClickDeleDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ActionPlanFragment extends BaseFragment {

    /**
     * Plan id read from the host activity in initView; it is sent as the request parameter and
     * reused in the statement context, the statement grouping and the guide dialog.
     */
    private int id;
    /**
     * Content of the most recent successful response, replaced on each fetch.
     */
    private ActionPlanItemBean.ContentBeanX bean;
    /**
     * Host activity, cast from mActivity in initView; a host of any other type fails there with a
     * ClassCastException.
     */
    private ActionDevelopActivity actionActivity;
    private RecyclerView rv_action_plan;

    /**
     * Nothing to prepare here, since all data comes from load, which BaseFragment calls right
     * after this.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void load() {
        // Also called from onActivityResult, so every call starts a fresh request.
        getData();
    }

    @Override
    public View initView() {
        //初始化view
        actionActivity = (ActionDevelopActivity) mActivity;
        // The id is read here because BaseFragment runs initView before initData and load, so
        // getData always has it.
        id = actionActivity.getPid();
        rv_action_plan = new RecyclerView(mActivity);
        rv_action_plan.setBackgroundColor(Color.parseColor("#E9E9E9"));
        rv_action_plan.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rv_action_plan.setLayoutManager(new LinearLayoutManager(mActivity));
        // Gives every row a 1dp bottom divider in the background colour. Plan entries get 24dp
        // side margins unless the next row is a lesson header, in which case the margins are 0.
        // For rows [H, E, E, H, E], position 1 gets 24dp because the next row is an entry,
        // position 2 gets 0dp because the next row is a header, and position 4, the last row, gets
        // 24dp because it has no next row.
        rv_action_plan.addItemDecoration(new UniversalItemDecoration(0,0) {
            @Override
            public Decoration getItemOffsets(int position) {
                // The adapter stays null until the first successful fetch, so no decoration is
                // drawn before then.
                if (actionPlanListAdapter == null || position < 0) {
                    return null;
                }

                MultiItemEntity item = actionPlanListAdapter.getItem(position);
                ColorDecoration decoration = new ColorDecoration();

                if (item == null){
                    return null;
                }

                // item type 2 is a plan entry, item type 1 is a lesson header
                if (item.getItemType() == 2) {

                    // The size check keeps the lookahead from reading past the last row.
                    if (position + 1 < actionPlanListAdapter.getData().size() && actionPlanListAdapter.getItem(position + 1).getItemType() == 1) {
                        decoration.lMargin = DisplayUtils.dp2px(mActivity, 0);
                        decoration.rMargin = DisplayUtils.dp2px(mActivity, 0);
                    } else {
                        decoration.lMargin = DisplayUtils.dp2px(mActivity, 24);
                        decoration.rMargin = DisplayUtils.dp2px(mActivity, 24);
                    }
                }

                decoration.bottom = DisplayUtils.dp2px(mActivity, 1);
                decoration.decorationColor = Color.parseColor("#E9E9E9");

                return decoration;
            }
        });
        return rv_action_plan;
    }

    private void getData() {

        // POST carrying the stored token as a header and the plan id as a parameter.
        OkGo.<String>post(Constants.API_ACTION_PLAN_LIST)
                .headers("api-token", SPUtils.getToken())
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A failed status is routed to onError, so the activity shows its network
                        // error message; the return stops any parsing.
                        boolean status = SystemUtil.getStatus(response.body());
                        if (!status) {
                            onError(response);
                            return;
                        }
                        String jsData = SystemUtil.getJsData(response.body());

                        // An empty data array is handled the same way as a failed status.
                        if (jsData.equals("[]")) {
                            onError(response);
                            return;
                        }
                        Type type = new TypeToken<BaseBean<ActionPlanItemBean>>() {
                        }.getType();
                        // The whole body is parsed again into a typed BaseBean; the extracted data
                        // string is used only for the empty check above.
                        BaseBean<ActionPlanItemBean> baseBean = new Gson().fromJson(response.body(), type);
                        ActionPlanItemBean actionPlanItemBean = baseBean.getData();

                        int userStatus = actionPlanItemBean.getUser_status();
                        //判断用户身份
                        if (userStatus != 1 && userStatus != 3) {
                            needShowGuide = true;
                            setUserVisibleHint(getUserVisibleHint());
                        }

                        bean = actionPlanItemBean.getContent();

                        // Topic titles are kept on the activity because sendSaveStatement reads
                        // them back for the statement grouping.
                        actionActivity.topicCn = bean.getTopic_cn();
                        actionActivity.topicEn = bean.getTopic_en();

                        List<ActionPlanItemBean.ContentBeanX.ItemsBean> items = bean.getItems();

                        List<MultiItemEntity> data = new ArrayList<>();

                        // Each header is added first and then its entries. A header with null or
                        // empty content is added alone, so lessons A (two entries) and B (none)
                        // become [A, a1, a2, B].
                        for (ActionPlanItemBean.ContentBeanX.ItemsBean item : items) {
                            data.add(item);
                            if (item.getContent() == null || item.getContent().size() == 0) {
                                continue;
                            }
                            data.addAll(item.getContent());
                        }

                        //初始化actionPlanAdapter
                        if (actionPlanListAdapter == null) {
                            actionPlanListAdapter = new ActionPlanListAdapter(data);
                            rv_action_plan.setAdapter(actionPlanListAdapter);
                            View foot = new View(mActivity);
                            foot.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(mActivity, 48)));
                            foot.setBackgroundColor(Color.parseColor("#E9E9E9"));
                            actionPlanListAdapter.addFooterView(foot);
                        } else {
                            actionPlanListAdapter.setNewData(data);
                        }


                        // The listeners are set again on every fetch, each replacing the previous
                        // one through the adapter's setter.
                        actionPlanListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                MultiItemEntity item = (MultiItemEntity) adapter.getItem(position);

                                // Only plan entries open the dialog; taps on headers do nothing.
                                if (item.getItemType() != 2) {
                                    return;
                                } else {

                                    ActionPlanItemBean.ContentBeanX.ItemsBean.ContentBean contentBean = (ActionPlanItemBean.ContentBeanX.ItemsBean.ContentBean) item;

                                    // walk back to the lesson header that owns this entry
                                    for (int i = position; i >= 0; i--) {
                                        MultiItemEntity multiItemEntity = (MultiItemEntity) adapter.getItem(i);

                                        if (multiItemEntity.getItemType() == 1) {
                                            ActionPlanItemBean.ContentBeanX.ItemsBean itemsBean = (ActionPlanItemBean.ContentBeanX.ItemsBean) multiItemEntity;
                                            // The owning lesson's id and skill are copied onto the
                                            // entry so the dialog has them.
                                            contentBean.fId = itemsBean.getLesson_id();
                                            contentBean.fSkill = itemsBean.getSkill();
                                            new ActionPlanDialog(mActivity, contentBean, ActionPlanDialog.CHANGE) {
                                                @Override
                                                public void onChecked(boolean isChecked) {
                                                    // The row is found by the position captured at click
                                                    // time; if it is off screen the holder is null and
                                                    // the new state is not mirrored.
                                                    BaseViewHolder baseView = (BaseViewHolder) rv_action_plan.findViewHolderForLayoutPosition(position);

                                                    if (baseView == null) {
                                                        return;
                                                    }

                                                    CheckBox checkBox = baseView.getView(R.id.cb_item_action_plan_checked);
                                                    // Nothing happens if the box already matches.
                                                    // Otherwise the box is set and callOnClick runs
                                                    // whatever click handling is attached to it, as if
                                                    // the user had tapped it.
                                                    if (isChecked == checkBox.isChecked()){
                                                        return;
                                                    }
                                                    checkBox.setChecked(isChecked);
                                                    checkBox.callOnClick();

                                                }

                                                @Override
                                                public void onDeleted() {
                                                    // The entry is removed from the local list only;
                                                    // nothing is refetched.
                                                    actionPlanListAdapter.getData().remove(position);
                                                    actionPlanListAdapter.notifyItemRemoved(position);
                                                }

                                                @Override
                                                public void onEdit(ActionSaveBean actionSaveBean) {
                                                    // The statement is sent first, then the list is
                                                    // reloaded so the saved change appears.
                                                    sendSaveStatement(actionSaveBean);
                                                    getData();
                                                }
                                            }.show();
                                            break;
                                        }
                                    }
                                }
                            }
                        });

                        actionPlanListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                                // What the clicked item is depends on which child view was hit, so
                                // the cast happens per case.
                                MultiItemEntity item1 = (MultiItemEntity) adapter.getItem(position);

                                switch (view.getId()) {
                                    case R.id.iv_item_action_plan_add:

                                        // The add icon sits on lesson header rows, so the item is
                                        // treated as a header and the dialog opens in ADD mode for
                                        // that lesson.
                                        ActionPlanItemBean.ContentBeanX.ItemsBean itemsBean1 = (ActionPlanItemBean.ContentBeanX.ItemsBean) item1;

                                        new ActionPlanDialog(mActivity, itemsBean1, ActionPlanDialog.ADD) {

                                            // After an add, a statement is sent and the list
                                            // refetched, the same as after an edit.
                                            @Override
                                            public void onEdit(ActionSaveBean actionSaveBean) {
                                                sendSaveStatement(actionSaveBean);
                                                getData();
                                            }

                                            // ADD mode has no checkbox or deletion to reflect, so
                                            // these callbacks are empty.
                                            @Override
                                            public void onChecked(boolean isChecked) {

                                            }

                                            @Override
                                            public void onDeleted() {

                                            }
                                        }.show();
                                        break;
                                }
                            }
                        });
                        actionPlanListAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                                MultiItemEntity item = (MultiItemEntity) adapter.getItem(position);

                                // Only plan entries offer deletion; the dialog gets the entry's
                                // id, and when it is confirmed the row is dropped from the local
                                // list.
                                if (item.getItemType() == 2) {
                                    ActionPlanItemBean.ContentBeanX.ItemsBean.ContentBean contentBean =
                                            (ActionPlanItemBean.ContentBeanX.ItemsBean.ContentBean) item;

                                    new LongClickDeleDialog(mActivity, contentBean.getId()) {
                                        @Override
                                        public void onClickDele() {

                                            actionPlanListAdapter.getData().remove(position);
                                            actionPlanListAdapter.notifyItemRemoved(position);

                                        }
                                    }.show();
                                }

                                // The long press is reported as consumed only for plan entries.
                                return item.getItemType() == 2;
                            }
                        });
                    }

                    // Also reached directly from onSuccess on a failed status or empty data, so
                    // every one of those cases ends in the activity's error message.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        actionActivity.netErrorMsg();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK triggers a reload, whatever the request code.
        if (mActivity.RESULT_OK == resultCode) {
            load();
        }
    }

    /**
     * Set by a fetch whose user status calls for the guide and cleared once the guide is shown, so
     * each time it is set the guide appears once.
     */
    private boolean needShowGuide = false;

    private void showGuideView() {
        // Opens the ACTION guide dialog keyed by the plan id as a string, then clears the flag.
        new LessonSplashDialog(mActivity, LessonSplashDialog.LessonSplashType.ACTION, String.valueOf(id)).show();
        needShowGuide = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (needShowGuide) {
                showGuideView();
            }
        }
    }


    /**
     * Null until the first successful fetch; the item decoration checks for that.
     */
    private ActionPlanListAdapter actionPlanListAdapter;

    /**
     * Builds and sends a learning statement for a saved plan. The object id comes from the saved
     * record's id and carries type 12 and a bilingual name. Its extensions hold the skill, plus
     * the start and end times when they are not empty. The context holds a parent page for this
     * plan id and a grouping with the activity's topic titles, and the statement is sent with a
     * null callback.
     */
    private void sendSaveStatement(ActionSaveBean bean) {

        StatementObjectUtils.StatementBuilder objectBuilder = new StatementObjectUtils.StatementBuilder();
        objectBuilder.type(12)
                .setObjectId("http://www.learning-portal.example/xapi/actionplan/" + bean.id);

        io.dcloud.h592cfd6d.hmm.bean.statement.Object object = objectBuilder.getObject();
        Definition objectDefinition = new Definition();
        Definition.Name name = new Definition.Name();
        name.setZhCN("行动计划");
        name.setEnUS("Action Plans");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("http://www.learning-portal.example/xapi/extensions/skill", bean.skill);

        // Empty or null times are left out of the extensions rather than sent as blank values.
        if (!TextUtils.isEmpty(bean.startTime)) {
            jsonObject.addProperty("http://www.learning-portal.example/xapi/extensions/starttime", bean.startTime);
        }
        if (!TextUtils.isEmpty(bean.endTime)) {
            jsonObject.addProperty("http://www.learning-portal.example/xapi/extensions/endtime", bean.endTime);
        }

        objectDefinition.setName(name);
        objectDefinition.setType("http://id.tincanapi.com/activitytype/strategy");
        objectDefinition.setExtensions(jsonObject);
        object.setDefinition(objectDefinition);

        objectBuilder.setObject(object)
                .setContextParent("http://www.learning-portal.example/hmmchina/practice?id=" + id,
                        "行动计划@Action Plans",
                        3,
                        "http://activitystrea.ms/schema/1.0/page");

        // The grouping reuses the plan id and the topic titles stored by the last successful
        // fetch.
        objectBuilder.setGroupingTalk(1, String.valueOf(id), actionActivity.topicEn, actionActivity.topicCn, "http://activitystrea.ms/schema/1.0/page");

        StatementHttpUtil.sendStatementData(objectBuilder.create(), null);
    }
}
