/*
 * Binds the replies in a talk thread. Each row shows the name, time, like count and like state,
 * avatar and content. When a reply mentions another user, " //@name" is appended to the content
 * and, after layout, redrawn as a label span, with the view's height pinned. Like and reply taps
 * are passed to a listener set through setOnLikeOrReplyListener, using code 1 for like and 2 for
 * reply. Without a listener, both taps do nothing.
 */
package io.dcloud.h592cfd6d.hmm.view.adapter;

import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.TalkDetailBean;
import io.dcloud.h592cfd6d.hmm.utils.ClickUtils;
import io.dcloud.h592cfd6d.hmm.utils.DateUtils;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.view.customview.CenterAlignImageSpan;
import io.dcloud.h592cfd6d.hmm.view.customview.IconView;
import io.dcloud.h592cfd6d.hmm.view.customview.LabelDrawable;

import java.util.List;

public class TalkDetailAdapter extends BaseQuickAdapter<TalkDetailBean.SonsBean, BaseViewHolder> {

    /**
     * Stays null until setOnLikeOrReplyListener is called. The click handlers check it when
     * tapped, not when bound, so a listener set later also works for rows already on screen.
     */
    private ClassTalkAdapter.OnLikeOrReplyListener listener;
    /**
     * The current user's id, used to skip that user when choosing which @-mention to show.
     */
    private int uid;

    public TalkDetailAdapter(int layoutResId, List<TalkDetailBean.SonsBean> data, int uid) {
        super(layoutResId, data);
        this.uid = uid;
    }


    @Override
    protected void convert(BaseViewHolder helper, TalkDetailBean.SonsBean item) {
        // The nickname is shown when it is non-empty; otherwise the real name is used.
        helper.setText(R.id.tv_item_detail_nick, TextUtils.isEmpty(item.getUser_nickname()) ? item.getUser_realname() : item.getUser_nickname())
                .setText(R.id.tv_item_detail_time, DateUtils.getItemThinkFormat(item.getTime()))
                .setText(R.id.tv_item_detail_like_num, item.getLikeCount() == 0 ? "" : String.valueOf(item.getLikeCount()))
                .setText(R.id.iv_item_detail_like, item.getLikeStatus() == 1 ? mContext.getString(R.string.class_talk_like_check) : mContext.getString(R.string.class_talk_like_uncheck))
                .setTextColor(R.id.iv_item_detail_like, item.getLikeStatus() == 1 ? mContext.getColor(R.color.red) : mContext.getColor(R.color.talk_class_uncheck));
        // A null avatar sets the default image directly, without starting a Glide request.
        if (item.getUser_avatar() != null) {
            Glide.with(mContext).load(item.getUser_avatar())
                    .placeholder(R.mipmap.ic_header_default).error(R.mipmap.ic_header_default).apply(RequestOptions.circleCropTransform())
                    .into((ImageView) helper.getView(R.id.iv_item_detail_head));
        } else {
            helper.setImageResource(R.id.iv_item_detail_head, R.mipmap.ic_header_default);
        }

        boolean isAtUser = false;
        TalkDetailBean.SonsBean.AtUserBean atUserName = null;
        // Only replies with exactly two mention entries are considered. The loop keeps the last
        // entry whose id differs from uid. For example, [uid, 42] picks 42; if both differ, the
        // second wins; if both equal uid, no label is added.
        if (item.getAt_user() != null && item.getAt_user().size() == 2) {
            for (TalkDetailBean.SonsBean.AtUserBean userBean : item.getAt_user()) {
                if (userBean.getAt_id() != uid) {
                    //@别人
                    isAtUser = true;
                    atUserName = userBean;
                }
            }
        }
        // The height is reset to WRAP_CONTENT because a recycled view may still carry the fixed
        // height pinned by an earlier @-row below.
        View contentView = helper.getView(R.id.tv_item_detail_content);
        ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
        contentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(contentParams);
        if (isAtUser) {
            final String temp=" //@"+(TextUtils.isEmpty(atUserName.getAt_nickname())?atUserName.getAt_realname():atUserName.getAt_nickname());
            // Plain text is set first so the view lays out and measures with the suffix before the
            // span replaces it.
            helper.setText(R.id.tv_item_detail_content, item.getContent()+temp );
            final TextView tv = helper.getView(R.id.tv_item_detail_content);
            tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so it runs only once. Setting text and
                    // layout params inside it starts another layout pass, which would otherwise
                    // fire it again.
                    tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    LabelDrawable labelDrawable = new LabelDrawable(temp);
                    // The label's width is the suffix's width measured with the view's own paint.
                    // Its height is 15 sp converted to pixels.
                    labelDrawable.setBounds(0, 0, (int) tv.getPaint().measureText(temp), (int) DisplayUtils.sp2px(mContext, 15));
                    CenterAlignImageSpan centerAlignImageSpan = new CenterAlignImageSpan(labelDrawable);
                    SpannableString spannableString = new SpannableString(item.getContent()+temp);
                    // The span covers only the trailing suffix. For example, "Hi" (2 characters)
                    // plus " //@Ann" (7 characters) gives length 9, so the span runs from 2 to 9.
                    spannableString.setSpan(centerAlignImageSpan, spannableString.length() - temp.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // This height was measured with the plain text. Pinning it keeps the row the
                    // same size when the span replaces the text.
                    int height=tv.getMeasuredHeight();
                    helper.setText(R.id.tv_item_detail_content,spannableString);
                    ViewGroup.LayoutParams params = tv.getLayoutParams();
                    params.height=height;
                    tv.setLayoutParams(params);
                }
            });

        }else{
            helper.setText(R.id.tv_item_detail_content, item.getContent());
        }

        helper.getView(R.id.iv_item_detail_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    // The tap goes on only when ClickUtils.isFastClick() returns true; otherwise
                    // it is dropped.
                    if (!ClickUtils.isFastClick()) {
                        return;
                    }
                    // Posting to a Handler made on the click thread runs the animation and
                    // callback after the current click dispatch finishes.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The animation plays only when the reply is not yet liked. The
                            // listener is called in both cases.
                            if(item.getLikeStatus()==0){
                                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anmi_like);
                                IconView iv= (IconView) helper.getView(R.id.iv_item_detail_like);
                                iv.clearAnimation();
                                iv.setAnimation(animation);
                                animation.start();
                            }
                            // Code 1 means like. The holder and true are passed so the listener
                            // can update this row.
                            listener.onClick(1, item.getUid(), item.getId(), helper, item,true);
                        }
                    });
                }
            }
        });
        //评论
        helper.getView(R.id.iv_item_detail_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (!ClickUtils.isFastClick()) {
                        return;
                    }
                    // Code 2 means reply. No holder is passed, and the flag is false.
                    listener.onClick(2, item.getUid(), item.getId(), null, item,false);
                }
            }
        });

    }
    /**
     * Can be called at any time, because the click handlers read the listener field only when
     * tapped.
     */
    public void setOnLikeOrReplyListener(ClassTalkAdapter.OnLikeOrReplyListener listener) {
        this.listener = listener;
    }

}
