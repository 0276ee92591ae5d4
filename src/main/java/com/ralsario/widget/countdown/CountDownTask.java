package com.ralsario.widget.countdown;

import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the countdowns of a list's rows, one per TextView (a recycled row's view gets its new
 * countdown in place of the old one).
 */
public class CountDownTask {
    private final Map<TextView, CountDownTimers> mTimers = new HashMap<TextView, CountDownTimers>();

    private CountDownTask() {
    }

    public static CountDownTask create() {
        return new CountDownTask();
    }

    /**
     * Counts down on view until endMillis (an absolute time on the server clock), ticking every
     * intervalMillis; timeOffset is the server clock minus this device's clock. An end already
     * past finishes at once.
     */
    public void until(TextView view, long endMillis, long intervalMillis, long timeOffset, CountDownTimers.OnCountDownListener listener) {
        cancel(view);
        long remaining = endMillis - (System.currentTimeMillis() + timeOffset);
        if (remaining <= 0) {
            if (listener != null) listener.onFinish(view);
            return;
        }
        CountDownTimers timer = new CountDownTimers(view, remaining, intervalMillis, listener);
        mTimers.put(view, timer);
        timer.start();
    }

    public void cancel(TextView view) {
        CountDownTimers timer = mTimers.remove(view);
        if (timer != null) timer.cancel();
    }

    public void cancel() {
        for (CountDownTimers timer : mTimers.values()) timer.cancel();
        mTimers.clear();
    }
}
