/*
 * Lets the user write a reflection on a practice item given as a JSON string, then save it to the
 * practice-save endpoint as a published entry (is_draft 1) or as a note (is_draft 2). init builds
 * the view, parses the JSON into dataBean in initData, and only then attaches the listeners. The
 * edit field and dataBean are the shared state: submitData sends the trimmed text, showMsgDialog
 * writes it back into dataBean after the server accepts it, and myDismiss compares the two to
 * decide whether closing needs a warning. Subclasses receive each saved text through onSave, with
 * line breaks stored as "<br/>".
 */
package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.InsightPracticeBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.SoftHideKeyBoardUtil;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;
import io.dcloud.h592cfd6d.hmm.view.activity.BaseActivity;

public abstract class ReadSelectionDialog extends CustomFitDialog implements View.OnClickListener{

    private EditText et_selection_content;
    private TextView tv_selection_des,tv_selection_paper,tv_selection_save;
    private TitleBuilder titleBuilder ;
    /**
     * Raw JSON for an InsightPracticeBean, parsed once in initData.
     */
    private String data;
    /**
     * Parsed item; its practice_rethink is the last saved text, which myDismiss compares with the
     * field after turning "<br/>" into line breaks.
     */
    private InsightPracticeBean dataBean;
    private AlertMsgDialog alertMsgDialog;

    public ReadSelectionDialog(Context context,String data) {
        super(context);
        this.data = data;
    }

    @Override
    public View init(Context context) {
        // The order below matters: initData fills the field before initListener adds the
        // TextWatcher, so the initial setText never toggles the buttons and initData sets their
        // first state itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_read_selection, null);
        // The context is cast to Activity here and when the other dialogs are shown, so this
        // dialog must be built from an Activity.
        titleBuilder = new TitleBuilder((Activity)context,view).type(1);
        StatusBarUtil.setViewTopPadding((Activity) context, view, R.id.top_bar);
        setContentView(view);

        et_selection_content = view.findViewById(R.id.et_selection_content);
        tv_selection_des = view.findViewById(R.id.tv_selection_des);
        tv_selection_paper = view.findViewById(R.id.tv_selection_paper);
        tv_selection_save = view.findViewById(R.id.tv_selection_save);
        switchLanguage();
        initData();
        initListener();

        SoftHideKeyBoardUtil.assistActivity(context,view);

        return view;
    }

    private void switchLanguage() {
        // Any language value other than the Chinese constant gets the English labels.
        if (SPUtils.getLang() != Constants.LANGUAGE_CN){
            titleBuilder.setLeftText(getString(R.string.share_dialog_cancel_en));
            tv_selection_save.setText(getString(R.string.read_selection_submit_en));
            tv_selection_paper.setText(getString(R.string.read_selection_paper_en));
        }else {
            titleBuilder.setLeftText(getString(R.string.share_dialog_cancel));
            tv_selection_save.setText(getString(R.string.read_selection_submit));
            tv_selection_paper.setText(getString(R.string.read_selection_paper));
        }
    }

