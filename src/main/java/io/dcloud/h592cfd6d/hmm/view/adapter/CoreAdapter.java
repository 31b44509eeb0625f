/*
 * Binds a list of tags, each showing its name followed by a styled count in parentheses and a
 * round icon. The count part gets its own color and a vertical-centering span, and the icon URL
 * has any ".svg" swapped for ".png" before loading.
 */
package io.dcloud.h592cfd6d.hmm.view.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.CoreBean;
import io.dcloud.h592cfd6d.hmm.view.customview.CircleImageView;
import io.dcloud.h592cfd6d.hmm.view.customview.CustomVerticalCenterSpan;

import java.util.List;

public class CoreAdapter extends BaseQuickAdapter<CoreBean, BaseViewHolder> {


    public CoreAdapter(int layoutResId, @Nullable List<CoreBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CoreBean item) {

        // e.g. tag "Design" with source count 12 gives "Design   (12)", with only "(12)" carrying
        // the spans.
        String str = "(" + item.getSource_count() + ")";
        SpannableString spannableString = new SpannableString(str);
        // The color span and CustomVerticalCenterSpan both cover the whole parenthesized count,
        // not the tag name.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7C8790")), 0,
                spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new CustomVerticalCenterSpan(9), 0,
                spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper
                .setText(R.id.tv_item_learn_plan_title,
                        new SpannableStringBuilder()
                                .append(item.getTag_name()).append("   ").
                                append(spannableString));

        Glide
                .with(mContext)
                .load(item.getTag_icon().contains(".svg") ?
                        item.getTag_icon().replace(".svg",
                                ".png") : item.getTag_icon())
                .error(R.mipmap.insight_cover)
                .into((CircleImageView) helper.getView(R.id.iv_item_learn_plan_icon));
    }

}
