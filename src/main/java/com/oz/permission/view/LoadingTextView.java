/*
 * Shows a percentage that counts up on a background Timer. startLoading schedules a TimerTask that
 * posts each count to the Handler, and the Handler sets the text to "N%". Once the count passes
 * countDownInterval, the task calls stopLoading. stopLoading cancels the timer, reports onFinish
 * and resets count.
 */
package com.oz.permission.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingTextView extends AppCompatTextView {

    /**
     * Next value to show. The timer thread writes it, and stopLoading resets it to 0.
     */
    private int count = 0;
    private Timer timer;
    private TimerTask timerTask;
    private TimeListener timeListener;

    private Handler handler = new Handler() { //在主线程更新UI，采用Handler发消息方式
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj holds the boxed count, so the text becomes, for example, "42%".
            String message = String.valueOf(msg.obj);
            LoadingTextView.this.setText(message + "%");
        }
    };

    public LoadingTextView(Context context) {
        super(context);
    }

    public LoadingTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void cancelTimer() {
        try {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从startNum开始逐步更新进度，超过countDownInterval后结束
     *
     * @param millInFuture        总的时间，多少毫秒
     * @param startNum            从几开始
     * @param countDownInterval   结束前显示的最大值，也用于计算更新间隔
     * @param maxEndBeforeOtherOp 传给监听器的值
     */
    public void startLoading(long millInFuture, int startNum, int countDownInterval, final int maxEndBeforeOtherOp) {

        // Clearing any earlier run first makes the null checks below pass, so count restarts at
        // startNum on every start.
        cancelTimer();

        if (timer == null) {
            timer = new Timer();
            count = startNum;
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Shows startNum through countDownInterval inclusive, then the next tick ends
                    // the run; startNum 0 and countDownInterval 100 give 101 updates and then a
                    // stop.
                    if (count != (countDownInterval + 1)) {
                        Message msg = Message.obtain();
                        msg.obj = count;
                        handler.sendMessage(msg);
                        count++;
                    } else {
                        //到达终点，结束计时
                        stopLoading(maxEndBeforeOtherOp);
                    }
                }
            };
        }

        // The first tick runs at once, then one every millInFuture / countDownInterval ms using
        // integer division; 3000 and 100 give 30 ms, so 0% to 100% takes about three seconds.
        timer.schedule(timerTask, 0, millInFuture / countDownInterval);

        // onProgress fires once, at start, with maxEndBeforeOtherOp rather than the current count.
        if (timeListener != null) {
            timeListener.onProgress(maxEndBeforeOtherOp);
        }

    }

    /**
     * When the count completes, the timer thread calls this, so onFinish then runs off the main
     * thread.
     */
    public void stopLoading(int finalValue) {
        try {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            //ignore
        }
        if (timeListener != null) {
            timeListener.onFinish(finalValue);
        }
        count = 0;
    }

    public void setTimeViewListener(TimeListener listener) {
        this.timeListener = listener;
    }

    public interface TimeListener {
        public void onProgress(int value);

        public void onFinish(int finalValue);
    }
}
