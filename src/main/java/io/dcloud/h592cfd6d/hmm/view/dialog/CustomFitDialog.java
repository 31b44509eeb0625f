/*
 * Base for dialogs that cover the screen as a white, undimmed page drawn under the system bars.
 * Each constructor stores the context and sets up the window through initWindow(). show() then
 * asks the subclass for its content through init(), applies immersive flags to the returned root
 * and resizes the window to the display width once shown. Because init() runs inside every show(),
 * subclasses build and set their content there rather than in the constructor.
 */
package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import io.dcloud.h592cfd6d.hmm.R;

public abstract class CustomFitDialog extends Dialog{
    /**
     * Set before initWindow() in every constructor, because initWindow() reads it for the
     * background colour.
     */
    public Context context;

    public CustomFitDialog(@NonNull Context context) {
        super(context, R.style.fit);
        this.context = context;
        initWindow();
    }
    protected void initWindow() {
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(context.getColor(R.color.transparent)));
        window.setClipToOutline(false);
        WindowManager.LayoutParams wl = window.getAttributes();
        // flags is assigned rather than or-ed, so FLAG_NOT_TOUCH_MODAL replaces any earlier flags
        // and touches outside the window go to the windows behind it.
        wl.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.TOP;
        window.setAttributes(wl);
        // This white background replaces the transparent one set at the start of the method.
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // A dim amount of zero leaves the window behind undarkened.
        window.setDimAmount(0f);
        getWindow().setWindowAnimations(R.style.contactUs_Animation);
    }
    public CustomFitDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initWindow();
    }

    public CustomFitDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initWindow();
    }

    public abstract View init(Context context);

    @Override
    public void show() {
        // The subclass must call setContentView inside init(); the root it returns is used here
        // only to receive the system UI flags.
        final View root = init(context);
        hideSystemUI(root);
        // 不获取焦点
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        // The window is added while unfocusable so it does not take focus as it appears. Clearing
        // the flag right after super.show() lets it take input again, so the flag must be set
        // before show() and cleared after it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The width comes from the default display metrics after showing, e.g. 1080 on a
        // 1080-px-wide display. It overrides the MATCH_PARENT width set in initWindow().
        windowManager.getDefaultDisplay().getMetrics(dm);
        //设置宽高
        layoutParams.width = dm.widthPixels;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop the layout extends under a transparent status bar; older versions use
            // translucent status and navigation flags instead.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    // 内容延伸到状态栏下方,沉浸式显示
    @SuppressLint("ObsoleteSdkInt")
    public void hideSystemUI(View view) {
        // From API 19 the view gets stable fullscreen layout with sticky immersive mode; below it,
        // the view is left unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Resolves the string through the context stored at construction.
     */
    public String getString(int id) {
        return context.getString(id);
    }
}
