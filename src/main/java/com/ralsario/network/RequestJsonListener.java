/*
 * Callbacks for JSONRequestManager.postArray: the parsed array, or a VolleyError.
 */
package com.ralsario.network;

import com.android.volley.VolleyError;

import org.json.JSONArray;

public interface RequestJsonListener {
    void requestSuccess(JSONArray responseData);

    void requestError(VolleyError error);

}
