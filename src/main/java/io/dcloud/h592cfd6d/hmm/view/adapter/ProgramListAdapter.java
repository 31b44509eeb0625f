/*
 * Binds program news items to rows showing the release time, the news title and a Glide-loaded
 * cover. insight_cover is shown while the cover loads and if it fails.
 */
package io.dcloud.h592cfd6d.hmm.view.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.ProgramsNewsBean;

import java.util.List;

public class ProgramListAdapter extends BaseQuickAdapter<ProgramsNewsBean.ItemsBean, BaseViewHolder> {

    public ProgramListAdapter(int layoutResId, List<ProgramsNewsBean.ItemsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProgramsNewsBean.ItemsBean item) {
        // The release time is shown as the string it arrives in, without passing through DateUtils
        // as the other adapters' times do.
        helper.setText(R.id.tv_item_more_program_time,item.getRelease_time())
                .setText(R.id.tv_item_more_program_content,item.getNews_title());
        Glide.with(mContext).load(item.getNews_cover_public()).placeholder(R.mipmap.insight_cover).error(R.mipmap.insight_cover).into((ImageView) helper.getView(R.id.iv_item_more_program_cover));
    }

}
