/*
 * Shows a short message in a transparent, non-focusable popup that closes itself. The countdown
 * starts in the constructor, not in show, so the visible time is counted from construction. With
 * time = 3 the timer runs 4000 ms and ticks every 500 ms. The first tick with less than 1000 ms
 * left dismisses the popup if it is showing, which is about 3 s after construction.
 */
package io.dcloud.h592cfd6d.hmm.view.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.dcloud.h592cfd6d.hmm.R;

public class PopMsgView extends PopupWindow {

    private View mPopupView;
    private TextView mTextView;
    private CountTimer countTimer;

    public PopMsgView(Activity activity,String msg,int time){
        super(activity);
        mPopupView = LayoutInflater.from(activity).inflate(R.layout.layout_popupwindow_message, null);
        mTextView = (TextView)mPopupView.findViewById(R.id.popupwindow_messgae_text);

        // 设置显示的内容
        mTextView.setText(msg);

        // 设置PopupWindow的View
        this.setContentView(mPopupView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体不获取焦点
        this.setFocusable(false);
        // 设置PopupWindow弹出窗体的背景
        setBackgroundDrawable(new ColorDrawable(activity.getColor(R.color.transparent)));
        //计时结束前自动关闭
        countTimer = new CountTimer(1000*time+1000,500);
        countTimer.start();

    }

    public void setText(String msg){
        mTextView.setText(msg);
    }

    /**
     * Stops the countdown, so the popup then stays up until it is dismissed some other way.
     */
    public void cancelTimer(){
        countTimer.cancel();
    }

    /**
     * An inner class, so it can call the outer popup's isShowing and dismiss.
     */
    private class CountTimer extends CountDownTimer{

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            this.cancel();
        }

        @Override
        public void onTick(long l) {
            if (l<1000){
                if (isShowing())dismiss();
            }
        }
    }
}
