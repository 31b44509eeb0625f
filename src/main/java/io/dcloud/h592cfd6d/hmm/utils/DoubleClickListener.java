/*
 * Turns touches on a view into a double-click callback. It counts ACTION_DOWN events and calls the
 * subclass's doubleClick when the second one comes within 1000 ms of the first.
 */
package io.dcloud.h592cfd6d.hmm.utils;

import android.view.MotionEvent;
import android.view.View;

public abstract class DoubleClickListener implements View.OnTouchListener {

    //是否是第一次点击或者已经点击结束（防止多次连环点击）
    private int count = 0;

    //第一次点击时的时间
    private long firstClick = 0;

    //第二次点击时的时间
    private long secondClick = 0;

    //两次点击时间间隔，单位毫秒
    private final int totalTime = 1000;


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            count++; //第一次点击结束
            if (1 == count) {//记录第一次点击时间
                firstClick = System.currentTimeMillis();
            } else if (2 == count) {//当点击第二次时判断两次时间间隔
                secondClick = System.currentTimeMillis();
                // For example, a first down at 0 ms and a second at 800 ms gives 800 < 1000, so
                // doubleClick runs and the state resets. A second down at 1500 ms becomes the new
                // first tap instead.
                if (secondClick - firstClick < totalTime) {//双击事件的逻辑代码
                    doubleClick(v);
                    count = 0;
                    firstClick = 0;
                } else {//如果超过了指定的间隔时间，则把当前点击事件当作双击的第一次
                    firstClick = secondClick;
                    count = 1;
                }
                secondClick = 0;
            }
        }
        // Every event is reported as consumed, including moves and ups.
        return true;
    }

    public abstract void doubleClick(View view);//双击逻辑
}
