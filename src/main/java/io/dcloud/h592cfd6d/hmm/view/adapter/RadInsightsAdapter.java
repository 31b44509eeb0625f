/*
 * Binds insights to card rows, each showing a cover image, title and synopsis. The cover is
 * decoded at full screen width with a fixed aspect ratio.
 */
package io.dcloud.h592cfd6d.hmm.view.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.InsightBean;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;

import java.util.List;

public class RadInsightsAdapter extends BaseQuickAdapter<InsightBean, BaseViewHolder> {

    public RadInsightsAdapter(int layoutResId, List<InsightBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InsightBean item) {
        // The decode size is the screen width by that width divided by 1.7. For example, a 1080 px
        // wide screen gives 1080 / 1.7 = 635.29, truncated to 635 px. centerCrop then fills that
        // box and trims the overflow.
        Glide.with(mContext).load(item.getCover_public())
                .placeholder(R.mipmap.insight_cover)
                .error(R.mipmap.insight_cover)
                .override(DisplayUtils.getScreenWidth(mContext), (int) (DisplayUtils.getScreenWidth(mContext) / 1.7f))
                .centerCrop()
                .into((ImageView) helper.getView(R.id.iv_item_insight_cover));
        helper.setText(R.id.tv_item_insight_title, item.getTitle())
                .setText(R.id.tv_item_insight_content, item.getInsight_synopsis());

    }
}
