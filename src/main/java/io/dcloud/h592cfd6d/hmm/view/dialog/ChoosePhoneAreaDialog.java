/*
 * Builds a bottom sheet with one row per dialling code from a string-array resource, taking the
 * title, cancel label and country names from the saved language. Tapping a row dismisses the sheet
 * and then hands that row's code to the abstract onCheck, which subclasses implement. The cancel
 * label only dismisses.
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
 * Bottom list of international dialling codes. Tapping a row closes the list and passes its code,
 * such as "+86", to onCheck; callers show the code and send it as area_code.
 */
public abstract class ChoosePhoneAreaDialog extends Dialog {

    private Context context;
    private TextView tv_phone_area_title;
    private TextView tv_phone_area_cancel;
    private LinearLayout ll_phone_area_list;

    public ChoosePhoneAreaDialog(Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_phone_area, null);
        tv_phone_area_title = view.findViewById(R.id.tv_phone_area_title);
        tv_phone_area_cancel = view.findViewById(R.id.tv_phone_area_cancel);
        ll_phone_area_list = view.findViewById(R.id.ll_phone_area_list);

        boolean en = SPUtils.getLang() == Constants.LANGUAGE_EN;
        tv_phone_area_title.setText(context.getString(en ? R.string.phone_area_title_en : R.string.phone_area_title));
        tv_phone_area_cancel.setText(context.getString(en ? R.string.action_sheet_cancel_en : R.string.action_sheet_cancel));
        // Both name arrays are in the same order as the code array.
        String[] names = context.getResources().getStringArray(en ? R.array.phone_area_names_en : R.array.phone_area_names);
        String[] codes = context.getResources().getStringArray(R.array.phone_area_codes);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The loop runs over codes, so names must hold at least as many entries as codes, or
        // names[i] throws ArrayIndexOutOfBoundsException. Any extra names are never shown.
        for (int i = 0; i < codes.length; i++) {
            // The code is copied to a final local so that each row's listener keeps its own code.
            final String code = codes[i];
            // Inflating against the list with attachToRoot false gives the row the list's layout
            // params without adding it; addView below adds it.
            View row = inflater.inflate(R.layout.item_phone_area, ll_phone_area_list, false);
            ((TextView) row.findViewById(R.id.tv_item_phone_area_name)).setText(names[i]);
            ((TextView) row.findViewById(R.id.tv_item_phone_area_code)).setText(code);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before onCheck runs, so the host handles the code
                    // with the list already closing.
                    dismiss();
                    onCheck(code);
                }
            });
            ll_phone_area_list.addView(row);
        }
        tv_phone_area_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Runs last, after every row and listener exists, and hands the finished view to
        // ActionSheetDialog.setBottomContent. The other bottom sheets in this package use the same
        // helper.
        ActionSheetDialog.setBottomContent(this, view);
    }

    /**
     * Receives the chosen code with its plus sign, e.g. "+852".
     */
    public abstract void onCheck(String areaCode);
}