    private void initListener() {
        titleBuilder.setLeftTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDismiss();
            }
        });

        et_selection_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Trimmed, so text of only spaces or line breaks disables both submit buttons,
                // e.g. "  " gives length 0.
                if (charSequence.toString().trim().length() > 0) {

                    tv_selection_save.setEnabled(true);
                    tv_selection_paper.setEnabled(true);

                } else {
                    tv_selection_save.setEnabled(false);
                    tv_selection_paper.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tv_selection_save.setOnClickListener(this);
        tv_selection_paper.setOnClickListener(this);

    }

    private void initData() {
        dataBean = new Gson().fromJson(data, InsightPracticeBean.class);

        tv_selection_des.setText(dataBean.getPractice());


        if (!TextUtils.isEmpty(dataBean.getPractice_rethink())){
            // Saved text marks line breaks as "<br/>"; they become real line breaks for editing,
            // e.g. "a<br/>b" shows as two lines.
            et_selection_content.setText(dataBean.getPractice_rethink().replace("<br/>","\n"));
        }

        // Puts the cursor at the end of the converted text, e.g. "a<br/>b" becomes "a\nb" and the
        // cursor goes to 3; with no saved text it goes to 0.
        et_selection_content.setSelection(TextUtils.isEmpty(dataBean.getPractice_rethink())?0:dataBean.getPractice_rethink().replace("<br/>","\n").length());

        //调起键盘
        et_selection_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                et_selection_content.setFocusable(true);
                et_selection_content.setFocusableInTouchMode(true);
                et_selection_content.requestFocus();
                InputMethodManager imm = (InputMethodManager) et_selection_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_selection_content, 0);
            }
        }, 300);

        // The TextWatcher is not attached yet, so with no saved text both buttons must be disabled
        // here.
        if (TextUtils.isEmpty(dataBean.getPractice_rethink())) {
            tv_selection_save.setEnabled(false);
            tv_selection_paper.setEnabled(false);
        }

        titleBuilder.setTitleText(TextUtils.isEmpty(dataBean.getTitle()) ? "" : dataBean.getTitle());
    }

    /**
     * Sends the recommend flag, both ids, the trimmed text with real line breaks and is_draft,
     * which is 1 for publish or 2 for a note.
     */
    private void submitData(int is_draft) {

        OkGo.<String>post(Constants.API_PRACTICE_SAVE)
                .headers("api-token", SPUtils.getToken())
                .params("is_recommend",dataBean.getIs_recommend())
                .params("insight_id",dataBean.getInsight_id())
                .params("practice_id",dataBean.getPractice_id())
                .params("practice_rethink",et_selection_content.getText().toString().trim())
                .params("is_draft",is_draft)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        // A failed status in the body goes to onError and showMsgDialog is
                        // skipped, so the dialog and the typed text stay in place.
                        if (!SystemUtil.getStatus(response.body())) {
                            onError(response);
                            return;
                        }

                        showMsgDialog(is_draft);
                    }

                });
    }

    /**
     * Runs only after the server accepts a save, which makes it the one place where a submission
     * closes the dialog.
     */
    private void showMsgDialog(int is_draft) {
        // Storing the text makes myDismiss treat it as saved and puts it in the JSON handed to the
        // dialogs opened below.
        dataBean.setPractice_rethink(et_selection_content.getText().toString().trim());
        //未设置标记时显示篇首故事
        boolean isFirstSubmit = SPUtils.getBoolean(context, "flag_my_practice" + SPUtils.getToken(), false);

        // With the flag unset, the splash dialog gets the current JSON and the is_draft value, for
        // both publishing and notes.
        if (!isFirstSubmit) {
            PracticeSplashDialog splashDialog = new PracticeSplashDialog(context,new Gson().toJson(dataBean),is_draft);
            splashDialog.showAtLocation(((BaseActivity)context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        }

        // Line breaks go back to "<br/>", e.g. "a\nb" becomes "a<br/>b", the same form initData
        // converts on load.
        onSave(et_selection_content.getText().toString().trim().replace("\n","<br/>"));

        if (is_draft == 1){
            //保存提示
            ToastHelper.getInstance().displayToastShort(SPUtils.getLang() == Constants.LANGUAGE_EN ? getString(R.string.read_paper_success_en) : getString(R.string.read_pager_success), true);
            //篇首故事 - 存图片
            if (isFirstSubmit){
                PicShareDialog dialog = new PicShareDialog(context,new Gson().toJson(dataBean));
                dialog.showAtLocation(((BaseActivity)context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
            }
        }else if (is_draft == 2){
            //保存提示
            ToastHelper.getInstance().displayToastShort(SPUtils.getLang() == Constants.LANGUAGE_EN ? getString(R.string.share_pic_save_success_en) : getString(R.string.share_pic_save_success), true);
        }

        if (dataBean.getIs_recommend() == 1){
            SPUtils.isReadPracticeSave = true;
        }

        // The splash and picture dialogs are anchored to the activity's decor view, so closing
        // this dialog leaves them shown.
        dismiss();

    }

    @Override
    public void onBackPressed() {

        // The back key takes the same path as the cancel label, so unsaved text is never dropped
        // without asking.
        myDismiss();
    }

    /**
     * Closes at once when the text matches the saved text or is empty; otherwise it asks whether
     * to save.
     */
    private void myDismiss(){

        String thinking = et_selection_content.getText().toString().trim();

        // A null saved text becomes "" so the replace and equals below work on a string.
        if (TextUtils.isEmpty(dataBean.getPractice_rethink())){
            dataBean.setPractice_rethink("");
        }

        // e.g. saved "a<br/>b" and typed "a\nb" count as unchanged and close without asking.
        if (thinking.equals(dataBean.getPractice_rethink().replace("<br/>","\n"))){
            dismiss();
        }else if(TextUtils.isEmpty(thinking)){
            dismiss();
        }else {
            showAlertDialog();
        }
    }


    private void showAlertDialog(){
        // Reads the language from the "language_flag" preference, with English as the default.
        int languageFlag = SPUtils.getInt(context, "language_flag", Constants.LANGUAGE_EN);

        alertMsgDialog = new AlertMsgDialog.Builder(context).setType(0)
                .setContent(languageFlag == Constants.LANGUAGE_EN ? getString(R.string.mythink_error_not_save_en) : getString(R.string.mythink_error_not_save))
                .setTitle(languageFlag == Constants.LANGUAGE_EN ? getString(R.string.reflect_msg_title_en) : getString(R.string.reflect_msg_title))
                .setOnYesClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // "Save" clicks the note button, i.e. submitData(2); this dialog then
                        // closes only if that save succeeds.
                        tv_selection_paper.callOnClick();
                        alertMsgDialog.dismiss();
                    }
                }, languageFlag == Constants.LANGUAGE_EN ?  getString(R.string.reflect_save_en):getString(R.string.reflect_save))
                .setOnNoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertMsgDialog.dismiss();
                        // "Discard" closes both dialogs and drops the edit.
                        dismiss();
                    }
                }, languageFlag == Constants.LANGUAGE_EN ? getString(R.string.changeinfo_left_en):getString(R.string.changeinfo_left)).create();
        alertMsgDialog.show();
    }


    /**
     * Called after each accepted save with the trimmed text in "<br/>" form.
     */
    public abstract void onSave(String result);

    @Override
    public void onClick(View view) {

        // Stays 0 for any view other than the two submit buttons.
        int is_draft=0;

        switch (view.getId()){
            case R.id.tv_selection_save://发表
                is_draft = 1;
                break;
            case R.id.tv_selection_paper://纸条
                is_draft = 2;
                break;

        }

        if (is_draft !=0){///发表/纸条
            submitData(is_draft);
            return;
        }

        // Without a submission the dialog closes right away. A submission closes it in
        // showMsgDialog once the server accepts the text.
        dismiss();
    }
}
