/*
 * Shows a full-width sheet at the bottom of the screen with share targets, copy and cancel, all
 * built by init from the constructor. The mode depends on url: with a url every button shares a
 * link made of the title, imgUrl and description. With url null, a background thread loads imgUrl
 * into bitmap, and once it is set the buttons share the picture. A click made before the load
 * finishes, or after it fails, takes the link path. Labels and toasts use English only when the
 * stored language equals the English constant.
 */
package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.ShareUtil;
import io.dcloud.h592cfd6d.hmm.utils.ToastHelper;

import java.net.URL;

public class ShareDialog extends Dialog {

    private final Context context;
    private final String url;
    private final String description;
    private final String imgUrl;
    private final String title;
    private final String path;
    /**
     * Passed unchanged only to the two link-sharing calls that take it.
     */
    private final int lp;
    /**
     * Written by the loader thread and read by click handlers on the main thread; volatile makes
     * the finished picture visible to them. Null means link sharing.
     */
    private volatile Bitmap bitmap = null;
    private int lang;

    public ShareDialog(Context context, String url, String description, String imgUrl, String title, String path, int lp) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.url = url;
        this.description = description;
        this.imgUrl = imgUrl;
        this.title = title;
        this.path = path;
        this.lp = lp;
        init();
    }

    private void init() {
        // Read once; every label and toast below depends on it.
        lang = SPUtils.getInt(context, "language_flag", Constants.LANGUAGE_DUFAULT);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share,null);
        setContentView(view);
        TextView dialogCancel = view.findViewById(R.id.share_dialog_cancel);
        TextView dialogWechat = view.findViewById(R.id.share_dialog_wechat);
        TextView dialogFriends = view.findViewById(R.id.share_dialog_friends);
        TextView dialogCopy = view.findViewById(R.id.share_dialog_copy);
        TextView dialogTitle = view.findViewById(R.id.share_dialog_title);
        TextView dTalk = view.findViewById(R.id.share_dialog_dtalk);
        TextView wwapi = view.findViewById(R.id.share_dialog_wwapi);

        if(lang == Constants.LANGUAGE_EN){
            dialogWechat.setText(context.getString(R.string.share_dialog_wechat_en));
            dialogFriends.setText(context.getString(R.string.share_dialog_moment_en));
            dialogCopy.setText(context.getString(R.string.share_dialog_copy_en));
            dialogTitle.setText(context.getString(R.string.share_dialog_title_en));
            dTalk.setText(context.getString(R.string.dtalk_share_title_en));
            dialogCancel.setText(context.getString(R.string.share_dialog_cancel_en));
            wwapi.setText(context.getString(R.string.wwapi_share_title_en));
        }else {
            dialogWechat.setText(context.getString(R.string.share_dialog_wechat));
            dialogFriends.setText(context.getString(R.string.share_dialog_moment));
            dialogCopy.setText(context.getString(R.string.share_dialog_copy));
            dialogTitle.setText(context.getString(R.string.share_dialog_title));
            dTalk.setText(context.getString(R.string.dtalk_share_title));
            wwapi.setText(context.getString(R.string.wwapi_share_title));
            dialogCancel.setText(context.getString(R.string.share_dialog_cancel));
        }

        // Image mode only. Glide's get() and the URL read may not run on the main thread, where
        // the dialog is built, so the picture is loaded on a thread of its own.
        if (url == null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // submit() starts the load, and get() blocks this worker thread until the
                    // picture is ready or the load fails.
                    FutureTarget<Bitmap> futureTarget = Glide.with(context)
                            .asBitmap()
                            .load(imgUrl)
                            .submit();
                    try {
                        bitmap = futureTarget.get();

                    } catch (Exception e) {

                        // On any Glide failure, the image is read straight from the URL. Until
                        // it is loaded, or if that also fails, every button falls back to link
                        // sharing.
                        try {
                            URL trueUrl = new URL(imgUrl);
                            // decodeStream returns null for data it cannot decode, which leaves
                            // bitmap null and the buttons on link sharing.
                            bitmap = BitmapFactory.decodeStream(trueUrl.openStream());
                        } catch (Exception eo) {
                            eo.printStackTrace();
                        }

                    }
                }
            }).start();
        }

        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialogWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bitmap is only set when url is null, so one of the two branches below always
                // runs.
                boolean shareSuccess = true;
                if (bitmap == null){
                    // A false result keeps the dialog open and shows the not-installed toast; true
                    // closes it. The same call below differs only in its last argument, 1 instead
                    // of 0.
                    shareSuccess = ShareUtil.shareUrl(context, url, title, imgUrl, description, 0);
                }else if (bitmap != null && url == null){
                    shareSuccess = ShareUtil.sharePic(context, bitmap,0);
                }
                if (!shareSuccess){
                    ToastHelper.getInstance().displayToastShort(lang==Constants.LANGUAGE_EN? context.getString(R.string.wechat_not_install_en):context.getString(R.string.wechat_not_install),false);
                }else {
                    dismiss();
                }
            }
        });

        dialogFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local title hides the field, which is why the field is read through
                // ShareDialog.this.
                boolean shareSuccess = true;
                String title = null;
                // For a path containing "lesson" the description is the title; otherwise the title
                // is cut at the first full-width colon, e.g. "Leading：Part 1" gives "Leading", and
                // a title with no colon is kept whole.
                if (path.contains("lesson")){
                    title = description;
                }else {
                    if (ShareDialog.this.title != null)
                        title = ShareDialog.this.title.substring(0,ShareDialog.this.title.indexOf("：") != -1?ShareDialog.this.title.indexOf("："):ShareDialog.this.title.length());
                }
                // This prefix, picked by language, is added only to the link title; picture
                // sharing does not use it.
                String titleHead = lang == Constants.LANGUAGE_EN? "Harvard ManageMentor Enterprise Edition：" : "哈佛管理导师企业版：";
                if (bitmap == null){
                    shareSuccess = ShareUtil.shareUrl(context, url, titleHead + title, imgUrl, description, 1);
                }else if (bitmap != null && url == null){
                    shareSuccess = ShareUtil.sharePic(context, bitmap,1);
                }
                if (!shareSuccess){
                    ToastHelper.getInstance().displayToastShort(lang==Constants.LANGUAGE_EN? context.getString(R.string.wechat_not_install_en):context.getString(R.string.wechat_not_install),false);
                }else {
                    dismiss();
                }
            }
        });

        dialogCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = "";
                // Copies url in link mode and imgUrl in picture mode.
                if (bitmap == null){
                    s = url;
                }else if (bitmap != null && url == null){
                    s = imgUrl;
                }

                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // "Label" is only the clip's description; the copied text is s.
                ClipData clip = ClipData.newPlainText("Label", s);
                // With no clipboard service nothing is copied and no toast is shown, but the
                // dialog still closes.
                if(clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    ToastHelper.getInstance().displayToastShort(lang==Constants.LANGUAGE_EN? context.getString(R.string.copy_url_en):context.getString(R.string.copy_url),true);
                }
                dismiss();
            }
        });

        dTalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean shareSuccess = true;
                if (bitmap == null){
                    // In link mode the field lp goes through to the share call unchanged.
                    shareSuccess = ShareUtil.shareDDUrl(context, url, title, imgUrl, description, lp);
                }else if (bitmap != null && url == null){
                    shareSuccess = ShareUtil.shareDDImg(context, bitmap);
                }
                if (!shareSuccess){
                    ToastHelper.getInstance().displayToastShort(lang==Constants.LANGUAGE_EN? context.getString(R.string.dtalk_not_found_en):context.getString(R.string.dtalk_not_found),false);
                }else {
                    dismiss();
                }
            }
        });

        wwapi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean shareSuccess = true;
                if (bitmap == null){
                    shareSuccess = ShareUtil.shareWWAPIUrl(context, url, title, imgUrl, description, lp);
                }else if (bitmap != null && url == null){
                    shareSuccess = ShareUtil.shareWWAPIPic(context, bitmap);
                }
                if (!shareSuccess){
                    ToastHelper.getInstance().displayToastShort(lang==Constants.LANGUAGE_EN? context.getString(R.string.wwapi_not_fount_en):context.getString(R.string.wwapi_not_fount),false);
                }else {
                    dismiss();
                }
            }
        });

        // Setting the width to the screen width and the gravity to bottom gives a full-width sheet
        // anchored to the bottom edge.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        // Back and a touch outside both close the sheet.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        view.setLayoutParams(layoutParams);
        Window window = getWindow();
        // This local only holds window attributes; the click handlers above come before it in
        // scope, so they use the field lp.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        window.setAttributes(lp);
    }

}
