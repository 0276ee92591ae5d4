/*
 * Callback interface that reports a progress bar's current value together with its maximum.
 */
package com.ralsario.widget.numberprogressbar;

public interface OnProgressBarListener {
    public void onProgressChange(int current, int max);
}
