/*
 * Shows a check row made of a status image, a text label and a right-side icon inside this
 * LinearLayout. Callers set the label from a character or a string resource, and setChecked
 * switches the image, the icon's visibility and the text color together.
 */
package io.dcloud.h592cfd6d.hmm.view.customview.CheckContainView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.view.customview.IconView;

public class CheckContainView extends LinearLayout {

    private ImageView iv_check_contain;
    private TextView tv_check_contain;
    private IconView iv_check_right;
    /**
     * Kept so that setText(int) can resolve string resources after construction.
     */
    private Context context;

    public CheckContainView(Context context) {
        super(context, null);
        init(context);
    }

    public CheckContainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The layout is inflated without a parent and added as the only child, so every lookup
        // below searches the inflated view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_check_contain, null);
        iv_check_contain = (ImageView) view.findViewById(R.id.iv_check_contain);
        tv_check_contain = (TextView) view.findViewById(R.id.tv_check_contain);
        iv_check_right = (IconView) view.findViewById(R.id.iv_check_right);
        addView(view);
    }

    public void setText(Character character) {
        // Shows a single character; a null argument throws NullPointerException at charValue.
        tv_check_contain.setText(String.valueOf(character.charValue()));
    }

    public void setText(int res) {
        tv_check_contain.setText(context.getString(res));
    }

    public void setChecked(boolean isChecked) {
        if (isChecked) {
            iv_check_contain.setImageResource(R.mipmap.daily_check);
            // INVISIBLE hides the right icon but keeps its space, so the text does not move
            // between states.
            iv_check_right.setVisibility(View.INVISIBLE);
            tv_check_contain.setTextColor(Color.parseColor("#4A4A4A"));
        } else {
            iv_check_contain.setImageResource(R.mipmap.daily_uncheck);
            iv_check_right.setVisibility(View.VISIBLE);
            tv_check_contain.setTextColor(Color.parseColor("#9B9B9B"));
        }
    }
}
