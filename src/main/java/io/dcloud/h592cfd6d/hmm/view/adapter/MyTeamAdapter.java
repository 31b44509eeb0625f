/*
 * Binds team members with an avatar, a name line, a position-and-sector line, a served-sector line
 * and, in the two choose modes, a selection checkbox. type selects the mode and how much row width
 * is reserved when deciding whether two-part text wraps onto a second line. checkData holds the
 * chosen MyTeamBean items and ids holds their user ids as strings in the same order, so index i in
 * one list matches index i in the other. A checkbox change updates both lists and passes checkData
 * to the OnItemCheckListener registered through setOnItemCheckListener.
 */
package io.dcloud.h592cfd6d.hmm.view.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.MyTeamBean;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.view.activity.MyTeamActivity;
import io.dcloud.h592cfd6d.hmm.view.customview.CustomVerticalCenterSpan;
import io.dcloud.h592cfd6d.hmm.view.customview.MyImageSpan;

import java.util.ArrayList;
import java.util.List;

public class MyTeamAdapter extends BaseQuickAdapter<MyTeamBean, BaseViewHolder> {
    /**
     * Holds the selected members; this is the list the caller passed in, and it is reported back
     * in full after every change.
     */
    private ArrayList<MyTeamBean> checkData;
    /**
     * Holds the user ids of checkData in the same order; the constructor fills it, and each bind
     * reads it to restore the checkbox state.
     */
    private ArrayList<String> ids = new ArrayList<>();
    /**
     * Holds one of MyTeamActivity's TYPE_LIST, TYPE_LIMIT, CHOOSE_TEAM or CHOOSE_TEAM_LIMIT; any
     * other value reserves no width and leaves the checkbox's visibility unchanged.
     */
    private final int type;
    private OnItemCheckListener checkListener;

