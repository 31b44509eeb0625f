/*
 * Binds collected items to trip rows, each being either a lesson or an insight. That one
 * distinction picks the type label, the shown title and the type icon. Taps on the "more" icon are
 * registered as child clicks, so the host receives them through the adapter's item-child-click
 * listener. The topic icon and cover load through Glide, showing insight_cover while loading and
 * on failure.
 */
package io.dcloud.h592cfd6d.hmm.view.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.MyTripBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DateUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;

import java.util.List;

public class MyTripAdapter extends BaseQuickAdapter<MyTripBean.ContentBean, BaseViewHolder> {

    public MyTripAdapter(int layoutResId, List<MyTripBean.ContentBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyTripBean.ContentBean item) {
        // A null insight category marks a lesson. For example, a null value shows "Lesson" or
        // "课程", the lesson name and the lesson_type icon, while any category shows "Insight" or
        // "洞察", the insight title and the insight_type icon.
        boolean isLesson = item.getInsight_cate() == null;
        int lang = SPUtils.getLang();
        helper.setText(R.id.tv_item_trip_time, DateUtils.getCnTimeFormat2(item.getCollected_time()))
                .setText(R.id.tv_item_trip_topic, item.getTopic_name())
                .setText(R.id.tv_item_trip_type, isLesson ? (lang == Constants.LANGUAGE_EN ? "Lesson" : "课程") : (lang == Constants.LANGUAGE_EN ? "Insight" : "洞察"))
                .setText(R.id.tv_item_trip_content, isLesson ? item.getLesson_name() : item.getInsight_title())
                .setImageResource(R.id.iv_item_trip_type, isLesson ? R.mipmap.lesson_type : R.mipmap.insight_type)
                .addOnClickListener(R.id.iv_item_trip_more);

        Glide.with(mContext).load(item.getTopic_icon())
                .placeholder(R.mipmap.insight_cover)
                .error(R.mipmap.insight_cover)
                .into((ImageView) helper.getView(R.id.iv_item_trip_topic));
        // Only the cover is center-cropped. The topic icon is loaded without a crop transform.
        Glide.with(mContext).load(item.getCover())
                .placeholder(R.mipmap.insight_cover)
                .centerCrop()
                .error(R.mipmap.insight_cover)
                .into((ImageView) helper.getView(R.id.iv_item_trip_intro));

    }
}
