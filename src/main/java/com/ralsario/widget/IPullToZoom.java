package com.ralsario.widget;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Implemented by views that zoom their Header View when the user
 * overscrolls their root view.
 */

public interface IPullToZoom<T extends View> {

    View getHeaderView();

    /**
     * The scrollable view whose overscroll drives the zoom. T gives its concrete type.
     */
    T getPullRootView();

    View getZoomView();

    /**
     * Lets an implementation read its own settings from the attributes it was inflated with.
     */
    void handleStyledAttributes(TypedArray typedArray);

    boolean isHideHeader();

    /**
     * Return whether the Header View parallax scroll
     *
     * @return true if parallax, false is not.
     */
    boolean isParallax();

    /**
     * Whether the Header View pullToZoom.
     *
     * @return true if pull to zoom is enabled, false if disabled.
     */
    boolean isPullToZoomEnabled();

    /**
     * Whether the Header View is currently zooming.
     */
    boolean isZooming();
}
