package com.ralsario.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that holds its owner (an Activity) only weakly, so pending messages do not
 * keep a finished screen alive. Messages that arrive after the owner is gone are dropped.
 */
public abstract class BaseHandler<T> extends Handler {

    private final WeakReference<T> mReference;

    public BaseHandler(T reference) {
        super(Looper.getMainLooper());
        mReference = new WeakReference<T>(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        T reference = mReference.get();
        if (reference != null) {
            handleMessage(reference, msg);
        }
    }

    protected abstract void handleMessage(T reference, Message msg);
}
