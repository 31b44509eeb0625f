package io.dcloud.h592cfd6d.hmm.view.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.ActionPlanItemBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatementHttpUtil;
import io.dcloud.h592cfd6d.hmm.utils.StatementObjectUtils;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;
import io.dcloud.h592cfd6d.hmm.view.activity.ActionDevelopActivity;

import java.util.List;

/**
 * The action-plan list: item type 1 is a lesson header (its skill and an add button, which the
 * host handles as a child click), item type 2 one plan (done checkbox, text, optional date range).
 * A plan's state is 2 when done and 1 when not. Clicking the checkbox, by hand or through
 * callOnClick from the plan editor, posts the new state to API_ACTION_STATE (id, state) and, once
 * the server agrees, sends the type-11 completed/canceled statement; a refused change turns the
 * box back.
 */
public class ActionPlanListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int STATE_UNDONE = 1;
    public static final int STATE_DONE = 2;

    public ActionPlanListAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(1, R.layout.item_action_plan_lesson);
        addItemType(2, R.layout.item_action_plan_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 1:
                ActionPlanItemBean.ContentBeanX.ItemsBean lesson = (ActionPlanItemBean.ContentBeanX.ItemsBean) item;
                helper.setText(R.id.tv_item_action_plan_skill, lesson.getSkill());
                helper.addOnClickListener(R.id.iv_item_action_plan_add);
                break;
            case 2:
                final ActionPlanItemBean.ContentBeanX.ItemsBean.ContentBean plan = (ActionPlanItemBean.ContentBeanX.ItemsBean.ContentBean) item;
                boolean done = plan.getState() == STATE_DONE;
                TextView content = helper.getView(R.id.tv_item_action_plan_content);
                content.setText(plan.getContent());
                showDone(content, done);

                // The range is shown only when both ends exist, as in the plan editor.
                boolean hasTime = !TextUtils.isEmpty(plan.getStart_time()) && !TextUtils.isEmpty(plan.getStop_time());
                helper.getView(R.id.tv_item_action_plan_time).setVisibility(hasTime ? View.VISIBLE : View.GONE);
                if (hasTime) {
                    helper.setText(R.id.tv_item_action_plan_time, plan.getStart_time() + " - " + plan.getStop_time());
                }

                final CheckBox checkBox = helper.getView(R.id.cb_item_action_plan_checked);
                checkBox.setChecked(done);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // By the time a click arrives the box already shows the new state.
                        int state = checkBox.isChecked() ? STATE_DONE : STATE_UNDONE;
                        postState(plan, state, checkBox, content);
                    }
                });
                break;
            default:
                break;
        }
    }

    private void showDone(TextView content, boolean done) {
        if (done) {
            content.setPaintFlags(content.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            content.setTextColor(mContext.getColor(R.color.talk_class_uncheck));
        } else {
            content.setPaintFlags(content.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            content.setTextColor(mContext.getColor(R.color.black));
        }
    }

    private void postState(final ActionPlanItemBean.ContentBeanX.ItemsBean.ContentBean plan, final int state,
                           final CheckBox checkBox, final TextView content) {
        checkBox.setEnabled(false);
        OkGo.<String>post(Constants.API_ACTION_STATE)
                .headers("api-token", SPUtils.getToken())
                .params("id", plan.getId())
                .params("state", state)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (!SystemUtil.getStatus(response.body())) {
                            onError(response);
                            return;
                        }
                        checkBox.setEnabled(true);
                        // kept on the plan, which the plan editor reads too
                        plan.setState(state);
                        showDone(content, state == STATE_DONE);
                        sendStateStatement(plan.getId(), state);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        checkBox.setEnabled(true);
                        checkBox.setChecked(plan.getState() == STATE_DONE);
                        ToastHelper.getInstance().displayToastCenterShort(mContext.getString(SPUtils.getLang() == Constants.LANGUAGE_EN ? R.string.faile_to_do_en : R.string.faile_to_do));
                    }
                });
    }

    /**
     * Type 11 refers to the plan by the same address the save statement (type 12) gives it, and
     * takes its parent page and topic grouping from the host screen, as the save statement does.
     */
    private void sendStateStatement(int actionId, int state) {
        try {
            StatementObjectUtils.StatementBuilder builder = new StatementObjectUtils.StatementBuilder()
                    .setData("action", "http://www.learning-portal.example/xapi/actionplan/" + actionId)
                    .setData("state", String.valueOf(state))
                    .type(11);
            if (mContext instanceof ActionDevelopActivity) {
                ActionDevelopActivity activity = (ActionDevelopActivity) mContext;
                builder.setContextParent("http://www.learning-portal.example/hmmchina/practice?id=" + activity.getPid(),
                        "行动计划@Action Plans",
                        3,
                        "http://activitystrea.ms/schema/1.0/page")
                        .setGroupingTalk(1, String.valueOf(activity.getPid()), activity.topicEn, activity.topicCn, "http://activitystrea.ms/schema/1.0/page");
            }
            StatementHttpUtil.sendStatementData(builder.create(), null);
        } catch (Exception e) {
            // Tracking must never break the list.
            e.printStackTrace();
        }
    }
}
