/*
 * A FrameLayout that wraps one content child declared in XML and overlays three inflated states on
 * it: error (inflate1), empty (inflate2) and loading (inflate3). onFinishInflate records the first
 * child as the main page and adds the overlays, so every show, hide and status method relies on it
 * having run. Each show method makes one overlay visible and hides the main page. The exception is
 * showLoading without a custom image, which instead asks a BaseActivity host for a wait dialog
 * that hide dismisses. Error and empty texts switch between English and default strings using the
 * "language_flag" preference.
 */
package io.dcloud.h592cfd6d.hmm.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.dcloud.h592cfd6d.hmm.MyApplication;
import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;
import io.dcloud.h592cfd6d.hmm.utils.videoUtils.TestTransFormation;
import io.dcloud.h592cfd6d.hmm.view.activity.BaseActivity;

public class LoadingLayout extends FrameLayout {

    private View mMainPage;
    private TextView retryTv;

    /**
     * Called from the error view's retry button before the overlays are hidden.
     */
    public interface onRetryListener {
        void onRetry();
    }


    /**
     * In order: the error, empty and loading overlays, created in init and added after the main
     * page.
     */
    private View inflate1, inflate2, inflate3;
    private ImageView iv_empty_logo;
    private TextView tv_empty_content;
    private ImageView iv_loading;
    /**
     * Image resource for the loading overlay. It is compared against ic_video_thumb_def to choose
     * between an in-layout image and a dialog.
     */
    private int loadingImgs;

