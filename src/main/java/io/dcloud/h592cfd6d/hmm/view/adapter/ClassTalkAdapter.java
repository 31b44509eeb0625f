/*
 * Binds one row per top-level comment in a class discussion and nests a second adapter that lists
 * that comment's replies inside the row. convert() fills the header, avatar and like state from
 * the item, builds the reply list, and wires the like, reply and open-detail clicks. The inner
 * SonsAdapter does the same for each reply and also draws a tagged mention label. Like and reply
 * taps go to OnLikeOrReplyListener with flag 1 for like and 2 for reply, and content taps go to
 * OnItemClickShowDialogListener. Both listeners are read at click time, so they can be set after
 * the data is shown.
 */
package io.dcloud.h592cfd6d.hmm.view.adapter;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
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
import io.dcloud.h592cfd6d.hmm.bean.ClassTalkBean;
import io.dcloud.h592cfd6d.hmm.utils.ClickUtils;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DateUtils;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.UniversalItemDecoration;
import io.dcloud.h592cfd6d.hmm.view.customview.CenterAlignImageSpan;
import io.dcloud.h592cfd6d.hmm.view.customview.IconView;
import io.dcloud.h592cfd6d.hmm.view.customview.LabelDrawable;

import java.util.List;

public class ClassTalkAdapter extends BaseQuickAdapter<ClassTalkBean.ContentBean.ItemsBean, BaseViewHolder> {

    /**
     * Replaced on every bind of a row that has replies, so it holds only the adapter of the most
     * recently bound row.
     */
    private SonsAdapter sonsAdapter;
    /**
     * Called from both the outer and inner like/reply buttons; a null listener makes those buttons
     * do nothing.
     */
    private OnLikeOrReplyListener listener;
    /**
     * Receives either a whole comment (content tap) or a single reply (reply row tap), hence the
     * Object parameter.
     */
    private OnItemClickShowDialogListener dialogListener;

