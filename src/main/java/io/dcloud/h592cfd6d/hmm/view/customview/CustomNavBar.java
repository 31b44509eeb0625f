/*
 * Builds a row of equal-width tabs from a list of page config entries and keeps their look in step
 * with one selected position. setData rebuilds the tab views and clears the selection. setIndex is
 * called by the host or by a tab tap; it stores the position, restyles every tab through
 * refreshTabs and notifies the listener. switchLanguage restyles the tabs without notifying. The
 * tabs list and the data list are matched by index, so the tabs must be rebuilt whenever data
 * changes.
 */
package io.dcloud.h592cfd6d.hmm.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.PageConfigBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar built from the module config: one tab per PageConfigBean, with its icon (a path
 * under the public url), its name in the current language and a badge for its count. Selecting a
 * tab (tap or setIndex) reports the position and the page id to the OnSelectListener.
 */
public class CustomNavBar extends LinearLayout {

    /**
     * Grey for unselected tab names; selected names take the red resource colour.
     */
    private static final int UNSELECTED_COLOR = Color.parseColor("#FF999999");

    private List<PageConfigBean> data;
    private final List<TabHolder> tabs = new ArrayList<>();
    private OnSelectListener selectListener;
    /**
     * -1 means no tab is selected, so refreshTabs styles every tab as unselected.
     */
    private int index = -1;

    public CustomNavBar(Context context) {
        super(context);
        init();
    }

    public CustomNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 52dp minimum height; each tab fills it, since tabs are added with MATCH_PARENT height.
        setMinimumHeight(DisplayUtils.dp2px(getContext(), 52));
        // A background set in XML is kept; only a view without one gets white.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Builds one tab per entry, in order. Nothing is selected until setIndex.
     */
    public void setData(List<PageConfigBean> data) {
        this.data = data;
        // Old views and holders are cleared together, and the index is reset so a stale position
        // cannot mark a new tab as selected.
        removeAllViews();
        tabs.clear();
        index = -1;
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            TabHolder holder = createTab(i);
            tabs.add(holder);
            // Width 0 with weight 1 splits the bar's width equally among the tabs.
            addView(holder.root, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Applies names, badges and the unselected style to the fresh tabs without firing the
        // listener.
        switchLanguage();
    }

    public List<PageConfigBean> getData() {
        return data;
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Selects the tab at position (out of range selects the first) and reports it.
     */
    public void setIndex(int position) {
        // With no tabs there is nothing to select, and the listener is not called.
        if (data == null || data.isEmpty()) {
            return;
        }
        // Example: with three tabs, setIndex(5) and setIndex(-1) both select position 0.
        if (position < 0 || position >= data.size()) {
            position = 0;
        }
        index = position;
        refreshTabs();
        // Fires even when the position was already selected, so each repeated tap reaches the
        // listener.
        if (selectListener != null) {
            selectListener.onSelect(position, data.get(position).getId());
        }
    }

    /**
     * Relabels the tabs for the stored language (1 English, otherwise Chinese) and refreshes
     * their badges.
     */
    public void switchLanguage() {
        refreshTabs();
    }

    private void refreshTabs() {
        if (data == null) {
            return;
        }
        // The language flag is read on every refresh and defaults to English when none is stored.
        boolean english = SPUtils.getInt(getContext(), "language_flag", Constants.LANGUAGE_EN) == Constants.LANGUAGE_EN;
        int selectedColor = getContext().getColor(R.color.red);
        // Bounded by both lists in case the data list was changed in place after setData.
        for (int i = 0; i < tabs.size() && i < data.size(); i++) {
            PageConfigBean bean = data.get(i);
            TabHolder holder = tabs.get(i);
            String name = english ? bean.getEn_name() : bean.getZh_name();
            // Falls back to the generic name when the language-specific one is empty.
            if (TextUtils.isEmpty(name)) {
                name = bean.getName();
            }
            holder.name.setText(name);
            boolean selected = i == index;
            holder.root.setSelected(selected);
            holder.name.setTextColor(selected ? selectedColor : UNSELECTED_COLOR);
            holder.icon.setAlpha(selected ? 1f : 0.5f);
            // Example: count 5 shows "5", 150 shows "99+", and 0 or a negative count hides the
            // badge.
            if (bean.count > 0) {
                holder.badge.setText(bean.count > 99 ? "99+" : String.valueOf(bean.count));
                holder.badge.setVisibility(VISIBLE);
            } else {
                holder.badge.setVisibility(GONE);
            }
        }
    }

    /**
     * Builds one tab: a vertical column holding a frame with the icon and its top-right badge,
     * then a single-line name. The click listener captures this tab's position.
     */
    private TabHolder createTab(final int position) {
        Context context = getContext();
        TabHolder holder = new TabHolder();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIndex(position);
            }
        });

        FrameLayout iconFrame = new FrameLayout(context);
        int iconSize = DisplayUtils.dp2px(context, 24);
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER);
        // Side margins of 8dp and a top margin of 4dp around the 24dp icon leave room in the
        // frame's top-right corner for the badge.
        int badgeRoom = DisplayUtils.dp2px(context, 8);
        iconParams.setMargins(badgeRoom, badgeRoom / 2, badgeRoom, 0);
        iconFrame.addView(icon, iconParams);

        TextView badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(DisplayUtils.dp2px(context, 14));
        int badgePadding = DisplayUtils.dp2px(context, 3);
        badge.setPadding(badgePadding, 0, badgePadding, 0);
        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setColor(context.getColor(R.color.red));
        // A 7dp radius on a 14dp-tall badge gives a circle at the minimum width and a pill when
        // the text is wider.
        badgeBackground.setCornerRadius(DisplayUtils.dp2px(context, 7));
        badge.setBackground(badgeBackground);
        badge.setVisibility(GONE);
        iconFrame.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DisplayUtils.dp2px(context, 14), Gravity.TOP | Gravity.END));

        TextView name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        name.setGravity(Gravity.CENTER);
        name.setSingleLine(true);
        name.setTextColor(UNSELECTED_COLOR);

        root.addView(iconFrame, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(name, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Reads from the data field, so setData must assign it before building the tabs. The icon
        // path is appended to the stored public base url.
        String iconPath = data.get(position).getIcon();
        if (!TextUtils.isEmpty(iconPath)) {
            Glide.with(context).load(SPUtils.getPublicurl() + iconPath).into(icon);
        }

        holder.root = root;
        holder.icon = icon;
        holder.badge = badge;
        holder.name = name;
        return holder;
    }

    /**
     * Views of one tab, kept so refreshTabs can restyle them without searching the hierarchy.
     */
    private static class TabHolder {
        LinearLayout root;
        ImageView icon;
        TextView badge;
        TextView name;
    }

    public interface OnSelectListener {
        /**
         * @param position tab position
         * @param pageId   id of the tab's page in the module config (3 Today, 4 Study, 5 My
         *                 Journey)
         */
        void onSelect(int position, int pageId);
    }
}
