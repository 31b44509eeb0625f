/*
 * Shows a full-screen transparent popup holding a MaskPierceView, a label and a dismiss button.
 * Construction through initContext inflates the layout, sets localized texts and stores true under
 * "flag_selection". setPoint then gives the mask its position and a 20 dp size and shows the popup
 * at the window's origin. The label container is positioned and revealed from a global layout
 * callback, once the mask has been laid out.
 */
package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.view.customview.MaskPierceView;

public class GirdSplashDialog extends PopupWindow {
    private MaskPierceView mp_gird_splash;
    private RelativeLayout rl_splash_label_contain;
    private TextView tv_gird_splash_label;
    private TextView tv_submit;
    private Context context;
    private int lang;

    public GirdSplashDialog(Context context) {
        super(context);
        initContext(context);
    }

    /**
     * These two-argument and three-argument constructors skip initContext, so no content view is
     * inflated and the view fields stay unset.
     */
    public GirdSplashDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GirdSplashDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GirdSplashDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initContext(context);
    }

    /**
     * Fills the parent in both directions, with clipping disabled so the window may extend past
     * the screen bounds, and uses a transparent background.
     */
    private void initContext(Context context) {
        this.context = context;
        lang = SPUtils.getInt(context, "language_flag", Constants.LANGUAGE_EN);
        setOutsideTouchable(true);
        setFocusable(true);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(context.getColor(R.color.transparent)));
        SPUtils.saveBoolean(context, "flag_selection", true);

        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_gird_splash, null);
        contentView.setPadding(0, 0, 0, 0);

        mp_gird_splash = contentView.findViewById(R.id.mp_gird_splash);
        rl_splash_label_contain = contentView.findViewById(R.id.rl_splash_label_contain);
        tv_gird_splash_label = contentView.findViewById(R.id.tv_gird_splash_label);
        tv_submit = contentView.findViewById(R.id.tv_gird_splash_submit);

        // Reads the label container's top margin from mp_gird_splash.getBitHeight() only after
        // layout has run. The listener is never removed, so every later layout pass repeats this
        // work and posts the 200 ms reveal again.
        mp_gird_splash.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)rl_splash_label_contain.getLayoutParams();
                layoutParams.topMargin = mp_gird_splash.getBitHeight();
                rl_splash_label_contain.setLayoutParams(layoutParams);
                // Here getLang() == Constants.LANGUAGE_EN selects the English strings.
                tv_gird_splash_label.setText((SPUtils.getLang() == Constants.LANGUAGE_EN)?context.getString(R.string.splash_gird_label_en):context.getString(R.string.splash_gird_label));
                rl_splash_label_contain.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rl_splash_label_contain.setVisibility(View.VISIBLE);
                    }
                },200);

            }
        });

        // Uses SPUtils.getLang(), not the lang field, and falls back to the Chinese string for
        // anything other than English.
        switchLanguage();
        setContentView(contentView);
        initListener();
    }

    private void switchLanguage() {
        if(SPUtils.getLang() == Constants.LANGUAGE_EN){
            tv_submit.setText(context.getString(R.string.splash_practice_know_en));
        }else{
            tv_submit.setText(context.getString(R.string.splash_practice_know));
        }
    }

    private void initListener() {
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Call this only on a popup built by the one- or four-argument constructor. The pierce
     * position is set before showAtLocation, so the mask is ready when the popup appears;
     * NO_GRAVITY with offsets 0,0 places the popup at the top-left of the parent's window.
     */
    public void setPoint(View parent,int x,int y){
        mp_gird_splash.setPiercePosition(x,y, DisplayUtils.dp2px(context,20.0F));
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

}
