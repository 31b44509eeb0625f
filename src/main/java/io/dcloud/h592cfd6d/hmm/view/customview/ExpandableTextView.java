package io.dcloud.h592cfd6d.hmm.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text that shows at most three lines until expanded. When the text is longer, a toggle under it
 * reads mExpandString while collapsed and mCollapsedString while expanded. In a list, the
 * collapsed state of each row is kept in the adapter's SparseBooleanArray under its position, so
 * a recycled row shows the state of the row it now shows.
 */
public class ExpandableTextView extends LinearLayout {

    private static final int MAX_COLLAPSED_LINES = 3;

    private TextView contentView;
    private TextView toggleView;
    private String mExpandString = "";
    private String mCollapsedString = "";
    private boolean collapsed = true;
    private boolean relayout;
    private SparseBooleanArray collapsedStatus;
    private int position;

    public ExpandableTextView(Context context) {
        super(context);
        init(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        contentView.setTextColor(Color.parseColor("#FF333333"));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setLineSpacing(0, 1.2f);
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        toggleView = new TextView(context);
        toggleView.setTextColor(Color.parseColor("#FF4A90E2"));
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        toggleView.setGravity(Gravity.END);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        toggleView.setPadding(0, padding, 0, padding);
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapsed = !collapsed;
                if (collapsedStatus != null) {
                    collapsedStatus.put(position, collapsed);
                }
                relayout = true;
                requestLayout();
            }
        });
        addView(toggleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Label of the toggle while the text is expanded (tap to collapse).
     */
    public void setmCollapsedString(String collapsedString) {
        this.mCollapsedString = collapsedString == null ? "" : collapsedString;
        updateToggleText();
    }

    /**
     * Label of the toggle while the text is collapsed (tap to expand).
     */
    public void setmExpandString(String expandString) {
        this.mExpandString = expandString == null ? "" : expandString;
        updateToggleText();
    }

    /**
     * Shows text with the collapsed state stored for position (collapsed when none is stored).
     */
    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        this.collapsedStatus = collapsedStatus;
        this.position = position;
        this.collapsed = collapsedStatus == null || collapsedStatus.get(position, true);
        contentView.setText(text);
        updateToggleText();
        relayout = true;
        requestLayout();
    }

    private void updateToggleText() {
        toggleView.setText(collapsed ? mExpandString : mCollapsedString);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!relayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        relayout = false;
        toggleView.setVisibility(GONE);
        contentView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        if (collapsed) {
            contentView.setMaxLines(MAX_COLLAPSED_LINES);
        }
        updateToggleText();
        toggleView.setVisibility(VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
