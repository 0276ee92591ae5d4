/*
 * Declares two parameterless void callbacks, change and setCart, for implementing classes to
 * supply.
 */
package com.ralsario;

public interface ChangeGroup {

	public void change();
	public void setCart();
}
