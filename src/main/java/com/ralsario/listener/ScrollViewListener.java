package com.ralsario.listener;

import com.ralsario.widget.ObservableScrollView;

/**
 * Hears an ObservableScrollView's scrolling after a valid drag, and the moment it comes to rest.
 */
public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt);

    void onScrollStop(ObservableScrollView scrollView);
}
