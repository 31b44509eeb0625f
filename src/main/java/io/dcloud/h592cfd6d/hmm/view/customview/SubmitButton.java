package io.dcloud.h592cfd6d.hmm.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A submit button that turns into a spinner when tapped: the label hides, a spinning indicator
 * shows and further taps are ignored until stopRote() is called (when the request ends or the
 * form check fails). The background comes from the layout.
 */
public class SubmitButton extends FrameLayout {

    private TextView textView;
    private ProgressBar progressBar;
    private SubmitOnClickListener listener;
    private boolean rotating;

    public SubmitButton(Context context) {
        super(context);
        init(context);
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SubmitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        progressBar = new ProgressBar(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));

        setClickable(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rotating) {
                    return;
                }
                startRote();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * The action run on tap, after the spinner has started.
     */
    public void OnSubmitOnClickListener(SubmitOnClickListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    private void startRote() {
        rotating = true;
        textView.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * Stops the spinner and shows the label again; the button takes taps again.
     */
    public void stopRote() {
        rotating = false;
        progressBar.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
    }

    public interface SubmitOnClickListener {
        void onClick(View view);
    }
}
