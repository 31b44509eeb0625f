package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom action sheet: an optional title, a column of items and a cancel button. It is built
 * fluently: new ActionSheetDialog(context).builder().setTitle(..).addSheetItem(..).show().
 * Tapping an item dismisses the sheet and then calls that item's listener with its 1-based
 * position; the cancel button and the back key cancel the sheet, so an OnCancelListener runs.
 */
public class ActionSheetDialog {

    /**
     * Text colours for the items: Blue is the normal action colour and Dred marks a destructive
     * one, such as delete.
     */
    public enum SheetItemColor {
        Blue("#037BFF"), Dred("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private Context context;
    private Dialog dialog;
    private TextView tv_action_sheet_title;
    private TextView tv_action_sheet_cancel;
    private ScrollView sv_action_sheet_content;
    private LinearLayout ll_action_sheet_content;
    private boolean showTitle = false;
    private List<SheetItem> sheetItemList;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Inflates the sheet. It must be called once, before the other setters.
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_sheet, null);
        // The sheet is as wide as the screen.
        view.setMinimumWidth(DisplayUtils.getScreenWidth(context));

        sv_action_sheet_content = view.findViewById(R.id.sv_action_sheet_content);
        ll_action_sheet_content = view.findViewById(R.id.ll_action_sheet_content);
        tv_action_sheet_title = view.findViewById(R.id.tv_action_sheet_title);
        tv_action_sheet_cancel = view.findViewById(R.id.tv_action_sheet_cancel);
        // Callers that never call setCancelText get the cancel label of the current language.
        tv_action_sheet_cancel.setText(SPUtils.getLang() == Constants.LANGUAGE_EN ? context.getString(R.string.action_sheet_cancel_en)
                : context.getString(R.string.action_sheet_cancel));
        tv_action_sheet_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so a listener set by setOnCancelListener hears
                // about it.
                dialog.cancel();
            }
        });

        // Same style and slide-up animation as the share sheet.
        dialog = new Dialog(context, R.style.BottomDialog);
        setBottomContent(dialog, view);
        return this;
    }

    /**
     * Makes view the content of dialog as a bottom sheet: full width at the bottom of the screen,
     * sliding up, closed by the back key or a tap outside. Returns the window for further settings.
     */
    static Window setBottomContent(Dialog dialog, View view) {
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        window.setAttributes(lp);
        return window;
    }

    public ActionSheetDialog setTitle(String title) {
        showTitle = !TextUtils.isEmpty(title);
        tv_action_sheet_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        tv_action_sheet_title.setText(title);
        return this;
    }

    public ActionSheetDialog setCancelText(String text) {
        tv_action_sheet_cancel.setText(text);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    /**
     * Adds one row. A null color is drawn as Blue.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        if (sheetItemList == null) {
            sheetItemList = new ArrayList<>();
        }
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * Lays the rows out: item i (1-based) gets a divider above it unless it is the first row with
     * no title over it.
     */
    private void setSheetItems() {
        ll_action_sheet_content.removeAllViews();
        if (sheetItemList == null || sheetItemList.size() <= 0) {
            sv_action_sheet_content.setVisibility(View.GONE);
            return;
        }
        sv_action_sheet_content.setVisibility(View.VISIBLE);

        int size = sheetItemList.size();
        int itemHeight = DisplayUtils.dp2px(context, 52);
        for (int i = 1; i <= size; i++) {
            final int index = i;
            final SheetItem sheetItem = sheetItemList.get(i - 1);

            if (i > 1 || showTitle) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
                ll_action_sheet_content.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }

            TextView textView = new TextView(context);
            textView.setText(sheetItem.name);
            textView.setTextSize(17);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.selector_action_sheet_item);
            textView.setTextColor(Color.parseColor(sheetItem.color == null ? SheetItemColor.Blue.getColor() : sheetItem.color.getColor()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (sheetItem.itemClickListener != null) {
                        sheetItem.itemClickListener.onClick(index);
                    }
                }
            });
            ll_action_sheet_content.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
    }

    public void show() {
        setSheetItems();
        dialog.show();
    }

    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }
}
