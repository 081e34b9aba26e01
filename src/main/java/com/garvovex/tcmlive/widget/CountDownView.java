/*
 * Turns a TextView into a countdown. start disables the view and runs a CountDownTimer that writes
 * the remaining seconds on each tick. When time runs out, the view is enabled again and shows the
 * code-request label. stop, and detaching from the window, cancel the timer.
 */
package com.garvovex.tcmlive.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时view
 */

public class CountDownView extends TextView {
    /**
     * 总的时间长度
     */
    private long duration = 30 * 1000;
    /**
     * 刷新时间间隔，默认
     */
    private long refresh_interval = 1000;

    private CountDownTimer mCountDownTimer;

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置
     *
     * @param millisecond 毫秒时间间隔
     */
    public void setRefreshInterval(long millisecond) {
        refresh_interval = millisecond;
    }

    /**
     * 设置总的时间长度
     *
     * @param millisecond
     */
    public void setDuration(long millisecond) {
        duration = millisecond;
    }

    /**
     * The timer is built only once, with the duration and interval current at the first start.
     * Later setDuration or setRefreshInterval calls do not change it, and a second start reuses
     * the same timer.
     */
    public void start() {
        if (mCountDownTimer == null) {
            mCountDownTimer = getCountDownTimer();
        }
        setEnabled(false);
        mCountDownTimer.start();
    }

    /**
     * Enables the view again but leaves the last countdown text in place.
     */
    public void stop(){
        setEnabled(true);
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
            setEnabled(true);
        }
    }

    private CountDownTimer getCountDownTimer() {
        return new CountDownTimer(duration, refresh_interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds, rounded down: 29500 ms left shows 29.
                long l = millisUntilFinished / 1000;
                setText("剩余" + l + "秒");
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText("获取验证码");
            }
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }


}
