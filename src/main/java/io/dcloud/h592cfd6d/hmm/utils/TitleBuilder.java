package io.dcloud.h592cfd6d.hmm.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.view.activity.BaseActivity;
import io.dcloud.h592cfd6d.hmm.view.customview.IconView;

/**
 * Fills the title bar (R.layout.layout_title_bar, root id R.id.top_bar) of a screen, fragment or
 * dialog. The bar has a left icon and a left text, a centred title text or logo image, and on the
 * right a "third" icon, a middle icon, a right icon and a right text. Icons are icon-font strings
 * shown in IconViews; each control stays hidden until it gets a non-empty value.
 * <p>
 * type: 0 = transparent bar (login-style screens), 1 = solid red bar, 2 = gradient bar laid over
 * the page (article pages; SourceActivity fades it while scrolling).
 */
public class TitleBuilder {

    private static final int TYPE_TRANSPARENT = 0;
    private static final int TYPE_RED = 1;
    private static final int TYPE_GRADIENT = 2;

    private View titleBar;
    private IconView leftIco;
    private TextView leftText;
    private TextView titleText;
    private ImageView titleImg;
    private IconView thirdIco;
    private IconView midIco;
    private IconView rightIco;
    private TextView rightText;

    /**
     * The bar of an activity's own layout. Its left icon closes the activity until another
     * listener is set.
     */
    public TitleBuilder(final Activity activity) {
        bind(activity, activity.findViewById(R.id.top_bar));
        if (leftIco != null) {
            leftIco.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).mFinish();
                    } else {
                        activity.finish();
                    }
                }
            });
        }
    }

    /**
     * The bar inside root: a fragment's or a dialog's view.
     */
    public TitleBuilder(Activity activity, View root) {
        bind(activity, root == null ? activity.findViewById(R.id.top_bar) : root.findViewById(R.id.top_bar));
    }

    private void bind(Activity activity, View bar) {
        titleBar = bar;
        if (bar == null) {
            return;
        }
        // a bare container with the top_bar id gets the standard bar content
        if (bar instanceof ViewGroup && bar.findViewById(R.id.title_bar_title) == null) {
            LayoutInflater.from(activity).inflate(R.layout.layout_title_bar, (ViewGroup) bar, true);
        }
        leftIco = bar.findViewById(R.id.title_bar_left_ico);
        leftText = bar.findViewById(R.id.title_bar_left_text);
        titleText = bar.findViewById(R.id.title_bar_title);
        titleImg = bar.findViewById(R.id.title_bar_title_img);
        thirdIco = bar.findViewById(R.id.title_bar_third_ico);
        midIco = bar.findViewById(R.id.title_bar_mid_ico);
        rightIco = bar.findViewById(R.id.title_bar_right_ico);
        rightText = bar.findViewById(R.id.title_bar_right_text);
    }

    /**
     * Bar style: 0 transparent, 1 red, 2 gradient.
     */
    public TitleBuilder type(int type) {
        if (titleBar == null) {
            return this;
        }
        switch (type) {
            case TYPE_RED:
                titleBar.setBackgroundColor(titleBar.getContext().getColor(R.color.red));
                break;
            case TYPE_GRADIENT:
                titleBar.setBackgroundResource(R.drawable.shape_gradient_back);
                break;
            case TYPE_TRANSPARENT:
            default:
                titleBar.setBackgroundColor(Color.TRANSPARENT);
                break;
        }
        return this;
    }

    /**
     * Changes the bar style later on, same values as {@link #type(int)}.
     */
    public TitleBuilder setType(int type) {
        return type(type);
    }

    private static void setTextOrHide(TextView view, String text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setText("");
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    private static void setListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public TitleBuilder setLeftIco(String icon) {
        setTextOrHide(leftIco, icon);
        return this;
    }

    /**
     * Left icon drawn at size sp.
     */
    public TitleBuilder setLeftIco(String icon, int size) {
        setTextOrHide(leftIco, icon);
        if (leftIco != null) {
            leftIco.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        return this;
    }

    public TitleBuilder setMidIco(String icon) {
        setTextOrHide(midIco, icon);
        return this;
    }

    public TitleBuilder setRightIco(String icon) {
        setTextOrHide(rightIco, icon);
        return this;
    }

    public TitleBuilder setThirdIcon(String icon) {
        setTextOrHide(thirdIco, icon);
        return this;
    }

    public TitleBuilder setLeftText(String text) {
        setTextOrHide(leftText, text);
        return this;
    }

    public TitleBuilder setRightText(String text) {
        setTextOrHide(rightText, text);
        return this;
    }

    /**
     * Shows text as the title (an empty text leaves a blank title) in place of a logo image.
     */
    public TitleBuilder setTitleText(String text) {
        if (titleText != null) {
            titleText.setText(text == null ? "" : text);
            titleText.setVisibility(View.VISIBLE);
        }
        if (titleImg != null) {
            titleImg.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Shows an image (the app logo) as the title in place of the title text.
     */
    public TitleBuilder setTitleImg(int resId) {
        if (titleImg != null) {
            titleImg.setImageResource(resId);
            titleImg.setVisibility(View.VISIBLE);
        }
        if (titleText != null) {
            titleText.setVisibility(View.GONE);
        }
        return this;
    }

    public TitleBuilder setLeftIcoListening(View.OnClickListener listener) {
        setListener(leftIco, listener);
        return this;
    }

    public TitleBuilder setMidIcoListening(View.OnClickListener listener) {
        setListener(midIco, listener);
        return this;
    }

    public TitleBuilder setRightIcoListening(View.OnClickListener listener) {
        setListener(rightIco, listener);
        return this;
    }

    public TitleBuilder setLeftTextListener(View.OnClickListener listener) {
        setListener(leftText, listener);
        return this;
    }

    public TitleBuilder setRightTextListener(View.OnClickListener listener) {
        setListener(rightText, listener);
        return this;
    }

    public TitleBuilder setThirdListener(View.OnClickListener listener) {
        setListener(thirdIco, listener);
        return this;
    }

    /**
     * Shows or hides the whole bar.
     */
    public TitleBuilder setVisibility(int visibility) {
        if (titleBar != null) {
            titleBar.setVisibility(visibility);
        }
        return this;
    }

    /**
     * The title TextView.
     */
    public TextView getText() {
        return titleText;
    }

    public IconView getLeftIco() {
        return leftIco;
    }

    /**
     * The bar itself (R.id.top_bar) in the activity's layout.
     */
    public View getContain(Activity activity) {
        return titleBar != null ? titleBar : activity.findViewById(R.id.top_bar);
    }

    /**
     * The bar (R.id.top_bar) inside root, e.g. a fragment's view.
     */
    public View getContain(Activity activity, View root) {
        if (root != null) {
            View bar = root.findViewById(R.id.top_bar);
            if (bar != null) {
                return bar;
            }
        }
        return getContain(activity);
    }
}
