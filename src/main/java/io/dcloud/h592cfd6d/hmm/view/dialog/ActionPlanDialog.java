/*
 * A dialog for adding or editing one after-class action, with free text, an optional start and end
 * date and, when editing, a done checkbox and a delete icon. The constructor stores the entity and
 * the mode, and init builds the view, sets the labels for the current language, prefills fields in
 * CHANGE mode and wires the listeners. Clicking a date row opens a DateTimePickerFragment that
 * shares the date array (key 0 start, key 1 end), and its confirm callback replaces that array and
 * redraws the date row. Submitting validates the text and date range, then posts to the edit
 * endpoint and hands an ActionSaveBean to onEdit. Deleting posts to the delete endpoint and calls
 * onDeleted, and subclasses supply onChecked, onEdit and onDeleted.
 */
package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.ActionPlanItemBean;
import io.dcloud.h592cfd6d.hmm.bean.ActionSaveBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DateUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.SoftHideKeyBoardUtil;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;
import io.dcloud.h592cfd6d.hmm.view.activity.BaseActivity;
import io.dcloud.h592cfd6d.hmm.view.adapter.ActionPlanListAdapter;
import io.dcloud.h592cfd6d.hmm.view.customview.SubmitButton;
import io.dcloud.h592cfd6d.hmm.view.fragments.DateTimePickerFragment;

import java.util.Date;

/**
 *<p>类描述：课后行动 弹出对话框</p>
 */
public abstract class ActionPlanDialog extends CustomFitDialog implements View.OnClickListener {
    //添加课后行动
    public final static  int ADD=1;
    //修改课后行动
    public final static int  CHANGE =2;
    private TitleBuilder titleBuilder;
    private CheckBox cb_action_plan_checked;
    private SubmitButton bt_action_plan_submit;
    private LinearLayout ll_action_plan_to_choose;
    private EditText et_action_plan;
    private LinearLayout ll_action_plan_time_contain;
    private TextView tv_action_plan_start_year;
    private TextView tv_action_plan_start_day;
    private TextView tv_action_plan_end_year;
    private TextView tv_action_plan_end_day;
    private TextView tv_action_plan_label;
    private TextView tv_action_plan_time_start_label;
    private TextView tv_action_plan_time_end_label;
    /**
     * In CHANGE mode this must be an ItemsBean.ContentBean (the edited action) and in ADD mode an
     * ItemsBean (the lesson). initData, postData, onClick and postDelete cast it by mode, so a
     * mismatched type throws ClassCastException.
     */
    private MultiItemEntity bundle;
    /**
     * Set in switchLanguage and used to pick Chinese or English strings for labels, toasts and the
     * year suffix in clipTimeData.
     */
    private int lang;
    private int type;
    /**
     * Picked dates as strings, key 0 start and key 1 end. It is null until initData finds both
     * times on the edited item or a date row is clicked, and postData treats null or empty entries
     * as no date range.
     */
    private SparseArray<String> date;
    private LinearLayout ll_action_plan_time_start;
    private LinearLayout ll_action_plan_time_end;

    /**
     * type is expected to be ADD or CHANGE: init, initData and postData test for CHANGE, while
     * onClick tests for ADD.
     */
    public ActionPlanDialog(Context context, MultiItemEntity bundle,int type){
        super(context);
        // The inherited context field is read later by onClick, which casts it to BaseActivity,
        // and by showDeleteDialog.
        this.context=context;
        this.bundle=bundle;
        this.type=type;
    }

