/*
 * Builds a two-button message dialog with a fluent Builder. The setters store a title, content,
 * button labels and listeners, a style type and a cancel listener. create() inflates
 * dialog_alert_msg, wires these onto its views and returns the dialog without showing it. The
 * positive view dismisses before running the yes listener, and the negative view falls back to a
 * localized label that only dismisses. Each create() call builds a new dialog from the builder's
 * current fields.
 */
package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;

public class AlertMsgDialog extends Dialog {

    public AlertMsgDialog(Context context) {
        super(context);
    }

    public AlertMsgDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AlertMsgDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Fields left unset stay null or 0; a type of 0, or any value other than 1 and 3, keeps the
     * layout's own colors and both buttons.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String content;
        private OnCancelListener cancelListener;
        private String leftText;
        private String rightText;
        private int type;
        private View.OnClickListener yesClick = null;
        private View.OnClickListener noClick = null;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The text given here labels the positive view (tv_alert_msg_positive), even though it is
         * stored as leftText.
         */
        public Builder setOnYesClickListener(View.OnClickListener clickListener, String text) {
            this.yesClick = clickListener;
            leftText = text;
            return this;
        }

        /**
         * The label and listener go to the negative view; a listener set here replaces the default
         * dismiss, so the caller's listener must dismiss the dialog if it should close.
         */
        public Builder setOnNoClickListener(View.OnClickListener yesClickListener, String text) {
            this.noClick = yesClickListener;
            rightText = text;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setCancelListener(OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * The language flag defaults to LANGUAGE_EN and picks the fallback negative label: the _en
         * string only when the flag equals LANGUAGE_EN, the other string for every other value.
         */
        public AlertMsgDialog create() {
            int langCode = SPUtils.getInt(MyApplication.getInstance(), "language_flag", Constants.LANGUAGE_EN);
            LayoutInflater inflater = LayoutInflater.from(context);
            AlertMsgDialog dialog = new AlertMsgDialog(context, R.style.VersionDetectionDialog);
            View view = inflater.inflate(R.layout.dialog_alert_msg, null);
            TextView tv_alert_title = (TextView) view.findViewById(R.id.tv_alert_msg_title);
            TextView tv_alert_content = (TextView) view.findViewById(R.id.tv_alert_msg_content);
            TextView tv_alert_negative = (TextView) view.findViewById(R.id.tv_alert_msg_negative);
            TextView tv_alert_positive = (TextView) view.findViewById(R.id.tv_alert_msg_positive);
            // With no yes listener the positive view gets no click handler at all; with one,
            // dismiss runs first, so the dialog is already closing when the caller's code runs.
            if (yesClick != null) {
                tv_alert_positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        yesClick.onClick(v);
                    }
                });
            }


            tv_alert_title.setText(title);
            tv_alert_content.setText(content);
            tv_alert_positive.setText(leftText);
            tv_alert_negative.setText(rightText);
            // rightText was just written, but when no no-listener was given it is overwritten here
            // by the default label.
            if (noClick != null)
                tv_alert_negative.setOnClickListener(noClick);
            else {
                tv_alert_negative.setText(langCode == Constants.LANGUAGE_EN ? context.getString(R.string.changeinfo_left_en) : context.getString(R.string.changeinfo_left));
                tv_alert_negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            // Back-press cancels still reach this listener; touches outside do not, because of
            // setCanceledOnTouchOutside(false) below.
            if (cancelListener != null)
                dialog.setOnCancelListener(cancelListener);
            // Type 1 forces both button texts to black; type 3 hides the positive view, leaving
            // the negative view as the only button.
            if (type == 1) {
                tv_alert_positive.setTextColor(context.getColor(R.color.black));
                tv_alert_negative.setTextColor(context.getColor(R.color.black));
            } else if (type == 3) {
                tv_alert_positive.setVisibility(View.GONE);
            }

            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setWindowAnimations(R.style.detectionDialog_Animation);
            return dialog;
        }
    }
}
