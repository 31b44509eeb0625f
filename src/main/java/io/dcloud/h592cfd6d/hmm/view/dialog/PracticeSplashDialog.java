/*
 * Displays a full-screen practice guide popup with a title, text, image and a confirm button, in
 * English or the other language depending on SPUtils.getLang(). Setup happens in initContext,
 * called from the data/type constructor and from the four-argument one. Tapping the confirm button
 * opens a PicShareDialog with the stored data when type is 1, then dismisses. Each showAtLocation
 * call records a per-token "shown" flag in preferences.
 */
package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.view.activity.BaseActivity;

/**
 * 自定义练习引导页
 */
public class PracticeSplashDialog extends PopupWindow implements View.OnClickListener {

    private TextView tv_practice_sp_submit, tv_practice_sp_title,tv_practice_sp_content;
    private ImageView iv_practice_sp;
    private Context context;
    /**
     * Passed unchanged to PicShareDialog; only used when type is 1.
     */
    private String data;
    /**
     * Selects what happens on confirm: 1 also opens the share popup, any other value only
     * dismisses.
     */
    private int type;
    public PracticeSplashDialog(Context context, String data, int type) {
        super(context);
        this.data = data;
        this.type = type;
        initContext(context);
    }

    public PracticeSplashDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PracticeSplashDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PracticeSplashDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
        int lang = SPUtils.getInt(context, "language_flag", Constants.LANGUAGE_EN);
        setOutsideTouchable(true);
        setFocusable(true);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the popup fills the window in both
        // directions.
        setHeight(-1);
        setWidth(-1);
        //允许窗口超出屏幕边界
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(context.getColor(R.color.transparent)));
        View view = LayoutInflater.from(context).inflate(R.layout.layout_practice_splash,null);
        // Bottom padding equals the navigation bar height, so the button is not hidden behind it
        // while the window extends under the bars.
        view.setPadding(0,0,0,DisplayUtils.getNavigationBarHeight(context));
        tv_practice_sp_submit = view.findViewById(R.id.tv_practice_sp_submit);
        tv_practice_sp_title = view.findViewById(R.id.tv_practice_sp_title);
        tv_practice_sp_content = view.findViewById(R.id.tv_practice_sp_content);
        iv_practice_sp = view.findViewById(R.id.iv_practice_sp);
        setContentView(view);
        switchLanguage();

        initListener();
    }

    private void switchLanguage() {
        // Chooses between the _en strings and image and the unsuffixed ones.
        if (SPUtils.getLang()==Constants.LANGUAGE_EN){
            tv_practice_sp_title.setText(context.getString(R.string.splash_practice_label_1_en));
            tv_practice_sp_content.setText(context.getString(R.string.splash_practice_label_2_en));
            tv_practice_sp_submit.setText(context.getString(R.string.splash_practice_know_en));
            iv_practice_sp.setImageResource(R.mipmap.ic_priactice_splash_en);
        }else {
            tv_practice_sp_title.setText(context.getString(R.string.splash_practice_label_1));
            tv_practice_sp_content.setText(context.getString(R.string.splash_practice_label_2));
            tv_practice_sp_submit.setText(context.getString(R.string.splash_practice_know));
            iv_practice_sp.setImageResource(R.mipmap.ic_priactice_splash);
        }
    }

    private void initListener() {
        tv_practice_sp_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_practice_sp_submit) {
            // The context must be a BaseActivity, because its decor view is used as the anchor for
            // the share popup.
            if (type==1){
                new PicShareDialog(context,data).showAtLocation(((BaseActivity)context).getWindow().getDecorView(),0,0,0);
            }
            dismiss();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Stores true under "flag_my_practice" plus the current token, so the flag is kept
        // separately for each login token.
        SPUtils.saveBoolean(context,"flag_my_practice"+SPUtils.getToken(),true);
    }
}
