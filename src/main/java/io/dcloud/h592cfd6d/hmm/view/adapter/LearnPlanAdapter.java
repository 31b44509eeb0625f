/*
 * Shows one LearnPlanBean per row, with its path name as the title and its icon in a
 * CircleImageView, using the layout the caller passes in.
 */
package io.dcloud.h592cfd6d.hmm.view.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.LearnPlanBean;
import io.dcloud.h592cfd6d.hmm.view.customview.CircleImageView;

import java.util.List;

public class LearnPlanAdapter extends BaseQuickAdapter<LearnPlanBean, BaseViewHolder> {
    public LearnPlanAdapter(int layoutResId, List<LearnPlanBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LearnPlanBean item) {
        helper.setText(R.id.tv_item_learn_plan_title, item.getPathName());
        String iconUrl;
        // Icon paths containing ".svg" are requested with ".png" instead, so "p/x.svg" becomes
        // "p/x.png".
        if (item.getIcon().contains(".svg")) {
            iconUrl = item.getIcon().replace(".svg", ".png");
        } else {
            iconUrl = item.getIcon();
        }
        // insight_cover replaces the icon when loading fails; no placeholder is set for the time
        // the load takes.
        Glide.with(mContext)
                .load(iconUrl)
                .error(R.mipmap.insight_cover)
                .into((CircleImageView) helper.getView(R.id.iv_item_learn_plan_icon));
    }
}
