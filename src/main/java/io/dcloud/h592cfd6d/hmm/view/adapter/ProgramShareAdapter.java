/*
 * Displays shared program video groups in two layouts. Each item's type, SINGLE or DOUBLE, selects
 * one of the layouts registered in the constructor. Binding then writes the same fields into
 * whichever layout was chosen: title, about text, video count and cover. Each layout uses its own
 * view ids, so a field written through the wrong branch's ids would not be found in that row.
 */
package io.dcloud.h592cfd6d.hmm.view.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.ProgramShareBean;

import java.util.List;

public class ProgramShareAdapter extends BaseMultiItemQuickAdapter<ProgramShareBean.ItemsBean, BaseViewHolder> {

    public ProgramShareAdapter(List<ProgramShareBean.ItemsBean> data) {
        super(data);
        // Each type must be paired with a layout here before any row is created, because the
        // multi-item adapter inflates a row by looking up the layout for the item's type.
        addItemType(ProgramShareBean.ItemsBean.SINGLE, R.layout.item_program_share_single);
        addItemType(ProgramShareBean.ItemsBean.DOUBLE, R.layout.item_program_share_double);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProgramShareBean.ItemsBean item) {
        // Any type other than SINGLE or DOUBLE matches no case, and the row is left unbound.
        switch (helper.getItemViewType()) {
            case ProgramShareBean.ItemsBean.SINGLE:
                // The count is concatenated with "" so it reaches the CharSequence overload of
                // setText. If getVideo_count returns an int, passing it bare would select the
                // overload that treats the number as a string resource id.
                helper.setText(R.id.tv_item_program_video_title,item.getGroup_video_title())
                        .setText(R.id.tv_item_program_video_content,item.getGroup_video_about())
                        .setText(R.id.tv_item_program_video_count,item.getVideo_count()+"");
                Glide.with(mContext).load(item.getGroup_video_cover_public()).placeholder(R.mipmap.insight_cover).error(R.mipmap.insight_cover).into((ImageView) helper.getView(R.id.iv_item_program_video_cover));
                break;
            case ProgramShareBean.ItemsBean.DOUBLE:
                helper.setText(R.id.tv_item_program_video_title_double,item.getGroup_video_title())
                        .setText(R.id.tv_item_program_video_content_double,item.getGroup_video_about())
                        .setText(R.id.tv_item_program_video_count_double,item.getVideo_count()+"");
                Glide.with(mContext).load(item.getGroup_video_cover_public()).placeholder(R.mipmap.insight_cover).error(R.mipmap.insight_cover).into((ImageView) helper.getView(R.id.iv_item_program_video_cover_double));
                break;
        }
    }
}
