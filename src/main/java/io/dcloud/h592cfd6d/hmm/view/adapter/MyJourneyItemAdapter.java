/*
 * Shows one entry per PageConfigBean, with an icon, a trimmed name and a count badge that appears
 * only for a nonzero count.
 */
package io.dcloud.h592cfd6d.hmm.view.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.PageConfigBean;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;

import java.util.List;

public class MyJourneyItemAdapter extends BaseQuickAdapter<PageConfigBean, BaseViewHolder> {
    public MyJourneyItemAdapter(int layoutResId, List<PageConfigBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PageConfigBean item) {

        // The full icon address is the public base URL stored through SPUtils followed by the
        // item's icon path, and insight_cover is shown if the load fails.
        Glide.with(mContext)
                .load(SPUtils.getPublicurl() + item.getIcon())
                .error(R.mipmap.insight_cover)
                .into((ImageView) helper.getView(R.id.iv_item_my_journey_icon));
        helper.setText(R.id.tv_item_my_journey_name, item.getName().trim());
        // The badge is hidden at zero and otherwise shows the plain number, so a count of 3 shows
        // "3".
        if (item.count != 0) {
            helper.setVisible(R.id.tv_item_my_journey_count, true).setText(R.id.tv_item_my_journey_count, "" + item.count);
        } else {
            helper.setVisible(R.id.tv_item_my_journey_count, false);
        }
    }
}
