/*
 * Maps animation progress onto a curve that rises steeply, pauses near the midpoint, then rises
 * steeply to 1.
 */
package com.ralsario.widget.loadingdialog;

import android.view.animation.Interpolator;

class HesitateInterpolator implements Interpolator {

	private static double POW = 0.5f;

	@Override
	public float getInterpolation(float input) {
		if (input < 0.5f) {
			input *= 2;
			// For example, 0.125 doubles to 0.25, whose square root 0.5 is halved to 0.25.
			return (float) Math.pow(input, POW) * 0.5f;
		} else {
			input = (1 - input) * 2;
			return +1.0f + (float) Math.pow(input, POW) * -0.5f;
		}
	}
}
