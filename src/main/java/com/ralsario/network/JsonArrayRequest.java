/*
 * Volley request that parses a response body into an org.json JSONArray and, along the way, stores
 * any token found in the response headers through SPUtil.
 */
package com.ralsario.network;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.util.SPUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;

public class JsonArrayRequest extends com.android.volley.toolbox.JsonRequest<JSONArray> {


public JsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
	// GET with no request body.
	super(Method.GET, url, null, listener, errorListener);
}

public JsonArrayRequest(int method, String url, String jsonRequest, Response.Listener<JSONArray> listener,
						Response.ErrorListener errorListener) {
	super(method, url, jsonRequest, listener, errorListener);
}



@Override
protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
	Response<JSONArray> result = null;
	try {
		String jsonString =
				new String(response.data, HttpHeaderParser.parseCharset(response.headers));


		/**
		 *  保存到应用数据
		 */
		Map<String, String> map = response.headers;
		// Example: the value "token=abc; Path=/" gives l=0 and u=9, so "abc" is stored. u is the
		// first semicolon anywhere in the value, so a value without one, or with one before
		// token=, is skipped. The loop stops at the first non-empty token.
		for (String key : map.keySet()) {

			String fullcookie = map.get(key);
			int l = 0 , u = 0 ;
			String token = "";
			if (fullcookie != null && fullcookie.contains("token=")) {
				l = fullcookie.indexOf("token=");
				u = fullcookie.indexOf(";");
				if (l > -1 && u > l) {
					token = fullcookie.substring(l + 6, u);
					if (!TextUtils.isEmpty(token)) {
						SPUtil.putToken(token);
						break;
					}
				}
			}
		}

		result =
				Response.success(new JSONArray(jsonString),
						HttpHeaderParser.parseCacheHeaders(response));


	} catch (UnsupportedEncodingException e) {
		result = Response.error(new ParseError(e));
	} catch (Exception e) {
		// Any failure other than charset decoding, such as a body that is not a JSON array,
		// becomes a ParseError carrying the generic network message.
		result =
				Response.error(new ParseError(new VolleyError(RalsarioApplication.getInstance()
						.getString(R.string.prompt_error_network))));
	}
	return result;
}

}
