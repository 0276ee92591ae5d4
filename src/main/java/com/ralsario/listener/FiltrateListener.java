/*
 * Callback contract that hands one integer filter tag to its implementer.
 */
package com.ralsario.listener;

public interface FiltrateListener {
	void setFiltrate(int tag);
}