    public ClassTalkAdapter(int layoutResId, @Nullable List<ClassTalkBean.ContentBean.ItemsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassTalkBean.ContentBean.ItemsBean item) {
        // The language flag defaults to LANGUAGE_EN, so a missing setting counts as English; here
        // it only picks the "view all" format string.
        boolean useEn = SPUtils.getInt(mContext, "language_flag", Constants.LANGUAGE_EN) == Constants.LANGUAGE_EN;
        /**主吐槽展示*/
        helper.setText(R.id.tv_item_class_nick, TextUtils.isEmpty(item.getNickname()) ? item.getRealname() : item.getNickname())
                .setText(R.id.tv_item_class_time, DateUtils.getItemThinkFormat(item.getTime()))
                .setText(R.id.tv_item_talk_like_num, item.getLikeCount() == 0 ? "" : String.valueOf(item.getLikeCount()))
                .setText(R.id.tv_item_talk_content, item.getContent())
                .setText(R.id.iv_item_talk_like, item.getLikeStatus() == 1 ? mContext.getString(R.string.class_talk_like_check) : mContext.getString(R.string.class_talk_like_uncheck))
                .setTextColor(R.id.iv_item_talk_like, item.getLikeStatus() == 1 ? mContext.getColor(R.color.red) : mContext.getColor(R.color.talk_class_uncheck));

        // A null avatar skips Glide and sets the default header directly, while a failed load
        // falls back to the same image through error().
        if (item.getAvatar() != null)
            Glide.with(mContext)
                    .load(item.getAvatar())
                    .placeholder(R.mipmap.ic_header_default)
                    .error(R.mipmap.ic_header_default)
                    .apply(RequestOptions.circleCropTransform())
                    .into((ImageView) helper.getView(R.id.iv_item_talk_head));
        else
            helper.setImageResource(R.id.iv_item_talk_head, R.mipmap.ic_header_default);

        // A null or empty reply list hides the whole replies block, so no inner adapter is created
        // for this row.
        if (item.getSons() == null || item.getSons().size() == 0) {//无子吐槽
            helper.getView(R.id.rl_item_talk_items).setVisibility(View.GONE);
        } else { //能查询出来子吐槽
            List<ClassTalkBean.ContentBean.ItemsBean.SonsBean> sons = item.getSons();

            helper.getView(R.id.rl_item_talk_items).setVisibility(View.VISIBLE);
            // Registers the block for the adapter's item-child click callback, so taps on it reach
            // whoever set that listener on this adapter.
            helper.addOnClickListener(R.id.rl_item_talk_items);//显示更多回复的按钮

            // Only when the server count exceeds 10 is the "view all" row shown and the list
            // trimmed; e.g. count_sons 25 with 25 replies shows "view all" formatted with 25 and
            // keeps the first 10.
            if (item.getCount_sons() > 10) {//超过10条或没超过10条 只显示10条 但是查看全部添加吐槽数量
                helper.setVisible(R.id.rl_item_talk_all, true)
                        .setText(R.id.tv_item_talk_all,
                                String.format(useEn ? mContext.getString(R.string.class_talk_item_view_all_en) :
                                        mContext.getString(R.string.class_talk_item_view_all), item.getCount_sons()));

                // Removes from the tail of the item's own list, not a copy, so the dropped replies
                // are gone from the bean for later binds too.
                while (sons.size() > 10) {//显示十条子吐槽
                    sons.remove(sons.size() - 1);
                }
            } else {//隐藏查看评论数量
                helper.getView(R.id.rl_item_talk_all).setVisibility(View.GONE);
            }


            final RecyclerView rv = helper.getView(R.id.rv_item_talk);
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            // One divider decoration per replies list: a row is bound again on every like.
            if (rv.getItemDecorationCount() == 0) {
                rv.addItemDecoration(new UniversalItemDecoration(28) {
                    @Override
                    public Decoration getItemOffsets(int position) {
                        // No divider after the last reply; every other reply gets a 1dp bottom
                        // band in the divider color.
                        if (position == rv.getAdapter().getItemCount() - 1) {
                            return null;
                        } else {
                            ColorDecoration decoration = new ColorDecoration();
                            decoration.bottom = DisplayUtils.dp2px(mContext, 1f);
                            decoration.decorationColor = mContext.getColor(R.color.light_white_divider);
                            return decoration;
                        }
                    }
                });
            }
            rv.setLayoutManager(manager);
            // The comment author's uid is passed in so each reply can tell which mention target is
            // not the parent author.
            sonsAdapter = new SonsAdapter(R.layout.item_class_talk_sons, sons, item.getUid());
            rv.setAdapter(sonsAdapter);
            // A tap on a reply row opens the dialog for that reply object rather than for the
            // parent comment.
            sonsAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (dialogListener != null) {//吐槽外围点击回复详情
                        dialogListener.onShowDialog(adapter.getItem(position));
                    }
                }
            });
        }

        helper.getView(R.id.iv_item_talk_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The click goes on only when ClickUtils.isFastClick() returns true; otherwise
                    // it is dropped.
                    if (!ClickUtils.isFastClick())
                        return;
                    // Posting defers the toggle and callback until after the current click
                    // dispatch ends.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The animation plays only on the unliked-to-liked transition, checked
                            // before the status flips.
                            if (item.getLikeStatus() == 0) {
                                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anmi_like);
                                IconView ivLike = helper.getView(R.id.iv_item_talk_like);
                                ivLike.clearAnimation();
                                ivLike.setAnimation(animation);
                                animation.start();
                            }
                            // Math.abs(status - 1) flips 0 to 1 and 1 to 0; the count then moves
                            // with it, e.g. 0 likes unliked becomes status 1, count 1.
                            item.setLikeStatus(Math.abs(item.getLikeStatus() - 1));
                            item.setLikeCount(item.getLikeStatus() == 1 ? item.getLikeCount() + 1 : item.getLikeCount() - 1);
                            // The view text is not updated here; isChangeState true tells the
                            // listener the bean already holds the new state.
                            listener.onClick(1, item.getUid(), item.getId(), null, item, true);
                        }
                    });
                }
            }
        });

        helper.getView(R.id.iv_item_talk_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (!ClickUtils.isFastClick())
                        return;
                    // Flag 2 with the comment's own id as the target and isChangeState false,
                    // since a reply changes no local state.
                    listener.onClick(2, item.getUid(), item.getId(), null, item, false);
                }
            }
        });
        // Tapping the comment body opens the dialog for the whole comment, including its trimmed
        // reply list.
        helper.getView(R.id.content_item_talk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击进入吐槽详情
                if (dialogListener != null) {
                    dialogListener.onShowDialog(item);
                }
            }
        });
    }


    /**
     * May be set at any time; handlers read the field when clicked.
     */
    public void setOnLikeOrReplyListener(OnLikeOrReplyListener listener) {
        this.listener = listener;
    }

    public void setOnItemDialogListener(OnItemClickShowDialogListener listener) {
        this.dialogListener = listener;
    }

    public interface OnLikeOrReplyListener {
        /**
         * flag is 1 for like and 2 for reply; helper is passed as null by every caller here.
         */
        void onClick(int flag, int uid, int cid, BaseViewHolder helper, Object item, boolean isChangeState);
    }

    public interface OnItemClickShowDialogListener {
        //点击吐槽时回调
        void onShowDialog(Object item);
    }


    /**
     * Inner class so it can reach the outer listener and mContext; one instance per bound comment
     * row.
     */
    class SonsAdapter extends BaseQuickAdapter<ClassTalkBean.ContentBean.ItemsBean.SonsBean, BaseViewHolder> {
        /**
         * The parent comment author's uid, used to pick the mention that points at someone else.
         */
        private int uid;

        public SonsAdapter(int layoutResId, @Nullable List<ClassTalkBean.ContentBean.ItemsBean.SonsBean> data, int id) {
            super(layoutResId, data);
            uid = id;
        }

        @Override
        protected void convert(BaseViewHolder helper, ClassTalkBean.ContentBean.ItemsBean.SonsBean item) {
            // Falls back to the reply's real name when its nickname is null or empty.
            helper.setText(R.id.tv_sons_talk_nick, TextUtils.isEmpty(item.getNickname()) ? item.getPrealname() : item.getNickname())
                    .setText(R.id.tv_sons_talk_time, DateUtils.getItemThinkFormat(item.getTime()))
                    .setText(R.id.tv_sons_talk_like_num, item.getLikeCount() == 0 ? "" : String.valueOf(item.getLikeCount()))
                    .setText(R.id.iv_sons_talk_like, item.getLikeStatus() == 1 ? mContext.getString(R.string.class_talk_like_check) : mContext.getString(R.string.class_talk_like_uncheck))
                    .setTextColor(R.id.iv_sons_talk_like, item.getLikeStatus() == 1 ? mContext.getColor(R.color.red) : mContext.getColor(R.color.talk_class_uncheck));


            if (item.getPavatar() != null)
                Glide.with(mContext)
                        .load(item.getPavatar())
                        .placeholder(R.mipmap.ic_header_default)
                        .error(R.mipmap.ic_header_default)
                        .apply(RequestOptions.circleCropTransform())
                        .into((ImageView) helper.getView(R.id.iv_sons_talk_head));
            else
                helper.setImageResource(R.id.iv_sons_talk_head, R.mipmap.ic_header_default);

            ClassTalkBean.ContentBean.ItemsBean.SonsBean.AtUserBean atUser = null;
            boolean hasAtUser = false;

            // Only a mention list of exactly two entries is used; the last entry whose at_id
            // differs from the parent uid wins, e.g. ids [parent, 57] select 57.
            if (item.getAt_user() != null && item.getAt_user().size() == 2) {
                for (ClassTalkBean.ContentBean.ItemsBean.SonsBean.AtUserBean user : item.getAt_user()) {
                    if (user.getAt_id() != uid) {
                        hasAtUser = true;
                        atUser = user;
                    }
                }
            }

            if (hasAtUser) {
                // The suffix shown after the content, e.g. content "ok" and mention "Li" gives "ok
                // //@Li".
                String temp = " //@" +
                        (TextUtils.isEmpty(atUser.getAt_nickname())
                                ? atUser.getAt_realname() : atUser.getAt_nickname());

                String finalTemp = temp;
                // Plain text goes in first so the view can lay out and be measured before the
                // label replaces the suffix.
                helper.setText(R.id.tv_sons_talk_content, item.getContent() + finalTemp);
                //在LinearLayout刷新完后再更新span状态
                TextView tv = helper.getView(R.id.tv_sons_talk_content);
                tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on the first callback so the span is built once per bind.
                        tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        LabelDrawable labelDrawable = new LabelDrawable(finalTemp);
                        // The label is as wide as the suffix text measured in this view's paint
                        // and 14sp tall.
                        labelDrawable.setBounds
                                (0, 0, (int) tv.getPaint().measureText(finalTemp),
                                        (int) DisplayUtils.sp2px(mContext, 14));

                        CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(labelDrawable);
                        SpannableString spannableString = new SpannableString(item.getContent() + finalTemp);
                        // The span covers exactly the suffix characters, so the drawn label
                        // replaces the "//@name" text.
                        spannableString.setSpan(imageSpan, spannableString.length() - finalTemp.length(),
                                spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // The measured height is read before the spanned text is set and then
                        // pinned as the fixed height, so swapping in the label does not change the
                        // row height.
                        int tvHeight = tv.getMeasuredHeight();
                        helper.setText(R.id.tv_sons_talk_content, spannableString);
                        ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
                        layoutParams.height = tvHeight;
                        tv.setLayoutParams(layoutParams);
                    }
                });
            } else {
                helper.setText(R.id.tv_sons_talk_content, item.getContent());
            }

            // Stores the parent author's uid on the reply bean so listeners that receive this
            // reply can read it.
            item.setfDis_uid(uid);

            helper.getView(R.id.iv_sons_talk_like).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (!ClickUtils.isFastClick())
                            return;
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Same flip as the outer like: the animation runs only when going
                                // from 0 to 1, before the status changes.
                                if (item.getLikeStatus() == 0) {
                                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anmi_like);
                                    IconView ivLike = helper.getView(R.id.iv_sons_talk_like);
                                    ivLike.clearAnimation();
                                    ivLike.setAnimation(animation);
                                    animation.start();
                                }

                                item.setLikeStatus(Math.abs(item.getLikeStatus() - 1));
                                item.setLikeCount(item.getLikeStatus() == 1 ? item.getLikeCount() + 1 : item.getLikeCount() - 1);
                                listener.onClick(1, item.getUid(), item.getId(), null, item, true);

                            }
                        });
                    }
                }
            });

            helper.getView(R.id.iv_sons_talk_reply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (!ClickUtils.isFastClick())
                            return;
                        // Unlike the outer reply button, this passes the reply's cid and
                        // isChangeState true.
                        listener.onClick(2, item.getUid(), item.getCid(), null, item, true);
                    }
                }
            });

        }
    }
}
