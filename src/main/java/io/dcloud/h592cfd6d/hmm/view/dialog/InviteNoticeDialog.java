/*
 * Builds one row per entry of the notice array for the saved language. The row whose position
 * equals selectedIndex gets a visible check and red text; the other rows get a hidden check and
 * black text. A row click dismisses the sheet and reports that row's position to onSelect. The
 * cancel label only dismisses, so the host's current choice stays unchanged.
 */
package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;

/**
 * Bottom list of reminder choices for an invitation, the same inviteNoticeEN / inviteNoticeCN
 * arrays InviteActivity shows: index 0 is no reminder, and 1 to 5 remind 0, 5, 15, 30 and 60
 * minutes before the start. The current choice is ticked; tapping a row closes the list and passes
 * its index to onSelect.
 */
public abstract class InviteNoticeDialog extends Dialog {

    private Context context;
    /**
     * Only compared with row positions. A value outside the array, such as -1, leaves every row
     * unticked.
     */
    private int selectedIndex;

    public InviteNoticeDialog(Context context, int selectedIndex) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.selectedIndex = selectedIndex;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_invite_notice, null);
        TextView tv_invite_notice_title = view.findViewById(R.id.tv_invite_notice_title);
        TextView tv_invite_notice_cancel = view.findViewById(R.id.tv_invite_notice_cancel);
        LinearLayout ll_invite_notice_list = view.findViewById(R.id.ll_invite_notice_list);

        boolean en = SPUtils.getLang() == Constants.LANGUAGE_EN;
        tv_invite_notice_title.setText(context.getString(en ? R.string.invite_label_notice_en : R.string.invite_label_notice));
        tv_invite_notice_cancel.setText(context.getString(en ? R.string.action_sheet_cancel_en : R.string.action_sheet_cancel));
        String[] notices = context.getResources().getStringArray(en ? R.array.inviteNoticeEN : R.array.inviteNoticeCN);

        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < notices.length; i++) {
            // Copied to a final local so that each listener reports its own position.
            final int index = i;
            View row = inflater.inflate(R.layout.item_invite_notice, ll_invite_notice_list, false);
            TextView name = row.findViewById(R.id.tv_item_invite_notice);
            name.setText(notices[i]);
            View check = row.findViewById(R.id.iv_item_invite_notice_check);
            boolean selected = i == selectedIndex;
            // INVISIBLE rather than GONE keeps the check's space reserved in every row.
            check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            name.setTextColor(context.getColor(selected ? R.color.red : R.color.black));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onSelect receives the position itself. For example, tapping the third row
                    // passes 2, not a number of minutes.
                    dismiss();
                    onSelect(index);
                }
            });
            ll_invite_notice_list.addView(row);
        }
        tv_invite_notice_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Called after all rows and the cancel listener are in place; it hands the view to the
        // shared bottom-sheet helper.
        ActionSheetDialog.setBottomContent(this, view);
    }

    /**
     * index is a position in the notice arrays, 0 to 5.
     */
    public abstract void onSelect(int index);
}
