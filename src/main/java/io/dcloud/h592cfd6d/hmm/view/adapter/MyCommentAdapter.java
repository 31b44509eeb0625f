/*
 * Lists the current user's own comments, each on a lesson or an insight. The info map passed in
 * supplies the author's name, uid and avatar for every row, while each DisDataBean supplies the
 * time, topic, source, content, likes and cover. convert picks the lesson or insight fields by
 * whether insight_cate is null. It adds a bold reply prefix when the comment answers someone else
 * and rebuilds a strip of up to four liker avatars. Taps on the lesson card reach the owner
 * through the base adapter's child-click listener.
 */
package io.dcloud.h592cfd6d.hmm.view.adapter;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.MyCommentBean;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DateUtils;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;

import java.util.List;

public class MyCommentAdapter extends BaseQuickAdapter<MyCommentBean.DisDataBean, BaseViewHolder> {
    /**
     * The keys read are "name", "uid" and "img"; the same map serves every row.
     */
    private ArrayMap<String, String> info;

    public MyCommentAdapter(int layoutResId, ArrayMap<String, String> info, List<MyCommentBean.DisDataBean> data) {
        super(layoutResId, data);
        this.info = info;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyCommentBean.DisDataBean item) {
        // A null insight_cate marks a lesson comment; this flag selects the label, the type icon
        // and the content field below.
        boolean isLesson = item.getInsight_cate() == null;
        int lang = SPUtils.getLang();
        // The like count is capped at "999+", so 1200 likes shows "999+" and 37 shows "37";
        // getLiked must return a list, because its size is read directly.
        helper.setText(R.id.tv_item_mytalk_name, info.get("name"))
                .setText(R.id.tv_item_mytalk_time, DateUtils.getItemThinkFormat(item.getDis_time()))
                .setText(R.id.tv_item_talk_topic_name, item.getTopic_name())
                .setText(R.id.tv_item_trip_content, item.getSource_name())
                .setText(R.id.tv_item_my_talk_type_label, isLesson ? (lang == Constants.LANGUAGE_EN ? "Lesson" : "课程") : (lang == Constants.LANGUAGE_EN ? "Insight" : "洞察"))
                .setImageResource(R.id.iv_item_trip_type, isLesson ? R.mipmap.lesson_type : R.mipmap.insight_type)
                .setText(R.id.tv_item_mytalk_like_count, item.getLiked().size() > 999 ? "999+" : String.valueOf(item.getLiked().size()))
                .addOnClickListener(R.id.cn_item_mytalk_lesson);
        //回复他人时在内容前显示回复对象
        TextView tvContent = helper.getView(R.id.tv_item_mytalk_content);
        String content;
        if (isLesson) {
            content = item.getLesson_dis_content();
        } else {
            content = item.getInsight_dis_content();
        }
        // The prefix appears only when the comment addresses a user other than the one in info;
        // info's "uid" must parse as an integer whenever at_user is set, or parseInt throws.
        if (item.getAt_user() != null && Integer.parseInt(info.get("uid")) != item.getAt_user().getAt_id()) {
            // The real name is used when the username is empty.
            String username = "@" + (TextUtils.isEmpty(item.getAt_user().getAt_username()) ? item.getAt_user().getAt_realname() : item.getAt_user().getAt_username());
            StyleSpan style = new StyleSpan(Typeface.BOLD);//加粗
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // This yields, for example, "reply@Anna：text" in English, with only "@Anna" in bold.
            builder.append(lang == Constants.LANGUAGE_EN ? "reply" : "回复")
                    .append(username, style, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    .append("：")
                    .append(content);
            tvContent.setText(builder);
        } else {
            tvContent.setText(content);
        }
        // Each of the three image loads shows a default image while loading and keeps it if the
        // load fails.
        Glide.with(mContext)
                .load(info.get("img"))
                .placeholder(R.mipmap.ic_header_default)
                .error(R.mipmap.ic_header_default)
                .into((ImageView) helper.getView(R.id.iv_item_mytalk_head));
        Glide.with(mContext)
                .load(item.getTopic_icon())
                .placeholder(R.mipmap.insight_cover)
                .error(R.mipmap.insight_cover)
                .into((ImageView) helper.getView(R.id.iv_item_talk_topic_ic));
        Glide.with(mContext)
                .load(item.getCover())
                .placeholder(R.mipmap.insight_cover)
                .error(R.mipmap.insight_cover)
                .into((ImageView) helper.getView(R.id.iv_item_mytalk_lesson_intro));
        LinearLayout llLike = helper.getView(R.id.ll_item_mytalk_like_contain);
        if (item.getLiked().size() != 0) {
            llLike.setVisibility(View.VISIBLE);
            // The strip is cleared first, because a recycled row still holds the avatars added by
            // its earlier bind.
            llLike.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dp2px(mContext, 20), DisplayUtils.dp2px(mContext, 20));
            // At most four avatars are shown, each 20dp square: 7 likes gives 4 circles and 2
            // likes gives 2.
            int size = item.getLiked().size() > 4 ? 4 : item.getLiked().size();
            for (int i = 0; i < size; i++) {
                ImageView civ = new ImageView(mContext);
                Glide.with(mContext)
                        .load(item.getLiked().get(i).getAvatar())
                        .apply(RequestOptions.circleCropTransform())
                        .placeholder(R.mipmap.ic_header_default)
                        .error(R.mipmap.ic_header_default)
                        .into(civ);
                llLike.addView(civ, params);
            }
        } else {
            // The strip is removed from the layout entirely when nobody has liked the comment.
            llLike.setVisibility(View.GONE);
        }
    }
}
