/*
 * Displays a duration given in seconds as hours and minutes on rows of flip digits. The minute row
 * always has two flips; the hour row starts with two and grows when the hour count needs more
 * digits, but it never shrinks. setTime splits the seconds, grows the hour row and then posts
 * parseData to the last hour flip. parseData feeds each flip one decimal digit, working from right
 * to left.
 */
package io.dcloud.h592cfd6d.hmm.view.customview.timerflip;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;

import java.util.ArrayList;

public class TimerFlipView extends LinearLayout {

    /**
     * Hour digit flips in left-to-right order; the last entry shows the ones digit.
     */
    private ArrayList<FlipLayout> hlipLayouts = new ArrayList<>();
    private ArrayList<FlipLayout> mlipLayouts = new ArrayList<>();

    private LinearLayout time_flip_h_container, time_flip_m_container;
    private TextView tv_time_flip_h, tv_time_flip_m;

    public TimerFlipView(Context context) {
        super(context);
        initView(context, null);
    }

    public TimerFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TimerFlipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.layout_view_time_flip, this, true);
        time_flip_h_container = (LinearLayout) findViewById(R.id.time_flip_h_container);
        time_flip_m_container = (LinearLayout) findViewById(R.id.time_flip_m_container);
        tv_time_flip_h = (TextView) findViewById(R.id.tv_time_flip_h);
        tv_time_flip_m = (TextView) findViewById(R.id.tv_time_flip_m);

        // Builds exactly two minute flips, each 31dp wide with a 3dp left margin, which is enough
        // for minutes 0 to 59.
        for (int i = 0; i < 2; i++) {
            FlipLayout flipLayout = new FlipLayout(getContext());
            LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(DisplayUtils.dp2px(context, 31), LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
            ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(layoutParams);
            mp.leftMargin = DisplayUtils.dp2px(getContext(), 3);
            time_flip_m_container.addView(flipLayout, mp);
            mlipLayouts.add(flipLayout);
        }
        floatFlip(2);
    }

    // Adds the given number of hour digit flips
    private void floatFlip(int floatNumber) {
        // A zero or negative count adds nothing, so existing hour flips stay when fewer digits are
        // needed.
        if (floatNumber > 0) {
            for (int i = 0; i < floatNumber; i++) {
                FlipLayout flipLayout = new FlipLayout(getContext());
                LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(DisplayUtils.dp2px(getContext(), 31), LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(layoutParams);
                mp.leftMargin = DisplayUtils.dp2px(getContext(), 3);
                time_flip_h_container.addView(flipLayout, mp);
                hlipLayouts.add(flipLayout);
            }
        }
    }

    public void switchLanguage(int type) {
        // Type 1 selects the English unit labels; any other value uses the default strings.
        if (type == 1) {
            tv_time_flip_h.setText(getContext().getString(R.string.journey_timer_hour_en));
            tv_time_flip_m.setText(getContext().getString(R.string.journey_timer_minute_en));
        } else {
            tv_time_flip_h.setText(getContext().getString(R.string.journey_timer_hour));
            tv_time_flip_m.setText(getContext().getString(R.string.journey_timer_minute));
        }
    }

    public void setTime(long time) {
        // For time 3725, h = 3725 / 3600 = 1 and m = 3725 % 3600 / 60 = 125 / 60 = 2; the leftover
        // seconds are dropped.
        final int h = (int) (time / 3600);
        final int m = (int) (time % 3600 / 60);
        // For h = 123 this adds 3 - 2 = 1 flip; for h = 1 the difference is -1, so nothing
        // changes.
        floatFlip(String.valueOf(h).length() - hlipLayouts.size());
        // The flip update goes through the view's message queue instead of running at once.
        hlipLayouts.get(hlipLayouts.size() - 1).post(new Runnable() {
            @Override
            public void run() {
                parseData(h, m);
            }
        });
    }

    private void parseData(int h, int m) {
        // Fills from the rightmost flip: m = 5 puts 5 in the last flip, and once m reaches 0 the
        // flip before it gets 0.
        for (int i = mlipLayouts.size() - 1; i >= 0; i--) {
            mlipLayouts.get(i).smoothFlip(m % 10, false);
            m = m / 10;
            if (m <= 0) {
                m = 0;
            }
        }
        // Hours fill right to left in the same way, so h = 7 on three flips shows 0, 0, 7.
        for (int i = hlipLayouts.size() - 1; i >= 0; i--) {
            hlipLayouts.get(i).smoothFlip(h % 10, false);
            h = h / 10;
            if (h <= 0) {
                h = 0;
            }
        }
    }
}
