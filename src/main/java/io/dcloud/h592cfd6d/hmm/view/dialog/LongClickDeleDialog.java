/*
 * Lays out a message, a delete label and a cancel label in a bottom sheet, and handles both clicks
 * in its own onClick. Delete disables the button and sends a token-authenticated POST with the id.
 * A good status dismisses the sheet and then calls onClickDele. A bad status and a network failure
 * both go through onError, which re-enables the button and shows a failure toast. Cancel dismisses
 * without any request.
 */
package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.SystemUtil;
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;

/**
 * Bottom confirmation shown on a long press of an action plan: a question, a red delete button
 * and cancel. Delete posts the plan's id to API_DELETE_ACTION, as the plan editor does, and calls
 * onClickDele only after a reply with code 1.
 */
public abstract class LongClickDeleDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * Sent as the id form field of the delete request.
     */
    private int id;
    /**
     * Read once in init, so the failure toast uses the same language as the labels.
     */
    private int lang;
    private TextView tv_long_dele_delete;
    private TextView tv_long_dele_cancel;

    /**
     * id is the action plan's own id.
     */
    public LongClickDeleDialog(Context context, int id) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.id = id;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_long_click_dele, null);
        TextView tv_long_dele_msg = view.findViewById(R.id.tv_long_dele_msg);
        tv_long_dele_delete = view.findViewById(R.id.tv_long_dele_delete);
        tv_long_dele_cancel = view.findViewById(R.id.tv_long_dele_cancel);

        lang = SPUtils.getLang();
        boolean en = lang == Constants.LANGUAGE_EN;
        tv_long_dele_msg.setText(context.getString(en ? R.string.action_delete_label_en : R.string.action_delete_label));
        tv_long_dele_delete.setText(context.getString(en ? R.string.class_talk_item_delete_en : R.string.class_talk_item_delete));
        tv_long_dele_cancel.setText(context.getString(en ? R.string.changeinfo_left_en : R.string.changeinfo_left));
        // The dialog itself listens to both buttons, and onClick tells them apart by reference.
        tv_long_dele_delete.setOnClickListener(this);
        tv_long_dele_cancel.setOnClickListener(this);

        ActionSheetDialog.setBottomContent(this, view);
    }

    @Override
    public void onClick(View v) {
        // Compared by identity with the stored TextViews; any other view does nothing.
        if (v == tv_long_dele_cancel) {
            dismiss();
        } else if (v == tv_long_dele_delete) {
            postDelete();
        }
    }

    private void postDelete() {
        // Disabled before the request so that repeated taps cannot send the delete twice while it
        // is in flight. Only onError turns it back on, since success dismisses the sheet.
        tv_long_dele_delete.setEnabled(false);
        OkGo.<String>post(Constants.API_DELETE_ACTION)
                .headers("api-token", SPUtils.getToken())
                .params("id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (SystemUtil.getStatus(response.body())) {
                            // Dismisses before onClickDele runs, so the host updates its list with
                            // the sheet already closing.
                            dismiss();
                            onClickDele();
                        } else {
                            // Calling onError directly for a failed status reuses the same
                            // recovery: the button is re-enabled and the toast shown.
                            onError(response);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        tv_long_dele_delete.setEnabled(true);
                        ToastHelper.getInstance().displayToastCenterShort(context.getString(lang == Constants.LANGUAGE_EN ? R.string.faile_to_do_en : R.string.faile_to_do));
                    }
                });
    }

    /**
     * Called once the server has deleted the plan, so the host can drop its row.
     */
    public abstract void onClickDele();
}