    private onRetryListener retryListener;
    private TextView tv_error_contentT;
    private AttributeSet attrs;
    private int emptyView;
    private int emptyType;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs=attrs;
        if(attrs!=null){
            TypedArray typedArray=getContext().obtainStyledAttributes(attrs, R.styleable.LoadingLayout);
            try{
                // Indices are positions in the R.styleable.LoadingLayout array: 1 is the empty
                // layout, 0 the empty type and 2 the loading image, each with a fallback when the
                // attribute is absent.
                emptyView=typedArray.getResourceId(1,R.layout.layout_talk_empty);
                emptyType=typedArray.getInt(0,0);
                loadingImgs=typedArray.getResourceId(2,R.mipmap.ic_video_thumb_def);
            }finally {
                typedArray.recycle();
            }
        }
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attrs=attrs;
        if(attrs!=null){
            TypedArray typedArray=getContext().obtainStyledAttributes(attrs, R.styleable.LoadingLayout);
            try{
                emptyView=typedArray.getResourceId(1,R.layout.layout_talk_empty);
                emptyType=typedArray.getInt(0,0);
                loadingImgs=typedArray.getResourceId(2,R.mipmap.ic_video_thumb_def);
            }finally {
                typedArray.recycle();
            }
        }
    }

    /**
     * The overlays are inflated without attaching (false) so their own layout params are kept.
     * They are added explicitly and start GONE, leaving only the main page showing.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        //加入error view
        inflate1 = inflater.inflate(R.layout.layout_error_view, this, false);
        // The empty overlay's layout comes from the emptyView attribute, so its XML must contain
        // iv_empty_logo and tv_empty_content.
        inflate2 = inflater.inflate(emptyView, this, false);
        inflate3 = inflater.inflate(R.layout.layout_loading_view, this, false);

        tv_error_contentT = (TextView) inflate1.findViewById(R.id.tv_error_content);
        retryTv = (TextView) inflate1.findViewById(R.id.tv_error_retry);

        iv_empty_logo = (ImageView) inflate2.findViewById(R.id.iv_empty_logo);
        tv_empty_content = (TextView) inflate2.findViewById(R.id.tv_empty_content);

        iv_loading = (ImageView) inflate3.findViewById(R.id.iv_loading);

        addView(inflate1);
        addView(inflate2);
        addView(inflate3);
        inflate1.setVisibility(GONE);
        inflate2.setVisibility(GONE);
        inflate3.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must be read before init adds the overlays, otherwise child 0 would still be the content
        // but the overlays would sit behind nothing. The content is therefore expected to be the
        // first XML child.
        mMainPage = getChildAt(0);
        init();
    }

    /**
     * 显示错误界面
     */
    public void showError(String alertStr) {
        inflate1.setVisibility(VISIBLE);
        inflate2.setVisibility(GONE);
        inflate3.setVisibility(GONE);

        mMainPage.setVisibility(GONE);
        inflate1.setVisibility(VISIBLE);
        // The preference defaults to LANGUAGE_EN, so English strings are used until another
        // language is stored. An empty or null alertStr falls back to the generic network-error
        // text.
        if (SPUtils.getInt(MyApplication.getInstance(), "language_flag",Constants.LANGUAGE_EN) == Constants.LANGUAGE_EN) {
            tv_error_contentT.setText(TextUtils.isEmpty(alertStr) ? getContext().getString(R.string.net_erro_content_en) : alertStr);
            retryTv.setText(getContext().getString(R.string.net_erro_retry_botton_en));
        } else {
            tv_error_contentT.setText(TextUtils.isEmpty(alertStr) ? getContext().getString(R.string.net_erro_content) : alertStr);
            retryTv.setText(getContext().getString(R.string.net_erro_retry_botton));
        }
        // A new listener is set on each call, replacing the previous one. Tapping retry notifies
        // the listener first and then restores the main page.
        retryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) retryListener.onRetry();
                hide();
            }
        });
    }

    /**
     * 显示加载动画
     */
    public void showLoading() {
        // Without a custom loading image the main page stays visible, and the wait dialog is shown
        // only when the Context is a BaseActivity. In any other Context nothing visible changes.
        if (loadingImgs!=R.mipmap.ic_video_thumb_def) {
            inflate3.setVisibility(VISIBLE);
            inflate2.setVisibility(GONE);
            inflate1.setVisibility(GONE);

            mMainPage.setVisibility(GONE);

            // The loaded image is passed through TestTransFormation before being shown in
            // iv_loading.
            Glide.with(getContext()).load(loadingImgs).transform(new TestTransFormation(getContext())).into(iv_loading);
        }else{
            inflate3.setVisibility(GONE);
            inflate2.setVisibility(GONE);
            inflate1.setVisibility(GONE);

            mMainPage.setVisibility(VISIBLE);
            if(getContext() instanceof BaseActivity){
                ((BaseActivity)getContext()).showWaitProgressDialog();
            }
        }
    }

    /**
     * 显示提示内容
     *
     * @param drawableId
     */
    public void showEmpty(int drawableId, String alertStr) {
        inflate3.setVisibility(GONE);
        inflate2.setVisibility(VISIBLE);
        inflate1.setVisibility(GONE);

        mMainPage.setVisibility(GONE);

        // Also refreshes the error overlay's texts even though that overlay stays hidden here.
        if (SPUtils.getInt(MyApplication.getInstance(), "language_flag",Constants.LANGUAGE_EN) == Constants.LANGUAGE_EN) {
            tv_error_contentT.setText(TextUtils.isEmpty(alertStr) ? getContext().getString(R.string.net_erro_content_en) : alertStr);
            retryTv.setText(getContext().getString(R.string.net_erro_retry_botton_en));
        } else {
            tv_error_contentT.setText(TextUtils.isEmpty(alertStr) ? getContext().getString(R.string.net_erro_content) : alertStr);
            retryTv.setText(getContext().getString(R.string.net_erro_retry_botton));
        }
        // Set directly with alertStr, so an empty string leaves the empty text blank rather than
        // falling back.
        tv_empty_content.setText(alertStr);
        Glide.with(MyApplication.getInstance()).load(drawableId).into(iv_empty_logo);
    }

    /**
     * 隐藏除主布局以外的内容
     */
    public void hide() {
        mMainPage.setVisibility(VISIBLE);
        inflate1.setVisibility(GONE);
        inflate2.setVisibility(GONE);
        inflate3.setVisibility(GONE);
        // Pairs with the dialog opened by showLoading. Calling it when no dialog is open still
        // goes through the same BaseActivity call.
        if(getContext() instanceof BaseActivity){
            ((BaseActivity)getContext()).dismissWaitProgressDialog();
        }
    }

    public void setRetryListener(onRetryListener retryListener) {
        this.retryListener = retryListener;
    }
    /**
     * 获取当前是否显示了主布局以外的内容
     */
    public boolean getStatus(){
        // True when any overlay is showing, meaning the main page is covered or, in the dialog
        // loading path, false.
        return inflate2.getVisibility()==VISIBLE||inflate1.getVisibility()==VISIBLE||inflate3.getVisibility()==VISIBLE;
     }

     /**
      * 获取当前状态是否为错误页面
      */
     public boolean isError(){
         return inflate1.getVisibility()==VISIBLE;
     }
    /**
     * 获取当前状态是否为空页面
     */
    public boolean isEmpty(){
        return inflate2.getVisibility()==VISIBLE;
    }

    /**
     * 获取实际布局
     */
    public View getmMainPage() {
        return mMainPage;
    }
}
