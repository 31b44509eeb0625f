/*
 * Binds numbered guide rows: a localized label with the row's 1-based position, a title, HTML
 * guide content and three localized button labels. Each button's label and its icon are both
 * registered as child clicks, so either one reaches the adapter's child click listener.
 */
package io.dcloud.h592cfd6d.hmm.view.adapter;

import android.support.annotation.Nullable;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.DevelopOtherBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;

import java.util.List;

public class DevelopOtherAdapter extends BaseQuickAdapter<DevelopOtherBean.ContentBean.ItemsBean, BaseViewHolder> {

    public DevelopOtherAdapter(int layoutResId, @Nullable List<DevelopOtherBean.ContentBean.ItemsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DevelopOtherBean.ContentBean.ItemsBean item) {
        // Read once per bind and reused for all four localized strings below.
        boolean useEn = SPUtils.getLang() == Constants.LANGUAGE_EN;
        helper.setText(R.id.tv_develop_other_label,
                (useEn
                        ? mContext.getString(R.string.item_develop_other_label_en)
                        : mContext.getString(R.string.item_develop_other_label)) + (helper.getAdapterPosition() + 1))
                .setText(R.id.tv_develop_other_title, item.getArgument_title())
                .setText(R.id.tv_develop_other_content, Html.fromHtml(item.getGuide_content()))
                .setText(R.id.tv_develop_other_bt_label_1, useEn
                        ? mContext.getString(R.string.item_develop_other_invite_en) : mContext.getString(R.string.item_develop_other_invite))
                .setText(R.id.tv_develop_other_bt_label_2, useEn
                        ? mContext.getString(R.string.item_develop_other_glide_en) : mContext.getString(R.string.item_develop_other_glide))
                .setText(R.id.tv_develop_other_bt_label_3, useEn
                        ? mContext.getString(R.string.item_develop_other_slide_en) : mContext.getString(R.string.item_develop_other_slide))
                .addOnClickListener(R.id.tv_develop_other_bt_label_1)
                .addOnClickListener(R.id.ic_develop_other_1)
                .addOnClickListener(R.id.tv_develop_other_bt_label_2)
                .addOnClickListener(R.id.ic_develop_other_2)
                .addOnClickListener(R.id.tv_develop_other_bt_label_3)
                .addOnClickListener(R.id.ic_develop_other_3);
    }
}
