/*
 * Fills a full-screen dialog with a transparent background with the title and body for one of two
 * guide types; only its button closes it. The show() override checks a boolean in SPUtils, keyed
 * by getFlagKey, before displaying. The flag is written before super.show(), so later calls with
 * the same key return at once, even if the first display was cut short. A new token or a different
 * id gives a new key, and the guide appears again.
 */
package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;

/**
 * Full-screen guide over the after-lesson pages: ACTION explains the action plans, DEVELOP the
 * team discussion materials. It is shown once per guide type, topic id and login: show() records
 * the key "flag_lesson_splash_" + type + "_" + id + token and does nothing when the key is already
 * set.
 */
public class LessonSplashDialog extends Dialog {

    public enum LessonSplashType {
        ACTION, DEVELOP
    }

    private Context context;
    private LessonSplashType type;
    /**
     * Used only in the flag key. A null id becomes the text "null" inside that key.
     */
    private String id;

    public LessonSplashDialog(Context context, LessonSplashType type, String id) {
        super(context, R.style.VersionDetectionDialog);
        this.context = context;
        this.type = type;
        this.id = id;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_lesson_splash, null);
        TextView tv_lesson_splash_title = view.findViewById(R.id.tv_lesson_splash_title);
        TextView tv_lesson_splash_content = view.findViewById(R.id.tv_lesson_splash_content);
        TextView tv_lesson_splash_submit = view.findViewById(R.id.tv_lesson_splash_submit);

        boolean en = SPUtils.getLang() == Constants.LANGUAGE_EN;
        // Any type other than ACTION, which here can only be DEVELOP, takes the else branch.
        if (type == LessonSplashType.ACTION) {
            tv_lesson_splash_title.setText(context.getString(en ? R.string.lesson_splash_action_title_en : R.string.lesson_splash_action_title));
            tv_lesson_splash_content.setText(context.getString(en ? R.string.lesson_splash_action_content_en : R.string.lesson_splash_action_content));
        } else {
            tv_lesson_splash_title.setText(context.getString(en ? R.string.lesson_splash_develop_title_en : R.string.lesson_splash_develop_title));
            tv_lesson_splash_content.setText(context.getString(en ? R.string.lesson_splash_develop_content_en : R.string.lesson_splash_develop_content));
        }
        tv_lesson_splash_submit.setText(context.getString(en ? R.string.splash_practice_know_en : R.string.splash_practice_know));
        tv_lesson_splash_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Only the button closes the guide.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(view);
        Window window = getWindow();
        // With a transparent window background, only the layout's own drawing shows. The
        // MATCH_PARENT width and height below stretch the window over the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Writing the attributes back is what applies the changed size to the window.
        window.setAttributes(lp);
    }

    private String getFlagKey() {
        // Example: type ACTION and id "12" give "flag_lesson_splash_ACTION_12", followed directly
        // by the token with no separator.
        return "flag_lesson_splash_" + type.name() + "_" + id + SPUtils.getToken();
    }

    @Override
    public void show() {
        String key = getFlagKey();
        // The default of false means a key that was never saved lets the guide show.
        if (SPUtils.getBoolean(context, key, false)) {
            return;
        }
        // Saved when shown, as the practice guide does, so leaving the page still counts.
        SPUtils.saveBoolean(context, key, true);
        super.show();
    }
}