    public MyTeamAdapter(int layoutResId, List<MyTeamBean> data, int type, ArrayList<MyTeamBean> checkData) {
        super(layoutResId, data);
        this.type = type;
        this.checkData = checkData;
        // Filling ids from checkData makes preselected members appear checked the first time they
        // are bound.
        for (MyTeamBean bean : checkData) {
            ids.add(String.valueOf(bean.getUserId()));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyTeamBean item) {
        TextView tvName = helper.getView(R.id.tv_item_team_name);
        // An empty avatar loads ic_header_default directly, without the circle crop.
        if (!TextUtils.isEmpty(item.getAvatar())) {
            Glide.with(mContext)
                    .load(item.getAvatar())
                    .placeholder(R.mipmap.ic_header_default)
                    .apply(RequestOptions.circleCropTransform())
                    .error(R.mipmap.ic_header_default)
                    .into((ImageView) helper.getView(R.id.iv_item_team_head));
        } else {
            Glide.with(mContext)
                    .load(R.mipmap.ic_header_default)
                    .into((ImageView) helper.getView(R.id.iv_item_team_head));
        }
        if (!TextUtils.isEmpty(item.getRealname()) && !TextUtils.isEmpty(item.getNickname())) {
            // The text is measured with the name view's paint, so the width check follows that
            // view's text size.
            float length = tvName.getPaint().measureText(item.getRealname() + item.getNickname());
            SpannableString ss;
            int width = DisplayUtils.getScreenWidth(mContext);
            float size = 0;
            // The reserved width is 40dp in the list modes, for the more button, and 80dp in the
            // choose modes, for that button plus the checkbox.
            switch (type) {
                case MyTeamActivity.TYPE_LIST:
                case MyTeamActivity.TYPE_LIMIT:
                    //留出更多按钮的位置
                    size = DisplayUtils.dp2px(mContext,40);
                    break;
                case MyTeamActivity.CHOOSE_TEAM:
                case MyTeamActivity.CHOOSE_TEAM_LIMIT:
                    //留出更多按钮和checkbox的位置
                    size = DisplayUtils.dp2px(mContext,40)*2;
                    break;
            }
            // For example, on a 1080 px screen where 40dp is 120 px, a choose mode allows 840 px,
            // so a 900 px name pair puts the nickname on a new line; otherwise a full-width space
            // separates the two names.
            if (length > width-size) {
                ss = new SpannableString(item.getRealname() + "\n" + item.getNickname());
            } else {
                ss = new SpannableString(item.getRealname() + "　" + item.getNickname());
            }
            //设置文字的样式
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, item.getRealname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The separator and the nickname share an italic style, a dark grey color and a
            // vertically centered size-12 span, all starting right after the real name.
            ss.setSpan(new StyleSpan(Typeface.ITALIC), item.getRealname().length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF424242")), item.getRealname().length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new CustomVerticalCenterSpan(12), item.getRealname().length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvName.setText(ss);
        } else if (!TextUtils.isEmpty(item.getRealname())) {
            //名字加粗
            SpannableString ss = new SpannableString(item.getRealname());
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, item.getRealname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvName.setText(ss);
        }

        TextView tvPositionFullName = helper.getView(R.id.tv_item_team_position);
        // There are four cases: with neither field the line is hidden, with one field it shows
        // that field alone, and with both they are joined by a bar image.
        if (TextUtils.isEmpty(item.getPosition()) && TextUtils.isEmpty(item.getSector_f())) {
            tvPositionFullName.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(item.getPosition()) && TextUtils.isEmpty(item.getSector_f())) {
            tvPositionFullName.setVisibility(View.VISIBLE);
            tvPositionFullName.setText(item.getPosition());
        } else if (TextUtils.isEmpty(item.getPosition()) && !TextUtils.isEmpty(item.getSector_f())) {
            tvPositionFullName.setVisibility(View.VISIBLE);
            tvPositionFullName.setText(item.getSector_f());
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            float length = tvName.getPaint().measureText(item.getPosition() + item.getSector_f());
            int width = DisplayUtils.getScreenWidth(mContext);
            // The cursor drawable is sized 2 by 10 dp and drawn through MyImageSpan in place of
            // the placeholder text "pic".
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.shape_edit_cursor);
            drawable.setBounds(0, 0, JZUtils.dip2px(mContext, 2), JZUtils.dip2px(mContext, 10));
            MyImageSpan imageSpan = new MyImageSpan(drawable);
            float size = 0;
            switch (type) {
                case MyTeamActivity.TYPE_LIST:
                case MyTeamActivity.TYPE_LIMIT:
                    //留出更多按钮的位置
                    size = DisplayUtils.dp2px(mContext,40);
                    break;
                case MyTeamActivity.CHOOSE_TEAM:
                case MyTeamActivity.CHOOSE_TEAM_LIMIT:
                    //留出更多按钮和checkbox的位置
                    size = DisplayUtils.dp2px(mContext,40)*2;
                    break;
            }
            // The same width rule as the name line applies; when the text is too long, the
            // position stays on the first line and the bar and sector move to the second.
            if (length > width-size) {
                builder.append(item.getPosition())
                        .append("\n")
                        .append("pic", imageSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        .append(" ")
                        .append(item.getSector_f());
            } else {
                builder.append(item.getPosition())
                        .append(" ")
                        .append("pic", imageSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        .append(" ")
                        .append(item.getSector_f());
            }
            tvPositionFullName.setVisibility(View.VISIBLE);
            tvPositionFullName.setText(builder);
        }

        TextView tvServe = helper.getView(R.id.tv_item_team_sector);
        // The served-sector line is hidden when the sector is empty.
        if (TextUtils.isEmpty(item.getSector())) {
            tvServe.setVisibility(View.GONE);
        } else {
            tvServe.setVisibility(View.VISIBLE);
            tvServe.setText(item.getSector());
        }

        final CheckBox cb_item_team_choose = helper.getView(R.id.cb_item_team_choose);
        // The tag carries the user id as a string, which matches the entries in ids.
        cb_item_team_choose.setTag(String.valueOf(item.getUserId()));
        switch (type) {
            case MyTeamActivity.TYPE_LIST:
            case MyTeamActivity.TYPE_LIMIT:
                cb_item_team_choose.setVisibility(View.GONE);
                break;
            case MyTeamActivity.CHOOSE_TEAM:
            case MyTeamActivity.CHOOSE_TEAM_LIMIT:
                cb_item_team_choose.setVisibility(View.VISIBLE);
                break;
        }
        // This makes sure checkData exists before the listener adds to it.
        if(checkData == null){
            checkData = new ArrayList<>();
        }
        // The checked state comes from ids, not from the view, so a recycled checkbox shows this
        // member's own selection.
        if (ids.contains(cb_item_team_choose.getTag())) {
            cb_item_team_choose.setChecked(true);
        } else {
            cb_item_team_choose.setChecked(false);
        }
        cb_item_team_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a registered listener neither list is updated, so setOnItemCheckListener
                // must be called before selections count.
                if (checkListener != null) {
                    if (isChecked) {
                        // The contains check keeps a member from being added twice if a checked
                        // state is reported again.
                        if (!ids.contains(cb_item_team_choose.getTag())) {
                            checkData.add(item);
                            ids.add((String) cb_item_team_choose.getTag());
                        }
                    } else {
                        // The index is looked up in ids before the removal and then used on
                        // checkData, which relies on both lists keeping the same order.
                        int index = ids.indexOf(cb_item_team_choose.getTag());
                        if (index >= 0) {
                            ids.remove(cb_item_team_choose.getTag());
                            checkData.remove(index);
                        }
                    }
                    // The listener receives the adapter's own list object each time, not a copy.
                    checkListener.onCheck(checkData);
                }
            }
        });
    }

    /**
     * Registers the selection callback, replacing any earlier one.
     */
    public void setOnItemCheckListener(OnItemCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * This callback is raised after each checkbox change in the choose modes and receives the
     * current selection.
     */
    public interface OnItemCheckListener {
        /**
         * 已选择
         */
        void onCheck(ArrayList<MyTeamBean> checkData);
    }
}
