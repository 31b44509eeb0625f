/*
 * Shows a modal privacy consent dialog that cannot be cancelled by back or outside taps.
 * switchLanguage builds the body text with two clickable red links, one for the service agreement
 * and one for the privacy policy. Each link opens the "/hmm/web" route with an English and a
 * non-English asset URL. Agree stores a preference flag and dismisses. Disagree dismisses and
 * calls mFinish on the hosting BaseActivity, so the context must be a BaseActivity.
 */
package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.view.activity.BaseActivity;
import io.dcloud.h592cfd6d.hmm.view.customview.MyLinkMovementMethod;

public class PrivacyDialog extends Dialog implements View.OnClickListener {
    private TextView tv_privacy_title, tv_privacy_content,tv_privacy_argee,tv_privacy_disagree;
    private Context context;
    public PrivacyDialog(Context context) {
        // Uses the VersionDetectionDialog style when no theme is given.
        this(context,R.style.VersionDetectionDialog);
    }

    public PrivacyDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    private void initView() {
        // Together with the next line, forces the user to pick one of the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy, null);
        tv_privacy_title = view.findViewById(R.id.tv_privacy_title);
        tv_privacy_content = view.findViewById(R.id.tv_privacy_content);
        tv_privacy_argee = view.findViewById(R.id.tv_privacy_argee);
        tv_privacy_disagree = view.findViewById(R.id.tv_privacy_disagree);
        switchLanguage();
        initListener();
        setContentView(view);

    }

    private void initListener() {
        tv_privacy_disagree.setOnClickListener(this);
        tv_privacy_argee.setOnClickListener(this);
    }
    /**
     * A field initializer, so it is ready before the constructor calls switchLanguage and the
     * builder attaches it.
     */
    ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            // Both language variants are passed as an array; the English file comes first.
            bundle.putStringArray("urls",new String[]{"file:///android_asset/about/service agreement en.html",
                    "file:///android_asset/about/service agreement.html"});
            ((BaseActivity)context).toActivity("/hmm/web",bundle);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the link red and without an underline, overriding the span's default link
            // styling.
            ds.setColor(context.getColor(R.color.red));
            ds.setUnderlineText(false);
        }
    };
    ClickableSpan clickableSpan1 = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putStringArray("urls",new String[]{"file:///android_asset/about/privacy policy en.html",
                    "file:///android_asset/about/privacy policy.html"});
            ((BaseActivity)context).toActivity("/hmm/web",bundle);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getColor(R.color.red));
            ds.setUnderlineText(false);
        }
    };

    public void switchLanguage() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A TextView needs a movement method to deliver taps to its ClickableSpans; without it the
        // two links would not respond.
        tv_privacy_content.setMovementMethod(MyLinkMovementMethod.getInstance());
        if (SPUtils.getLang()==Constants.LANGUAGE_EN) {
            tv_privacy_title.setText(getString(R.string.privacy_title_en));
            tv_privacy_argee.setText(getString(R.string.privacy_agree_en));
            tv_privacy_disagree.setText(getString(R.string.privacy_disagree_en));
            tv_privacy_content.setText(getString(R.string.privacy_content_en));
            // Builds intro, link 1, a joining word, link 2, a period, a blank line and the closing
            // text; SPAN_EXCLUSIVE_EXCLUSIVE keeps each span from growing over text appended right
            // after it.
            builder.append(getString(R.string.privacy_content_en))
                    .append(getString(R.string.privacy_content_1_en), clickableSpan,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("and")
                    .append(getString(R.string.privacy_content_2_en), clickableSpan1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            .append(".")
                    .append("\n\n"+getString(R.string.privacy_content_root_en));
        } else {
            tv_privacy_title.setText(getString(R.string.privacy_title));
            tv_privacy_argee.setText(getString(R.string.privacy_agree));
            tv_privacy_disagree.setText(getString(R.string.privacy_disagree));
            tv_privacy_content.setText(getString(R.string.privacy_content));
            builder.append(getString(R.string.privacy_content))
                    .append(getString(R.string.privacy_content_1), clickableSpan,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("和")
                    .append(getString(R.string.privacy_content_2), clickableSpan1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    .append("。")
            .append("\n\n"+getString(R.string.privacy_content_root));
        }
        tv_privacy_content.setText(builder);
    }

    /**
     * Shortcut for reading strings through the stored context.
     */
    public String getString(int id){
        return context.getString(id);
    }
    @Override
    public void onClick(View view) {
        // Matches the clicked view by identity against the two button fields. Disagree dismisses
        // and then finishes through the activity. Agree saves the flag before dismissing.
        if (view==tv_privacy_disagree){
            //退出应用
            dismiss();
            ((BaseActivity)context).mFinish();
        }else if (view==tv_privacy_argee){
            //接受
            SPUtils.saveBoolean(context," flag_privacy",true);
            dismiss();
        }
    }
}
