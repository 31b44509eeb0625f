/*
 * Binds insight cards in one of two layouts chosen per item by its view type, 21 or 22. Both
 * layouts show the same title, synopsis and public cover image with the same placeholder; only
 * type 21 center-crops the cover.
 */
package io.dcloud.h592cfd6d.hmm.view.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.CompanyInsightBean;

import java.util.List;

/**
 * BaseMultiItemQuickAdapter needs each ContentBean to report its item type; the types map to
 * layouts in the constructor.
 */
public class CompanyInsightAdapter extends BaseMultiItemQuickAdapter<CompanyInsightBean.ContentBean, BaseViewHolder> {
    public CompanyInsightAdapter(List<CompanyInsightBean.ContentBean> data) {
        super(data);
        addItemType(21, R.layout.item_radom_insight);
        addItemType(22, R.layout.item_company_insight_two);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanyInsightBean.ContentBean item) {
        // A type other than 21 or 22 would reach neither case and leave its views unbound.
        switch (helper.getItemViewType()) {
            case 21:
                Glide.with(mContext)
                        .load(item.getCover_public())
                        .placeholder(R.mipmap.insight_cover)
                        .error(R.mipmap.insight_cover)
                        .centerCrop()
                        .into((ImageView) helper.getView(R.id.iv_item_insight_cover));
                helper.setText(R.id.tv_item_insight_title, item.getTitle())
                        .setText(R.id.tv_item_insight_content, item.getInsight_synopsis());
                break;
            case 22:
                helper.setText(R.id.tv_item_company_insight_title, item.getTitle())
                        .setText(R.id.tv_item_company_insight_content, item.getInsight_synopsis());
                Glide.with(mContext)
                        .load(item.getCover_public())
                        .placeholder(R.mipmap.insight_cover)
                        .error(R.mipmap.insight_cover)
                        .into((ImageView) helper.getView(R.id.iv_item_company_insight_cover));
                break;
        }
    }
}
