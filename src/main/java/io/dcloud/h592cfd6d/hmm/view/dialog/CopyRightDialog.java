package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.bean.CopyRightBean;
import io.dcloud.h592cfd6d.hmm.utils.DisplayUtils;
import io.dcloud.h592cfd6d.hmm.utils.StatusBarUtil;
import io.dcloud.h592cfd6d.hmm.utils.TitleBuilder;

public class CopyRightDialog extends CustomFitDialog {
    /**
     * Given by every constructor and read only in initData(). Being final, it makes every showing
     * display the same data.
     */
    private final CopyRightBean copyRightBean;
    private TitleBuilder titleBuilder;
    private ImageView iv_copy_right_head;
    private TextView tv_copy_right_title;
    private TextView tv_copy_right_name;
    private TextView tv_copy_right_content;

    public CopyRightDialog(@NonNull Context context,CopyRightBean copyRightBean) {
        super(context);
        this.copyRightBean = copyRightBean;
    }

    public CopyRightDialog(@NonNull Context context, int themeResId,CopyRightBean copyRightBean) {
        super(context, themeResId);
        this.copyRightBean = copyRightBean;
    }

    public CopyRightDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener,CopyRightBean copyRightBean) {
        super(context, cancelable, cancelListener);
        this.copyRightBean = copyRightBean;
    }

    @Override
    public View init(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_copy_right, null);
        // The context must be an Activity. Both the status-bar padding and the TitleBuilder cast
        // it, and a non-Activity context throws ClassCastException here.
        StatusBarUtil.setViewTopPadding((Activity) context, root, R.id.top_bar);
        titleBuilder = new TitleBuilder((Activity) context, root)
                .setLeftIco(context.getString(R.string.video_activity_back))
                .setLeftIcoListening(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                })
                .type(1);

        // The content gets the full screen width and MATCH_PARENT height through setContentView
        // below, e.g. 1080 px wide on a 1080-px-wide display.
        int screenWidth = DisplayUtils.getScreenWidth(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);

        iv_copy_right_head = root.findViewById(R.id.iv_copy_right_head);
        tv_copy_right_title = root.findViewById(R.id.tv_copy_right_title);
        tv_copy_right_name = root.findViewById(R.id.tv_copy_right_name);
        tv_copy_right_content = root.findViewById(R.id.tv_copy_right_content);

        // Binding must come after all four findViewById calls, since initData() writes into those
        // fields.
        initData();

        setContentView(root, layoutParams);
        return root;
    }

    private void initData() {
        // A null or empty avatar URL skips the network load and shows the bundled default image.
        // Otherwise the same image is the placeholder while loading and the fallback on error.
        // Both paths crop to a circle.
        if(TextUtils.isEmpty(copyRightBean.getAuthor_avatar())){
            Glide.with(context).load(R.mipmap.copy_right_temp).apply(RequestOptions.circleCropTransform()).into(iv_copy_right_head);
        }else {
            Glide.with(context)
                    .load(copyRightBean.getAuthor_avatar())
                    .error(R.mipmap.copy_right_temp)
                    .placeholder(R.mipmap.copy_right_temp)
                    .apply(RequestOptions.circleCropTransform())
                    .into(iv_copy_right_head);
        }


        tv_copy_right_title.setText(copyRightBean.getAvatar_name());
        tv_copy_right_name.setText(copyRightBean.getAvatar_position());
        // A null or empty intro is shown as an empty string, so the text view is never set from
        // null.
        String content = TextUtils.isEmpty(copyRightBean.getAvatar_intro())?"":copyRightBean.getAvatar_intro();
        tv_copy_right_content.setText(content);
    }

    @Override
    public void show() {
        super.show();
    }
}
