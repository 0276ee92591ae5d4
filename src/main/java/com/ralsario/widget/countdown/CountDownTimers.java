/*
 * Adapts one Android CountDownTimer to a listener that also gets the TextView being counted down,
 * so one listener can serve many rows. With a null listener, ticks and the finish do nothing.
 */
package com.ralsario.widget.countdown;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The countdown of one TextView: ticks every interval until its end time, then finishes.
 */
public class CountDownTimers extends CountDownTimer {

    public interface OnCountDownListener {
        void onTick(TextView view, long millisUntilFinished);

        void onFinish(TextView view);
    }

    private final TextView mView;
    private final OnCountDownListener mListener;

    /**
     * Package-private; CountDownTask builds it with the time left, not an absolute end.
     */
    CountDownTimers(TextView view, long millisInFuture, long countDownInterval, OnCountDownListener listener) {
        super(millisInFuture, countDownInterval);
        mView = view;
        mListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mListener != null) mListener.onTick(mView, millisUntilFinished);
    }

    @Override
    public void onFinish() {
        if (mListener != null) mListener.onFinish(mView);
    }
}
