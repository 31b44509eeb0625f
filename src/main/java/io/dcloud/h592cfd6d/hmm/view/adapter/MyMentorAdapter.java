/*
 * Lists tutors grouped by the first character of getLetters, with each avatar loaded from the
 * tutor folder in the app's assets. convert hides the bottom divider on the last row of each
 * letter group by comparing the holder's position with getEndPositionForSection.
 * getPositionForSection gives callers the first row for a letter. Both lookups return the data
 * index plus one, or -1 when no item matches.
 */
package io.dcloud.h592cfd6d.hmm.view.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.TutorBean;

import java.util.List;

public class MyMentorAdapter extends BaseQuickAdapter<TutorBean, BaseViewHolder> {
    public MyMentorAdapter(int layoutResId, List<TutorBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TutorBean item) {

        // The line is hidden only on the row whose position equals the group's end; with letters
        // A, A, B the end for A is 2, so only the row at position 2 loses its line.
        if (helper.getAdapterPosition() == getEndPositionForSection(item.getLetters().charAt(0))) {
            helper.getView(R.id.item_mentor_bottom_line).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.item_mentor_bottom_line).setVisibility(View.VISIBLE);
        }

        helper.setText(R.id.tv_item_mentor_name, item.getRealname());
        Glide.with(mContext)
                .load("file:///android_asset/tutor/" + item.getAvatarImage())
                .placeholder(R.mipmap.ic_header_default)
                .into((ImageView) helper.getView(R.id.iv_item_mentor_head));
    }

    /**
     * 获取首字母为section的分区第一项的位置（下标加1），没有则返回-1
     */
    public int getPositionForSection(int section) {
        // This is a linear scan from the top, so the first match at index i returns i + 1.
        for (int i = 0; i < getData().size(); i++) {
            String sortStr = getData().get(i).getLetters().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * 获取分区最后一项
     */
    private int getEndPositionForSection(int section) {
        if (getData().size() != 0) {
            // The scan runs from the end, so the first match found is the group's last item.
            for (int i = getData().size() - 1; i >= 0; i--) {
                String sortStr = getData().get(i).getLetters().toUpperCase();
                char Sc = sortStr.charAt(0);
                if (Sc == section) {
                    return 1 + i;
                }
            }
        }
        return -1;
    }
}
