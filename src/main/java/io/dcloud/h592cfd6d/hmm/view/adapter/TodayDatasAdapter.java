/*
 * A multi-type RecyclerView adapter that binds a mixed list of entries for the today screen:
 * section headers, a program news block, read and insight cards, program share cards and two kinds
 * of company insight cards. The constructor maps each view type key to a layout, and convert
 * switches on the holder's view type and casts the item to the bean that type expects. The news
 * block nests a banner and an inner list, and both send taps through the single OnToNewsListener
 * set by setOnToNewsListener. Header "more" rows and the card share and collect icons are
 * registered as child clicks, so the hosting screen handles them through the base adapter's child
 * click callback.
 */
package io.dcloud.h592cfd6d.hmm.view.adapter;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.CompanyInsightBean;
import io.dcloud.h592cfd6d.hmm.bean.ProgramShareBean;
import io.dcloud.h592cfd6d.hmm.bean.ProgramsNewsBean;
import io.dcloud.h592cfd6d.hmm.bean.TodayDatasBean;
import io.dcloud.h592cfd6d.hmm.bean.TodayReadBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.view.fragments.TodayFragment1;

import java.util.List;

public class TodayDatasAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Stays null until setOnToNewsListener is called; both news click paths check for null, so
     * taps are dropped when no listener is set.
     */
    private OnToNewsListener listener = null;

    /**
     * The keys registered here are the same constants convert switches on, so a new item type
     * needs both an addItemType call and a matching case.
     */
    public TodayDatasAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TodayFragment1.TODAY_DATAS_HEAD, R.layout.layout_today_item_head);
        addItemType(TodayFragment1.TODAY_PROGRAM_NEWS, R.layout.layout_program_news);
        addItemType(TodayFragment1.TODAY_INSIGHT, R.layout.item_today_read);
        // Empty-state row; convert binds nothing for it.
        addItemType(TodayFragment1.TODAY_DATAS_NON, R.layout.view_null);
        // Reuses the TODAY_INSIGHT layout; convert tells the two apart by toggling the status icon
        // and the visit count views.
        addItemType(TodayFragment1.TODAY_READ_PLAN, R.layout.item_today_read);

        //节目分享
        addItemType(ProgramShareBean.ItemsBean.SINGLE, R.layout.item_program_share_single);
        addItemType(ProgramShareBean.ItemsBean.DOUBLE, R.layout.item_program_share_double);

        //推荐洞察
        addItemType(21, R.layout.item_radom_insight);

        //公司洞察
        addItemType(22, R.layout.item_company_insight_two);


    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The cast in each case relies on the item's type key matching the bean class that case
        // expects; a mismatch throws ClassCastException.
        switch (helper.getItemViewType()) {
            case TodayFragment1.TODAY_DATAS_HEAD:
                TodayDatasBean todayDatasBean = (TodayDatasBean) item;
                // The icon URL is the stored public base URL joined to the page's icon path; the
                // cover image is shown while loading and when loading fails.
                Glide.with(mContext).load(SPUtils.getPublicurl() + todayDatasBean.page.getIcon()).placeholder(R.mipmap.insight_cover).error(R.mipmap.insight_cover).into((ImageView) helper.getView(R.id.iv_icon));
                helper.setText(R.id.tv_today_lead_label, todayDatasBean.page.getName());
                // Only three page ids show the "more" row, and each sets which of the two icons is
                // shown; any other id hides the whole row.
                if (todayDatasBean.page.getId() == Constants.PROGRAM_SHARE) {
                    // When no language flag is stored, the default is English, so the English
                    // label is used.
                    helper.setVisible(R.id.ll_today_head_tomore, true).setVisible(R.id.iv_today_head_right_icon, true).setText(R.id.tv_more, SPUtils.getInt(mContext, "language_flag", Constants.LANGUAGE_EN) == Constants.LANGUAGE_EN ? mContext.getString(R.string.home_more_en) : mContext.getString(R.string.home_more)).addOnClickListener(R.id.ll_today_head_tomore);
                    helper.getView(R.id.iv_today_head_left_icon).setVisibility(View.GONE);
                } else if (todayDatasBean.page.getId() == Constants.INSIGHT) {
                    // The left icon view gets a private-use character as its text rather than an
                    // image.
                    helper.setVisible(R.id.ll_today_head_tomore, true).setVisible(R.id.iv_today_head_left_icon, true).setText(R.id.iv_today_head_left_icon, "\ue651").setText(R.id.tv_more, SPUtils.getLang() == Constants.LANGUAGE_EN ? mContext.getString(R.string.today_insight_change_en) : mContext.getString(R.string.today_insight_change)).addOnClickListener(R.id.ll_today_head_tomore);
                    helper.getView(R.id.iv_today_head_right_icon).setVisibility(View.GONE);
                } else if (todayDatasBean.page.getId() == Constants.READ_PLAN) {
                    helper.setVisible(R.id.ll_today_head_tomore, true).setVisible(R.id.iv_today_head_left_icon, true).setText(R.id.iv_today_head_left_icon, "\ue6ec").setText(R.id.tv_more, SPUtils.getLang() == Constants.LANGUAGE_EN ? mContext.getString(R.string.today_read_forward_en) : mContext.getString(R.string.today_read_forward)).addOnClickListener(R.id.ll_today_head_tomore);
                    helper.getView(R.id.iv_today_head_right_icon).setVisibility(View.GONE);
                } else {
                    helper.setVisible(R.id.ll_today_head_tomore, false);
                }
                break;
            case TodayFragment1.TODAY_PROGRAM_NEWS:
                ProgramsNewsBean programsNewsBean = (ProgramsNewsBean) item;
                floatProgramNew(helper, programsNewsBean);
                break;
            case TodayFragment1.TODAY_INSIGHT:
                final TodayReadBean todayReadBean = (TodayReadBean) item;
                // The cover is sized to the screen width, with height width / 1.7 truncated: a
                // 1080 px wide screen gives 1080 × 635, then it is centre-cropped.
                Glide.with(mContext).load(todayReadBean.getCover()).placeholder(R.mipmap.insight_cover).error(R.mipmap.insight_cover).override(DisplayUtils.getScreenWidth(mContext), (int) ((DisplayUtils.getScreenWidth(mContext) / 1.7f))).centerCrop().into(((ImageView) helper.getView(R.id.iv_item_read_cover)));
                // Collected items show the collected glyph in red, others the uncollected glyph in
                // grey; the status icon is hidden in this mode.
                helper.setText(R.id.tv_item_read_title, todayReadBean.getTitle()).setText(R.id.tv_item_read_content, todayReadBean.getInsight_synopsis()).setVisible(R.id.iv_item_read_status, false).setText(R.id.iv_item_read_collect, todayReadBean.getCollectStatus() ? mContext.getString(R.string.icon_today_read_collected) : mContext.getString(R.string.icon_today_read_uncollected)).setTextColor(R.id.iv_item_read_collect, todayReadBean.getCollectStatus() ? mContext.getColor(R.color.red) : Color.parseColor("#ff666666")).addOnClickListener(R.id.iv_item_read_share).addOnClickListener(R.id.iv_item_read_collect);
                //设置浏览量
                helper.setText(R.id.tv_item_read_num, todayReadBean.getVisit_num() > 9999 ? "9999+" : String.valueOf(todayReadBean.getVisit_num()));

                break;
            case TodayFragment1.TODAY_DATAS_NON:
                break;
            case TodayFragment1.TODAY_READ_PLAN:

                TodayReadBean todayReadTitleBean = (TodayReadBean) item;
                Glide.with(mContext).load(todayReadTitleBean.getCover()).placeholder(R.mipmap.insight_cover).error(R.mipmap.insight_cover).override(DisplayUtils.getScreenWidth(mContext), (int) ((DisplayUtils.getScreenWidth(mContext) / 1.7f))).centerCrop().into(((ImageView) helper.getView(R.id.iv_item_read_cover)));
                // Plan cards show the status icon and hide both visit count views. RecyclerView
                // pools holders by view type, so TODAY_INSIGHT holders never see these hidden
                // views even though the layout is shared. The status image is the now-week icon
                // when getIs_nowweek() is 1 and the unfinished icon otherwise.
                helper.setText(R.id.tv_item_read_title, todayReadTitleBean.getTitle()).setVisible(R.id.iv_item_read_status, true).setVisible(R.id.iv_item_read_num, false).setVisible(R.id.tv_item_read_num, false).setText(R.id.tv_item_read_content, todayReadTitleBean.getInsight_synopsis()).setText(R.id.iv_item_read_collect, todayReadTitleBean.getCollectStatus() ? mContext.getString(R.string.icon_today_read_collected) : mContext.getString(R.string.icon_today_read_uncollected)).setTextColor(R.id.iv_item_read_collect, todayReadTitleBean.getCollectStatus() ? mContext.getColor(R.color.red) : Color.parseColor("#ff666666"))
                        .setVisible(R.id.iv_item_read_status, true)
                        .setImageResource(R.id.iv_item_read_status, todayReadTitleBean.getIs_nowweek() == 1 ? R.mipmap.ic_now_week : R.mipmap.ic_unfinished)
                        .addOnClickListener(R.id.iv_item_read_share).addOnClickListener(R.id.iv_item_read_collect);


                break;
            // Single and double share cards use the same bean and differ only in view ids. The
            // video count is joined to "" so that setText gets a String and not an int, which
            // would be read as a resource id.
            case ProgramShareBean.ItemsBean.SINGLE:
                ProgramShareBean.ItemsBean itemsBean = (ProgramShareBean.ItemsBean) item;
                helper.setText(R.id.tv_item_program_video_title, itemsBean.getGroup_video_title()).setText(R.id.tv_item_program_video_content, itemsBean.getGroup_video_about()).setText(R.id.tv_item_program_video_count, itemsBean.getVideo_count() + "");
                Glide.with(mContext).load(itemsBean.getGroup_video_cover_public()).placeholder(R.mipmap.insight_cover).error(R.mipmap.insight_cover).into((ImageView) helper.getView(R.id.iv_item_program_video_cover));
                break;
            case ProgramShareBean.ItemsBean.DOUBLE:
                ProgramShareBean.ItemsBean itemsDoubleBean = (ProgramShareBean.ItemsBean) item;
                helper.setText(R.id.tv_item_program_video_title_double, itemsDoubleBean.getGroup_video_title()).setText(R.id.tv_item_program_video_content_double, itemsDoubleBean.getGroup_video_about()).setText(R.id.tv_item_program_video_count_double, itemsDoubleBean.getVideo_count() + "");
                Glide.with(mContext).load(itemsDoubleBean.getGroup_video_cover_public()).placeholder(R.mipmap.insight_cover).error(R.mipmap.insight_cover).into((ImageView) helper.getView(R.id.iv_item_program_video_cover_double));
                break;
            // Only this case guards against a null item; case 22 does not.
            case 21:
                CompanyInsightBean.ContentBean contentBean = (CompanyInsightBean.ContentBean) item;
                if (contentBean == null) return;
                Glide.with(mContext).load(contentBean.getCover_public()).placeholder(R.mipmap.insight_cover).error(R.mipmap.insight_cover).centerCrop().into((ImageView) helper.getView(R.id.iv_item_insight_cover));
                helper.setText(R.id.tv_item_insight_title, contentBean.getTitle()).setText(R.id.tv_item_insight_content, contentBean.getInsight_synopsis());
                break;
            case 22:
                CompanyInsightBean.ContentBean companyBean = (CompanyInsightBean.ContentBean) item;
                helper.setText(R.id.tv_item_company_insight_title, companyBean.getTitle()).setText(R.id.tv_item_company_insight_content, companyBean.getInsight_synopsis());
                Glide.with(mContext).load(companyBean.getCover_public()).placeholder(R.mipmap.insight_cover).error(R.mipmap.insight_cover).into((ImageView) helper.getView(R.id.iv_item_company_insight_cover));

                break;

        }
    }

    /**
     * 节目新闻
     */
    private void floatProgramNew(BaseViewHolder helper, final ProgramsNewsBean data) {
        // The block's title comes from the item just above it. If that item is a header bean, its
        // icon and name are used; otherwise a default cover and a localized news label are shown.
        MultiItemEntity bean = getItem(helper.getAdapterPosition() - 1);
        if (bean instanceof TodayDatasBean) {
            final TodayDatasBean todayDatasBean = (TodayDatasBean) bean;
            Glide.with(mContext).load(SPUtils.getPublicurl() + todayDatasBean.page.getIcon()).placeholder(R.mipmap.insight_cover).error(R.mipmap.insight_cover).into((ImageView) helper.getView(R.id.iv_news_icon));
            helper.setText(R.id.tv_today_news_label, todayDatasBean.page.getName());
        } else {
            helper.setImageResource(R.id.iv_news_icon, R.mipmap.insight_cover).setText(R.id.tv_today_news_label, SPUtils.getInt(mContext, "language_flag", Constants.LANGUAGE_EN) == Constants.LANGUAGE_EN ? mContext.getString(R.string.home_news_label_en) : mContext.getString(R.string.home_news_label));
        }
        // The banner and inner list are given new adapters on every bind, so recycled holders
        // always show the current bean's items.
        BGABanner view = helper.getView(R.id.bn_today);
        RecyclerView newsRecycler = helper.getView(R.id.rv_today_news);
        helper.setText(R.id.tv_news_more, SPUtils.getInt(mContext, "language_flag", Constants.LANGUAGE_EN) == Constants.LANGUAGE_EN ? mContext.getString(R.string.home_more_en) : mContext.getString(R.string.home_more));
        helper.addOnClickListener(R.id.tv_news_more);
        // Banner pages only load the news cover; no error image is set here.
        view.setAdapter(new BGABanner.Adapter<ImageView, ProgramsNewsBean.ItemsBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, ProgramsNewsBean.ItemsBean model, int position) {
                Glide.with(mContext).load(model.getNews_cover_public()).placeholder(R.mipmap.insight_cover).into(itemView);
            }
        });

        // A banner tap passes the tapped item's group news id to the listener.
        view.setDelegate(new BGABanner.Delegate<ImageView, ProgramsNewsBean.ItemsBean>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, ProgramsNewsBean.ItemsBean model, int position) {
                if (listener != null) listener.toNews(model.getGroup_news_id());
            }
        });
        // The banner and the inner list both show data.getItems(), so the same news appears in
        // both; the null second argument passes no tip texts.
        view.setData(data.getItems(), null);
        // The inner adapter holds the same list reference, so its row count and the divider check
        // below both read the current item count.
        BaseQuickAdapter<ProgramsNewsBean.ItemsBean, BaseViewHolder> adapter = new BaseQuickAdapter<ProgramsNewsBean.ItemsBean, BaseViewHolder>(R.layout.item_programs_news, data.getItems()) {
            @Override
            protected void convert(BaseViewHolder helper, ProgramsNewsBean.ItemsBean item) {
                helper.setText(R.id.tv_item_program_new_title, item.getNews_title());
                // The dashed divider is hidden only on the last row: with 3 items, rows 0 and 1
                // show it and row 2 does not.
                helper.setVisible(R.id.view_item_program_new_dash, helper.getAdapterPosition() != data.getItems().size() - 1);
            }
        };
        newsRecycler.setAdapter(adapter);
        newsRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        // A row tap reads the item at the clicked position back from the inner adapter and sends
        // its group news id, matching the banner's click path.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null)
                    listener.toNews(((ProgramsNewsBean.ItemsBean) adapter.getItem(position)).getGroup_news_id());
            }
        });
    }

    /**
     * Callback for news taps from either the banner or the inner list; the id is the item's group
     * news id.
     */
    public interface OnToNewsListener {
        void toNews(int id);
    }

    /**
     * Replaces any earlier listener; passing null stops news taps from being forwarded.
     */
    public void setOnToNewsListener(OnToNewsListener listener) {
        this.listener = listener;
    }
}
