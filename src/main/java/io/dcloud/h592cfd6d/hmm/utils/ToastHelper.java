/*
 * Shows short or long toasts from any thread through one lazily created instance, which keeps the
 * current Toast so that a new message cancels the old one before it appears. Every public method
 * goes through show. It drops empty messages, re-posts itself to the main looper when called from
 * another thread, and uses the custom marked view only when a success flag is given.
 */
package io.dcloud.h592cfd6d.hmm.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import io.dcloud.h592cfd6d.hmm.MyApplication;

/**
 * Toasts on the application context. Only one toast is kept: a new message replaces the one on
 * screen. The boolean variants show a success mark (true) or a failure mark (false) above the
 * message, in the middle of the screen.
 */
public class ToastHelper {

    private static ToastHelper instance;

    /**
     * Bound to the main looper so that calls from background threads can be replayed on the thread
     * where toasts are built and shown.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The toast shown last. It is read and replaced only on the main thread, because show moves
     * itself there before touching it.
     */
    private Toast toast;

    private ToastHelper() {
    }

    /**
     * Synchronized so that two threads calling this for the first time at once still share a
     * single instance and a single toast.
     */
    public static synchronized ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper();
        }
        return instance;
    }

    public void displayToastShort(String msg) {
        show(msg, Toast.LENGTH_SHORT, Gravity.BOTTOM, null);
    }

    public void displayToastShort(String msg, boolean success) {
        show(msg, Toast.LENGTH_SHORT, Gravity.CENTER, success);
    }

    public void displayToastLong(String msg, boolean success) {
        show(msg, Toast.LENGTH_LONG, Gravity.CENTER, success);
    }

    public void displayToastCenterShort(String msg) {
        show(msg, Toast.LENGTH_SHORT, Gravity.CENTER, null);
    }

    /**
     * success is a boxed Boolean: null gives the plain system toast, while true or false selects
     * the marked view.
     */
    private void show(final String msg, final int duration, final int gravity, final Boolean success) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Off the main thread the same arguments are posted to the main looper and this call
        // returns; the posted call then passes this check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(msg, duration, gravity, success);
                }
            });
            return;
        }
        Context context = MyApplication.getInstance();
        // Cancelling first means a quick run of messages shows only the newest, not a queue of
        // toasts.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, duration);
        if (success != null) {
            toast.setView(createMarkedView(context, msg, success));
        }
        // Gravity.BOTTOM is never applied, so the non-centred variant keeps the system's default
        // placement.
        if (gravity == Gravity.CENTER) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    /**
     * A rounded dark box with a check mark or a cross above the message.
     */
    private TextView createMarkedView(Context context, String msg, boolean success) {
        String mark = success ? "\u2713" : "\u2715";
        SpannableString text = new SpannableString(mark + "\n" + msg);
        // Both spans cover only the mark, range 0 to 1, so the newline and the message keep their
        // normal size and weight.
        text.setSpan(new RelativeSizeSpan(2f), 0, mark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, mark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        int padding = DisplayUtils.dp2px(context, 16);
        textView.setPadding(padding, padding, padding, padding);
        textView.setMinWidth(DisplayUtils.dp2px(context, 120));
        GradientDrawable background = new GradientDrawable();
        // 0xCC000000 is black at alpha 204 of 255, about 80% opaque, so the page stays faintly
        // visible behind the box.
        background.setColor(0xCC000000);
        background.setCornerRadius(DisplayUtils.dp2px(context, 8));
        textView.setBackground(background);
        return textView;
    }
}
