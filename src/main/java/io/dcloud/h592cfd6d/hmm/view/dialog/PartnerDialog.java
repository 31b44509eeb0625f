/*
 * Pops up a list of partners to choose from, sized to 90 percent of the screen width. Subclasses
 * implement onClick(int) and receive A_WSE when the row with id ll_dialog_wse is tapped, after
 * which the popup dismisses itself. The exit icon only dismisses. Title and row text switch
 * between two string sets based on the stored language flag.
 */
package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.view.customview.IconView;

/**
 * 选择合作商
 */
public abstract class PartnerDialog extends PopupWindow {

    private Context context;
    private TextView tv_partner_dialog_title;
    private TextView tv_partner_dialog_wse_name;

    public PartnerDialog(Context context) {
        // Passes partner_dialog as the default style resource for the popup window.
        super(context, null, 0, R.style.partner_dialog);
        init(context);
    }

    public PartnerDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PartnerDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PartnerDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        setOutsideTouchable(true);
        setFocusable(true);
        // Width is the screen width times 0.9, truncated by the cast, so 1080 px gives 972 px.
        setWidth((int) (DisplayUtils.getScreenWidth(context)*0.9));
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_partner, null);
        setContentView(view);
        IconView ivExit = view.findViewById(R.id.iv_dialog_partner_exit);
        tv_partner_dialog_title = view.findViewById(R.id.tv_partner_dialog_title);
        tv_partner_dialog_wse_name = view.findViewById(R.id.tv_partner_dialog_wse_name);
        view.findViewById(R.id.ll_dialog_wse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PartnerDialog.this.onClick(A_WSE);
                PartnerDialog.this.dismiss();
            }
        });
        ivExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PartnerDialog.this.dismiss();
            }
        });
        // Must run after the two TextViews are found above, since switchLanguage writes to them.
        switchLanguage();
    }

    private void switchLanguage() {
        // Uses LANGUAGE_EN as the fallback when no flag is stored, so a fresh install gets the _en
        // strings.
        int lang = SPUtils.getInt(MyApplication.getInstance(),"language_flag", Constants.LANGUAGE_EN);
        if (lang==Constants.LANGUAGE_EN){
            tv_partner_dialog_title.setText(context.getString(R.string.partner_dialog_title_en));
            tv_partner_dialog_wse_name.setText(context.getString(R.string.wse_name_en));
        }else {
            tv_partner_dialog_title.setText(context.getString(R.string.partner_dialog_title));
            tv_partner_dialog_wse_name.setText(context.getString(R.string.wse_name));
        }
    }
    /**
     * The only flag value this popup passes to onClick.
     */
    public static final int A_WSE = 1;

    /**
     * Called before dismiss, while the popup is still showing.
     */
    public abstract void onClick(int flag);
}
