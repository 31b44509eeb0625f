package io.dcloud.h592cfd6d.hmm.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import io.dcloud.h592cfd6d.hmm.R;
import io.dcloud.h592cfd6d.hmm.utils.Constants;
import io.dcloud.h592cfd6d.hmm.utils.SPUtils;

/**
 * Countdown on a "send code" button. Message 2 ticks: the button shows the seconds left (e.g.
 * "59s") and cannot be pressed, and the next tick is queued one second later, so a screen can
 * pause the countdown by removing message 2 and resume it by sending 2 again. When the count
 * runs out, or on message 1 (sending failed), the button gets its "send code" label back in the
 * current language and the next countdown starts again from the full count.
 */
public class TimerHandler extends Handler {

    public static final int MSG_RESET = 1;
    public static final int MSG_TICK = 2;

    private static final long TICK_MILLIS = 1000;

    private final TextView button;
    private final int total;
    private int remaining;

    public TimerHandler(TextView button, int seconds) {
        super(Looper.getMainLooper());
        this.button = button;
        this.total = seconds;
        this.remaining = seconds;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TICK:
                removeMessages(MSG_TICK);
                if (remaining <= 0) {
                    reset();
                    return;
                }
                button.setEnabled(false);
                button.setText(remaining + "s");
                remaining--;
                sendEmptyMessageDelayed(MSG_TICK, TICK_MILLIS);
                break;
            case MSG_RESET:
                removeMessages(MSG_TICK);
                reset();
                break;
            default:
                super.handleMessage(msg);
        }
    }

    private void reset() {
        remaining = total;
        button.setEnabled(true);
        boolean english = SPUtils.getLang() == Constants.LANGUAGE_EN;
        button.setText(button.getContext().getString(english ? R.string.forget_tv_send_code_en : R.string.forget_tv_send_code));
    }
}
