/*
 * Binds detail rows of a core item: a trimmed title in dark or pale text depending on isShow(),
 * and a circle-cropped icon. There is no placeholder, so the icon view stays as it is until the
 * load completes or falls back to the error image.
 */
package io.dcloud.h592cfd6d.hmm.view.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.CoreDetailBeanNew;

import java.util.List;

public class CoreDetailAdapter extends BaseQuickAdapter<CoreDetailBeanNew, BaseViewHolder> {
    public CoreDetailAdapter(int layoutResId, @Nullable List<CoreDetailBeanNew> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CoreDetailBeanNew item) {
        // isShow() true gives dark text and false gives pale text; the color is set on every bind,
        // so recycled rows never keep the previous row's color.
        if (item.isShow()) {
            helper.setTextColor(R.id.tv_item_core_detail_name, Color.
                    parseColor("#FF333333"));
        } else {
            helper.setTextColor(R.id.tv_item_core_detail_name, Color.
                    parseColor("#FFBDBDBD"));
        }
        // trim() strips surrounding whitespace from the title before display.
        helper.setText(R.id.tv_item_core_detail_name, item.getTitle()
                .trim());
        Glide
                .with(mContext)
                .load(item.getIcon())
                .apply(RequestOptions.circleCropTransform())
                .error(R.mipmap.insight_cover)
                .into((ImageView) helper.getView(R.id.iv_item_core_detail_icon));
    }
}
