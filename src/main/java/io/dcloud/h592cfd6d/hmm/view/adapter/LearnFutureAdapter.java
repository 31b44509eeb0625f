/*
 * Binds a two-level expandable list where type 1 rows are LearnFutureBean headers that open or
 * close their children and type 2 rows are LearnFutureBean.SubOptionBean entries with a name and
 * an icon. The constructor maps each type to its layout. convert casts the item by the holder's
 * view type, so each data item must report a type that matches its class. Header clicks call the
 * base adapter's expand or collapse, which rebinds rows and runs the arrow animation again through
 * setAnimation.
 */
package io.dcloud.h592cfd6d.hmm.view.adapter;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.LearnFutureBean;

import java.util.List;

public class LearnFutureAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public LearnFutureAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(1, R.layout.item_all_topic_head);
        addItemType(2, R.layout.item_all_topic);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case 1:
                final LearnFutureBean head = (LearnFutureBean) item;
                // The arrow animates on every bind of a header, not only on a click, and ends at 0
                // degrees when expanded or -90 degrees when collapsed.
                setAnimation(holder.getView(R.id.iv_item_all_topic_arr), head.isExpanded());
                holder.setText(R.id.tv_item_all_topic_head, head.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not captured at bind, because
                        // expanding or collapsing earlier headers shifts later rows; a negative
                        // value means the row no longer has a position, so the click is ignored.
                        int pos = holder.getAdapterPosition();
                        if (pos < 0) {
                            return;
                        }
                        if (head.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case 2:
                LearnFutureBean.SubOptionBean sub = (LearnFutureBean.SubOptionBean) item;
                holder.setText(R.id.tv_item_all_topic_name, sub.getPathName().trim());
                String iconUrl;
                // Only the extension text changes, so "icons/a.svg" is requested as "icons/a.png";
                // replace swaps every ".svg" in the string.
                if (sub.getIcon().contains(".svg")) {
                    iconUrl = sub.getIcon().replace(".svg", ".png");
                } else {
                    iconUrl = sub.getIcon();
                }
                Glide.with(mContext).load(iconUrl).into((ImageView) holder.getView(R.id.iv_item_all_topic_icon));
                break;

            default:
                break;
        }
    }

    /**
     * 箭头旋转动画
     */
    static void setAnimation(View mImageView, boolean isExpanded) {
        // arrow
        if (isExpanded) {
            // When expanded, the arrow turns from -90 to 0 degrees over 300 ms, and the bounce
            // interpolator makes it settle with a rebound at the end.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mImageView, "rotation", new float[]{-90.0f, 0.0f}).setDuration(300);
            animator.setInterpolator(new BounceInterpolator());
            animator.start();
        } else {
            // When collapsed, the same turn runs in reverse, from 0 to -90 degrees.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mImageView, "rotation", new float[]{0.0f, -90.0f}).setDuration(300);
            animator.setInterpolator(new BounceInterpolator());
            animator.start();
        }
    }
}
