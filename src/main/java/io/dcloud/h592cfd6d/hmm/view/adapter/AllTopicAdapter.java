package io.dcloud.h592cfd6d.hmm.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.AllTopicBean;

import java.util.List;

/**
 * "All topics" grid: item type 1 is a topic group header (AllTopicBean) that expands and
 * collapses on tap, item type 2 one topic (AllTopicBean.TopicBean). It uses the same two row
 * layouts as LearnFutureAdapter. Topics the server does not show are drawn faded; the host ignores
 * taps on them.
 * <p>
 * The list holds both bean types once groups are expanded, so the element type is left open: the
 * host keeps a raw AllTopicAdapter and hands it its List of AllTopicBean directly.
 */
public class AllTopicAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {

    public AllTopicAdapter(List<T> data) {
        super(data);
        addItemType(1, R.layout.item_all_topic_head);
        addItemType(2, R.layout.item_all_topic);
    }

    @Override
    protected void convert(final BaseViewHolder holder, T item) {
        switch (holder.getItemViewType()) {
            case 1:
                final AllTopicBean group = (AllTopicBean) item;
                LearnFutureAdapter.setAnimation(holder.getView(R.id.iv_item_all_topic_arr), group.isExpanded());
                holder.setText(R.id.tv_item_all_topic_head, group.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time: expanding or collapsing earlier groups moves rows.
                        int pos = holder.getAdapterPosition();
                        if (pos < 0) {
                            return;
                        }
                        if (group.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case 2:
                AllTopicBean.TopicBean topic = (AllTopicBean.TopicBean) item;
                holder.setText(R.id.tv_item_all_topic_name, topic.getTopic_name() == null ? "" : topic.getTopic_name().trim());
                ImageView icon = holder.getView(R.id.iv_item_all_topic_icon);
                String iconUrl = topic.getTopic_icon();
                // The image loader cannot draw SVG; the server keeps a PNG beside each SVG icon.
                if (!TextUtils.isEmpty(iconUrl) && iconUrl.contains(".svg")) {
                    iconUrl = iconUrl.replace(".svg", ".png");
                }
                Glide.with(mContext).load(iconUrl).into(icon);
                holder.itemView.setAlpha(topic.isShow() ? 1.0f : 0.4f);
                break;
            default:
                break;
        }
    }
}
