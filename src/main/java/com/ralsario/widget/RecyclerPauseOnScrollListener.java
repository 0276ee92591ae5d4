package com.ralsario.widget;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * RecyclerView scroll listener that pauses the image loader while the list flings and resumes it
 * when the list comes to rest, so images load for the rows that stay on screen.
 */
public class RecyclerPauseOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The loader exists only once the application has configured it.
        if (!ImageLoader.getInstance().isInited()) return;
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            ImageLoader.getInstance().pause();
        } else {
            ImageLoader.getInstance().resume();
        }
    }
}
