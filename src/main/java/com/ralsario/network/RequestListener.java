/*
 * Callback pair for a request yielding a raw string or a VolleyError.
 */
package com.ralsario.network;

import com.android.volley.VolleyError;

public interface RequestListener {
	void requestSuccess(String responseData);

	void requestError(VolleyError error);

}