    /**
     * context must be an Activity because of the cast below. switchLanguage must run before
     * initData so lang is already set when clipTimeData appends the year suffix.
     */
    @Override
    public View init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_plan, null);
        Activity activity= (Activity) context;
        StatusBarUtil.setViewTopPadding(activity, view, R.id.top_bar);
        titleBuilder=new TitleBuilder(activity,view).type(1);
        cb_action_plan_checked = (CheckBox) view.findViewById(R.id.cb_action_plan_checked);
        bt_action_plan_submit = (SubmitButton) view.findViewById(R.id.bt_action_plan_submit);
        et_action_plan = (EditText) view.findViewById(R.id.et_action_plan);
        ll_action_plan_time_contain = (LinearLayout) view.findViewById(R.id.ll_action_plan_time_contain);
        tv_action_plan_start_year = (TextView) view.findViewById(R.id.tv_action_plan_start_year);
        tv_action_plan_start_day = (TextView) view.findViewById(R.id.tv_action_plan_start_day);
        tv_action_plan_end_year = (TextView) view.findViewById(R.id.tv_action_plan_end_year);
        tv_action_plan_end_day = (TextView) view.findViewById(R.id.tv_action_plan_end_day);
        tv_action_plan_label = (TextView) view.findViewById(R.id.tv_action_plan_label);
        tv_action_plan_time_start_label = (TextView) view.findViewById(R.id.tv_action_plan_time_start_label);
        tv_action_plan_time_end_label = (TextView) view.findViewById(R.id.tv_action_plan_time_end_label);
        ll_action_plan_to_choose = (LinearLayout) view.findViewById(R.id.ll_action_plan_to_choose);
        ll_action_plan_time_start = (LinearLayout) view.findViewById(R.id.ll_action_plan_time_start);
        ll_action_plan_time_end = (LinearLayout) view.findViewById(R.id.ll_action_plan_time_end);

        // Only edit mode gets the delete icon text and a clickable done checkbox; in add mode the
        // box is shown but cannot be toggled.
        if(type==CHANGE){
            titleBuilder.setRightIco(getString(R.string.icon_dele));
            cb_action_plan_checked.setClickable(true);
        }else{
            cb_action_plan_checked.setClickable(false);
        }
        switchLanguage();
        initData();
        initListener();
        setContentView(view);
        SoftHideKeyBoardUtil.assistActivity(context, view);
        return view;
    }

    /**
     * Any stored value other than LANGUAGE_CN falls through to the English strings.
     */
    private void switchLanguage() {
        lang = SPUtils.getLang();
        if (lang == Constants.LANGUAGE_CN) {
            titleBuilder.setLeftText( getString(R.string.action_left_title))
                    .setTitleText(getString(R.string.action_title));
            bt_action_plan_submit.setText( getString(R.string.action_plan_save));
            tv_action_plan_label.setText(getString(R.string.action_plan_time_label));
            tv_action_plan_time_start_label.setText(getString(R.string.action_plan_time_start_label));
            tv_action_plan_time_end_label.setText(getString(R.string.action_plan_time_end_label));
            et_action_plan.setHint(getString(R.string.action_plan_hint));
        } else {
            titleBuilder.setLeftText( getString(R.string.action_left_title_en))
                    .setTitleText(getString(R.string.action_title_en));
            bt_action_plan_submit.setText( getString(R.string.action_plan_save_en));
            tv_action_plan_label.setText(getString(R.string.action_plan_time_label_en));
            tv_action_plan_time_start_label.setText(getString(R.string.action_plan_time_start_label_en));
            tv_action_plan_time_end_label.setText(getString(R.string.action_plan_time_end_label_en));
            et_action_plan.setHint(getString(R.string.action_plan_hint_en));
        }
    }

    /**
     * Only CHANGE mode prefills; ADD leaves the form empty and date null. This runs before
     * initListener, so setChecked does not fire onChecked.
     */
    private void initData(){
        if(type==CHANGE){
            final ActionPlanItemBean.ContentBeanX.ItemsBean.ContentBean bundle0=(ActionPlanItemBean.ContentBeanX.ItemsBean.ContentBean) bundle;
            cb_action_plan_checked.setChecked(bundle0.getState()==ActionPlanListAdapter.STATE_DONE);
            et_action_plan.setText(bundle0.getContent());
            // The date row is shown only when both times exist. If either is empty, the row is
            // hidden and date stays null, so a half-filled pair is dropped.
            if(!TextUtils.isEmpty(bundle0.getStart_time())&&!TextUtils.isEmpty(bundle0.getStop_time())){
                if(date==null)
                    date=new SparseArray<>();
                date.put(0,bundle0.getStart_time());
                date.put(1,bundle0.getStop_time());
                clipTimeData(bundle0.getStart_time(),bundle0.getStop_time());
            }else{
                ll_action_plan_time_contain.setVisibility(View.GONE);
            }

        }
    }

    /**
     * All three date rows share this dialog's onClick. The right-icon listener is registered in
     * both modes.
     */
    private void initListener(){

        ll_action_plan_to_choose.setOnClickListener(this);
        ll_action_plan_time_start.setOnClickListener(this);
        ll_action_plan_time_end.setOnClickListener(this);
        titleBuilder.setLeftTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }).setRightIcoListening(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        cb_action_plan_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Forwarded straight to the subclass; this dialog sends no request on a toggle.
                onChecked(isChecked);
            }
        });

        bt_action_plan_submit.OnSubmitOnClickListener(new SubmitButton.SubmitOnClickListener() {
            @Override
            public void onClick(View v) {
                // postData calls stopRote on every path, both when validation rejects the input
                // and in each network callback.
                postData();
            }
        });

    }

    private void postData() {
        final String content=et_action_plan.getText().toString().trim();
        // With no picked dates, both stay empty and the request carries no time fields.
        String startTime="";
        if(date!=null)
            startTime=date.get(0);
        String endTime="";
        if(date!=null)
            endTime=date.get(1);
        boolean canCommit=true;
        HttpParams params=new HttpParams();
        final ActionSaveBean  actionSaveBean=new ActionSaveBean();
        // The text was trimmed above, so whitespace-only input also blocks submission.
        if(TextUtils.isEmpty(content)){
            canCommit=false;
            ToastHelper.getInstance().displayToastCenterShort(lang==Constants.LANGUAGE_EN?getString(R.string.error_no_action_en):getString(R.string.error_no_action));
        }else{
            // Times are sent only when both are set. The request and bean get the getCnTimeFormat2
            // form, while validation parses the raw strings with getFormatDate.
            if(!TextUtils.isEmpty(startTime)&&!TextUtils.isEmpty(endTime)){
                params.put("start_time",DateUtils.getCnTimeFormat2(startTime));
                params.put("stop_time",DateUtils.getCnTimeFormat2(endTime));
                actionSaveBean.startTime=DateUtils.getCnTimeFormat2(startTime);
                actionSaveBean.endTime=DateUtils.getCnTimeFormat2(endTime);
                //判断时间是否合法
                Date start= DateUtils.getFormatDate(startTime);
                Date end=DateUtils.getFormatDate(endTime);
                // Equal start and end give compareTo 0, so a same-day range passes this check.
                if(end.compareTo(start)<0){
                    //开始日期比结束日期大
                    canCommit=false;
                    ToastHelper.getInstance().displayToastCenterShort(lang==Constants.LANGUAGE_EN?getString(R.string.error_no_time_format_en):getString(R.string.error_no_time_format));
                }else if(DateUtils.getDaysDiff(end,start)>90){
                    //超过90天
                    canCommit=false;
                    ToastHelper.getInstance().displayToastCenterShort(lang==Constants.LANGUAGE_EN?getString(R.string.error_time_90_day_en):getString(R.string.error_time_90_day));
                }
            }
        }

        // A rejected form resets the button and sends nothing.
        if(!canCommit){
            bt_action_plan_submit.stopRote();
            return;
        }
        //判断添加还是修改
        if(type==CHANGE){
            ActionPlanItemBean.ContentBeanX.ItemsBean.ContentBean bundle0=(ActionPlanItemBean.ContentBeanX.ItemsBean.ContentBean) bundle;
            params.put("action_id",bundle0.getId());
            params.put("id",bundle0.fId);
            actionSaveBean.id=bundle0.getId();
            actionSaveBean.skill= bundle0.fSkill;
        }else{
            ActionPlanItemBean.ContentBeanX.ItemsBean bundle0=(ActionPlanItemBean.ContentBeanX.ItemsBean)bundle;
            params.put("id",bundle0.getLesson_id());
            actionSaveBean.skill=bundle0.getSkill();
        }
        params.put("content",content);
        // The token comes from SPUtils, and the request runs asynchronously with the callbacks
        // below updating the UI.
        OkGo.<String>post(Constants.API_EDIT_ACTION).headers("api-token", SPUtils.getToken()).params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        boolean status=SystemUtil.getStatus(response.body());
                        if(status){
                            String item=SystemUtil.getJsData(response.body());
                            // Data that is present and not the empty JSON array "[]" is parsed as
                            // the action id and overwrites the bean's id. Otherwise the id set
                            // above, if any, stays.
                            if(!TextUtils.isEmpty(item)&&!item.equals("[]")){
                                int id=Integer.parseInt(item);
                                actionSaveBean.id=id;
                            }
                            bt_action_plan_submit.stopRote();
                            // onEdit runs before dismiss, so the subclass gets the bean while the
                            // dialog is still showing.
                            onEdit(actionSaveBean);
                            dismiss();

                        }else{
                            // A false status and a transport error show the same failure toast and
                            // leave the dialog open so the user can retry.
                            bt_action_plan_submit.stopRote();
                            ToastHelper.getInstance().displayToastCenterShort(lang==Constants.LANGUAGE_EN?getString(R.string.faile_to_do_en):getString(R.string.faile_to_do));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        bt_action_plan_submit.stopRote();
                        ToastHelper.getInstance().displayToastCenterShort(lang==Constants.LANGUAGE_EN?getString(R.string.faile_to_do_en):getString(R.string.faile_to_do));
                    }
                });
    }

    /**
     * 显示开始和结束日期
     */
    private void clipTimeData(String start,String end){
        // Both strings must parse with getFormatDate. In Chinese the year gets the 年 suffix, so
        // 2023 becomes "2023年"; otherwise the bare year is shown.
        ll_action_plan_time_contain.setVisibility(View.VISIBLE);
        String year;
        Date startTime= DateUtils.getFormatDate(start);
        year=DateUtils.getYear(startTime)+(lang==Constants.LANGUAGE_CN?"年":"");
        tv_action_plan_start_year.setText(year);
        Date endTime=DateUtils.getFormatDate(end);
        year=DateUtils.getYear(endTime)+(lang==Constants.LANGUAGE_CN?"年":"");
        tv_action_plan_end_year.setText(year);
        tv_action_plan_start_day.setText(DateUtils.getDayAndWeek(startTime,lang));
        tv_action_plan_end_day.setText(DateUtils.getDayAndWeek(endTime,lang));
    }

    /**
     * Before any picker opens, this seeds the start slot. In ADD mode the start slot is set to
     * the current time while it is still empty.
     */
    @Override
    public void onClick(View v) {
        // The picker is shown on this activity's fragment manager, so context must be a
        // BaseActivity.
        BaseActivity activity= (BaseActivity) context;
        if (date == null) {
            //开始时间，结束时间
            date = new SparseArray<>(2);
        }
        if (type == ADD) {
            if (TextUtils.isEmpty(date.get(0)))
                date.put(0, DateUtils.date2String(new Date()));
        }else{
            // In edit mode the item's own times fill empty slots. If the item has no start time
            // and the date row is hidden, today fills slot 0, and an item with no stop time leaves
            // slot 1 as it was.
            ActionPlanItemBean.ContentBeanX.ItemsBean.ContentBean bundle0=(ActionPlanItemBean.ContentBeanX.ItemsBean.ContentBean) bundle;
            //传入开始时间
            if(!TextUtils.isEmpty(bundle0.getStart_time())&&TextUtils.isEmpty(date.get(0))){
                date.put(0,bundle0.getStart_time());
            }else if(ll_action_plan_time_contain.getVisibility()==View.GONE){
                date.put(0, DateUtils.date2String(new Date()));
            }
            //传入结束时间
            if(!TextUtils.isEmpty(bundle0.getStop_time())&&TextUtils.isEmpty(date.get(1))){
                date.put(1,bundle0.getStop_time());
            }
        }
        DateTimePickerFragment timePickerFragment=null;
        // The choose row and the start row both edit slot 0 and the end row edits slot 1; any
        // other view id opens no picker.
        switch (v.getId()) {
            case R.id.ll_action_plan_to_choose:
                timePickerFragment=DateTimePickerFragment.newInstance(date, 0,DateTimePickerFragment.DATE);
                timePickerFragment.show(activity.getFragmentManager(), "dateTime");
                break;
            case R.id.ll_action_plan_time_start:
                timePickerFragment=DateTimePickerFragment.newInstance(date, 0,DateTimePickerFragment.DATE);
                timePickerFragment.show(activity.getFragmentManager(), "dateTime");
                break;
            case R.id.ll_action_plan_time_end:
                timePickerFragment=DateTimePickerFragment.newInstance(date, 1,DateTimePickerFragment.DATE);
                timePickerFragment.show(activity.getFragmentManager(), "dateTime");
                break;
        }
        // The listener is attached after show(). On confirm, the picker's array replaces date, so
        // later clicks and postData read the picked values.
        if(timePickerFragment!=null){
            timePickerFragment.setOnPositiveClickListener(new DateTimePickerFragment.OnPositiveClick() {
                @Override
                public void onClick(SparseArray<String> data) {
                    date=data;
                    clipTimeData(data.get(0), data.get(1));
                }
            });
        }


    }

    /**
     * 删除消息提示框
     */
    private AlertMsgDialog alertMsgDialog;
    /**
     * Asks before deleting: Yes runs postDelete and No only closes the prompt. The prompt is kept
     * in a field so both the No button and postDelete's success path can dismiss it.
     */
    private void showDeleteDialog(){

        alertMsgDialog = new AlertMsgDialog.Builder(context)
                .setType(0)
                .setContent(lang==Constants.LANGUAGE_EN?getString(R.string.action_delete_label_en):getString(R.string.action_delete_label))
                .setTitle(lang==Constants.LANGUAGE_EN?getString(R.string.reflect_msg_title_en):getString(R.string.reflect_msg_title))
                .setOnYesClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postDelete();
                    }
                },lang==Constants.LANGUAGE_EN?getString(R.string.class_talk_delete_right_bt_en):getString(R.string.class_talk_delete_right_bt))
                .setOnNoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertMsgDialog.dismiss();
                    }
                },lang==Constants.LANGUAGE_EN?getString(R.string.changeinfo_left_en):getString(R.string.changeinfo_left)).create();
        alertMsgDialog.show();
    }

    /**
     * Deletion only applies to an existing action, so bundle must be a ContentBean. Only a true
     * status calls onDeleted and then closes the prompt and this dialog; any other outcome leaves
     * both open without a message.
     */
    private void postDelete(){
        ActionPlanItemBean.ContentBeanX.ItemsBean.ContentBean bundle0=(ActionPlanItemBean.ContentBeanX.ItemsBean.ContentBean) bundle;
        OkGo.<String>post(Constants.API_DELETE_ACTION).headers("api-token", SPUtils.getToken())
                .params("id",bundle0.getId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        boolean status=SystemUtil.getStatus(response.body());
                        if(status){
                            //删除
                            onDeleted();
                            alertMsgDialog.dismiss();
                            dismiss();
                        }
                    }
                });
    }

    /**
     * Called on every toggle of the done box, which is clickable only in CHANGE mode; the subclass
     * decides what to persist.
     */
    public abstract void onChecked(boolean boo);

    /**
     * Receives the bean with id, skill and formatted times set in postData; the times stay unset
     * when no date range was given, and the text content is not on the bean.
     */
    public abstract void onEdit(ActionSaveBean saveBean);

    /**
     * Called after the server confirms deletion, before the prompt and the dialog close.
     */
    public abstract void onDeleted();
}
