/*
 * Builds a version-update prompt through the nested Builder, which collects body text, button
 * listeners and a priority before create() assembles the dialog. create inflates the layout and
 * chooses English or other strings from the saved language flag. It then wires the two buttons and
 * sets cancel behaviour from the priority. With VERSION_PRIORITY_HIGH the "no" button is hidden
 * and the dialog can't be cancelled, so the "yes" action is the only way forward.
 */
package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;

public class VersionDetectionDialog extends Dialog {

    private TextView tvNo, tvYes;

    public static final int VERSION_PRIORITY_HIGH=1;//版本优先级别-高

    public static final int VERSION_PRIORITY_LOW=2;//版本优先级别-低

    protected VersionDetectionDialog(Context context) {
        super(context);
    }

    protected VersionDetectionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static class Builder{
        private String content;
        private View.OnClickListener yesClick = null;
        private View.OnClickListener noClick = null;
        /**
         * Defaults to the low priority, which keeps the "no" button and allows back-key cancel.
         */
        private int type = VERSION_PRIORITY_LOW;
        private Context context;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setOnYesClickListener(View.OnClickListener click) {
            this.yesClick = click;
            return this;
        }

        public Builder setOnNoClickListener(View.OnClickListener click) {
            this.noClick = click;
            return this;
        }

        public Builder setType(int type){
            this.type = type;
            return this;
        }

        /**
         * The text is parsed as HTML in create; null or empty falls back to the localized default
         * message.
         */
        public Builder setContent(String content){
            this.content=content;
            return this;
        }

        /**
         * Listeners and type are read only here, so setters called after create() have no effect
         * on the returned dialog.
         */
        public VersionDetectionDialog create(){
            LayoutInflater inflater = LayoutInflater.from(context);
            final VersionDetectionDialog dialog = new VersionDetectionDialog(context,R.style.VersionDetectionDialog);
            View layout = inflater.inflate(R.layout.dialog_version_detection, null);

            TextView tvYes=layout.findViewById(R.id.tv_dialog_version_detection_yes);
            TextView tvNo=layout.findViewById(R.id.tv_dialog_version_detection_no);
            TextView tvContent=layout.findViewById(R.id.tv_dialog_version_detection_content);
            TextView tvTitle=layout.findViewById(R.id.tv_dialog_version_detection_title);

            // Unlike TeamDetailDialog, the default here is LANGUAGE_EN, so a missing preference
            // yields the English strings.
            int languageFlag = SPUtils.getInt(context, "language_flag", Constants.LANGUAGE_EN);

            if (TextUtils.isEmpty(content)){
                tvContent.setText(languageFlag == Constants.LANGUAGE_EN?context.getString(R.string.version_detection_content_en): context.getString(R.string.version_detection_content));
            }else{
                tvContent.setText(Html.fromHtml(content));
            }

            if (languageFlag==Constants.LANGUAGE_EN){
                tvYes.setText(context.getString(R.string.version_detection_yes_en));
                tvNo.setText(context.getString(R.string.version_detection_no_en));
                tvTitle.setText(context.getString(R.string.version_detection_title_en));
            }else{
                tvYes.setText(context.getString(R.string.version_detection_yes));
                tvNo.setText(context.getString(R.string.version_detection_no));
                tvTitle.setText(context.getString(R.string.version_detection_title));
            }

            // Without a yes listener the button gets no handler, so tapping it does nothing and
            // does not dismiss.
            if (yesClick!=null){
                tvYes.setOnClickListener(yesClick);
            }


            // The "yes" background is swapped because it becomes the only visible button.
            if(type == VERSION_PRIORITY_HIGH){
                tvNo.setVisibility(View.GONE);
                tvYes.setBackgroundResource(R.drawable.shape_right_button_type2);
            }

            // With no listener given, "no" simply dismisses; a supplied listener replaces that, so
            // it must dismiss the dialog itself if needed.
            if (noClick!=null){
                tvNo.setOnClickListener(noClick);
            }else {
                tvNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            // Cancelable only when type equals VERSION_PRIORITY_LOW; any other value, such as 3,
            // keeps the "no" button visible but still blocks the back key.
            dialog.setCancelable(type==VERSION_PRIORITY_LOW);
            dialog.getWindow().setWindowAnimations(R.style.detectionDialog_Animation);

            return dialog;
        }
    }
}
