/*
 * Binds each reflection entry to a list row: an expandable body text, the insight and practice
 * titles, a formatted update time and a type badge. The body's expand and collapse labels follow
 * the stored language flag. The badge's background, colour and label are all chosen by the
 * recommend flag. Collapsed state for every row lives in one array owned by the adapter and is
 * handed to the text view with the row's position.
 */
package io.dcloud.h592cfd6d.hmm.view.adapter;

import android.graphics.Color;
import android.util.SparseBooleanArray;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.MyThinkBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DateUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.view.customview.ExpandableTextView;

import java.util.List;

public class MyThinkItemAdapter extends BaseQuickAdapter<MyThinkBean.ListBean, BaseViewHolder> {

    /**
     * Shared by all rows and keyed by layout position, so each row's expanded or collapsed state
     * is looked up by position rather than stored in the recycled view.
     */
    private final SparseBooleanArray mCollapsedStatus;

    public MyThinkItemAdapter(int layoutResId, List<MyThinkBean.ListBean> data) {
        super(layoutResId, data);
        mCollapsedStatus = new SparseBooleanArray();
    }

    @Override
    protected void convert(BaseViewHolder helper, MyThinkBean.ListBean item) {
        ExpandableTextView expandableTextView = helper.getView(R.id.tv_item_my_think_content);
        // Falls back to LANGUAGE_EN when no language flag has been saved, so a fresh install shows
        // the English expand and collapse labels.
        int flag = SPUtils.getInt(mContext, "language_flag", Constants.LANGUAGE_EN);
        expandableTextView.setmExpandString(flag == Constants.LANGUAGE_EN ? mContext.getString(R.string.mythink_item_open_en) : mContext.getString(R.string.mythink_item_open));
        expandableTextView.setmCollapsedString(flag == Constants.LANGUAGE_EN ? mContext.getString(R.string.mythink_item_close_en) : mContext.getString(R.string.mythink_item_close));
        // The key passed is the layout position, which must match the position used to look the
        // row up in mCollapsedStatus when it is bound again.
        expandableTextView.setText(item.getRethink(), mCollapsedStatus, helper.getLayoutPosition());

        // An is_recommend value of exactly 1 gives the daily background, #356DAC text and the
        // "select" label. Any other value, including 0, gives the insight background, red text and
        // the "insight" label. The badge's language is read through SPUtils.getLang().
        helper.setText(R.id.tv_item_my_think_title, item.getInsight_title())
                .setText(R.id.tv_item_my_think_prac_title, item.getPractice_title())
                .setText(R.id.tv_item_my_think_time, DateUtils.getItemThinkFormat(item.getUpdated_at()))
                .setBackgroundRes(R.id.tv_item_my_think_type, item.getIs_recommend() == 1 ? R.drawable.shape_my_think_recommend_back_daily : R.drawable.shape_my_think_recommend_back_insight)
                .setTextColor(R.id.tv_item_my_think_type, item.getIs_recommend() == 1 ? Color.parseColor("#356DAC") : mContext.getColor(R.color.red))
                .setText(R.id.tv_item_my_think_type, item.getIs_recommend() == 1 ? (SPUtils.getLang() == Constants.LANGUAGE_EN ? mContext.getString(R.string.mythink_item_type_select_en) : mContext.getString(R.string.mythink_item_type_select)) : (SPUtils.getLang() == Constants.LANGUAGE_EN ? mContext.getString(R.string.mythink_item_type_insight_en) : mContext.getString(R.string.mythink_item_type_insight)));

    }


}
