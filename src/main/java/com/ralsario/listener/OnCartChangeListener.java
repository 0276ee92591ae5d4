/*
 * Callback contract for four cart actions: setDSCart, toOrder, clearCart and a boolean visibility
 * toggle.
 */
package com.ralsario.listener;

public interface OnCartChangeListener {
	void setDSCart();

	void toOrder();

	void clearCart();

	void isShow(boolean isShow);
}
