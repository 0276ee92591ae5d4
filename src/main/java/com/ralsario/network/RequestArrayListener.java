/*
 * Callback pair for a request yielding an org.json JSONArray or a VolleyError.
 */
package com.ralsario.network;

import com.android.volley.VolleyError;

import org.json.JSONArray;

public interface RequestArrayListener {
    void requestSuccess(JSONArray responseData);

    void requestError(VolleyError error);

}
