/*
 * Binds daily picks: push time, title, synopsis and cover image, plus two check boxes whose
 * checked state comes from the item's study status. Taps on the two boxes and on the row are
 * registered as child clicks, so the fragment or activity that sets this adapter's child click
 * listener handles them. The box labels follow the stored language each time a row is bound.
 */
package io.dcloud.h592cfd6d.hmm.view.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.DailyCullingBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DateUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.view.customview.CheckContainView.CheckContainView;

import java.util.List;

public class DailyCullingAdapter extends BaseQuickAdapter<DailyCullingBean, BaseViewHolder> {

    public DailyCullingAdapter(int layoutResId, @Nullable List<DailyCullingBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DailyCullingBean item) {
        // The three registered ids are reported through the adapter's item-child click listener
        // with the row position.
        helper.setText(R.id.tv_item_daily_culling_time, DateUtils.getItemDailyFormat(item.getPush_time()))
                .setText(R.id.tv_item_daily_culling_title, item.getTitle())
                .setText(R.id.tv_item_daily_culling_intro, item.getInsight_synopsis())
                .addOnClickListener(R.id.cb_item_daily_culling_study)
                .addOnClickListener(R.id.cb_item_daily_culling_think)
                .addOnClickListener(R.id.ll_item_daily);

        // The same cover image is used both while loading and on a failed load.
        Glide.with(mContext)
                .load(item.getCover())
                .placeholder(R.mipmap.insight_cover)
                .error(R.mipmap.insight_cover)
                .into((ImageView) helper.getView(R.id.iv_item_daily_culling_thump));

        CheckContainView cbStudy = helper.getView(R.id.cb_item_daily_culling_study);
        CheckContainView cbThink = helper.getView(R.id.cb_item_daily_culling_think);

        // getLang() is read on every bind, so a language change shows after the list is bound
        // again.
        cbStudy.setText(SPUtils.getLang() == Constants.LANGUAGE_EN
                ? R.string.daily_culling_study_en : R.string.daily_culling_study);
        cbThink.setText(SPUtils.getLang() == Constants.LANGUAGE_EN
                ? R.string.daily_culling_reflection_en : R.string.daily_culling_reflection);
        // Status steps: 0 checks neither box, 1 checks study only, 2 checks both; any other value
        // leaves both boxes as they were.
        int studyStaus = item.getStudyStaus();
        switch (studyStaus) {
            case 0:
                cbStudy.setChecked(false);
                cbThink.setChecked(false);
                break;
            case 1:
                cbStudy.setChecked(true);
                cbThink.setChecked(false);
                break;
            case 2:
                cbStudy.setChecked(true);
                cbThink.setChecked(true);
                break;
            default:
                break;
        }
    }


}
