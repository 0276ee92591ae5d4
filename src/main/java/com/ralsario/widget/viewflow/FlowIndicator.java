package com.ralsario.widget.viewflow;

/**
 * Implementers must also handle the ViewFlow.ViewSwitchListener callbacks, because this interface
 * extends it.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Set the current ViewFlow.
     */
    public void setViewFlow(ViewFlow view);

    /**
     * <p>
     * The scroll position has changed.
     * </p>
     * 
     * <p>
     * The view scrolled to the absolute position offset.
     * </p>
     * 
     * @param h
     *            the current horizontal scroll origin
     * @param v
     *            the current vertical scroll origin
     * @param oldh
     *            the previous horizontal scroll origin
     * @param oldv
     *            the previous vertical scroll origin
     */
    public void onScrolled(int h, int v, int oldh, int oldv);
}
