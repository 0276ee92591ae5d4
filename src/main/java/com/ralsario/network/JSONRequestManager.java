/*
 * Sends POST requests through one shared Volley queue and hands the results to listener callbacks.
 * Both post paths add city and split-code query parameters when the URL is Config.LOOKUPS. If
 * NetworkHelper reports no network, they report an error at once and queue nothing. Otherwise they
 * attach the stored token as a Cookie header and allow one 40-second attempt. postArray parses the
 * reply into an org.json JSONArray through JsonArrayRequest, while post parses it into model
 * objects through NetRequest. Requests are tagged so callers can drop them later with cancelAll.
 */
package com.ralsario.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.common.constant.Config;
import com.ralsario.util.AddressUtil;
import com.ralsario.util.AppUtil;
import com.ralsario.util.LogUtil;
import com.ralsario.util.NetworkHelper;
import com.ralsario.util.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 *
 *         请求manager类
 *
 */
public class JSONRequestManager {

    /**
     * One queue, created when the class is first used and shared by every request;
     * RalsarioApplication.getInstance() must already be set by then.
     */
    public static RequestQueue mRequestQueue = Volley.newRequestQueue(RalsarioApplication.getInstance());

    private JSONRequestManager() {

    }

    public static <T> void postArray(String url, Object tag, String jsonRequest,final RequestJsonListener listener) throws AuthFailureError {

        // Example: with CityID 12 and SplitCode A stored, the URL becomes LOOKUPS +
        // "?city=12&SplitCode=A"; this path names the parameter city, while post names it CityID.
        if (TextUtils.equals(url, Config.LOOKUPS)) {
            url += "?city=" + AddressUtil.getCurrentLandmarkInfo().CityID
                    + "&SplitCode=" + SPUtil.get("SplitCode");
        }
        // The listener is called synchronously on the caller's thread here, and the request is
        // never queued.
        if (!NetworkHelper.isNetworkAvailable()) {
            listener.requestError(new VolleyError(RalsarioApplication.getInstance()
                    .getString(R.string.prompt_error_network)));
            return;
        }
        LogUtil.debug("request >>> " + url + jsonRequest);

        // Success goes to responseListener, and every Volley failure goes to responseError.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, url , jsonRequest, responseListener(listener),
                responseError(listener)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                String token = SPUtil.getToken();

                // With a stored token, only the Cookie header is sent; without one, Volley's
                // default headers are used.
                if (!TextUtils.isEmpty(token)) {
                    // 设置头信息
                    Map headers = new HashMap();
                    headers.put("Cookie","token="+token);
                    return headers;
                }

                return super.getHeaders();
            }
        };

        // 修改超时时间
        request.setRetryPolicy(new DefaultRetryPolicy(40000, 0, 1.0F));
        // The policy set just before gives a single 40000 ms attempt (0 retries, multiplier 1.0);
        // the request is then tagged and queued.
        addRequest(request, tag);
    }

    /**
     * @param tag     当前类，用于取消Volley请求
     * @param listener RequestListener请求回调
     * @throws AuthFailureError
     */
    public static void post(Object tag, String jsonRequest, final RequestModelListener listener , Class<?>... classes) throws AuthFailureError {
        // Defaults the URL to Config.LOOKUPS, so the CityID and SplitCode parameters are always
        // added.
        post(Config.LOOKUPS ,tag , jsonRequest ,listener , classes);
    }


    public static void post(String url, Object tag, String jsonRequest, final RequestModelListener listener , Class<?>... classes) throws AuthFailureError {

        if (TextUtils.equals(url, Config.LOOKUPS)) {
            url += "?CityID=" + AddressUtil.getCurrentLandmarkInfo().CityID
            + "&SplitCode=" + SPUtil.get("SplitCode");
        }
        if (!NetworkHelper.isNetworkAvailable()) {
            // 130 is the type passed to the listener when there is no network.
            listener.requestError(130, RalsarioApplication.getInstance()
                    .getString(R.string.prompt_error_network));
            return;
        }
        LogUtil.debug("request >>> " + url + jsonRequest);

        // NetRequest turns the reply into one model per class in classes and reports errors with a
        // status code.
        NetRequest request = new NetRequest(Request.Method.POST, url, jsonRequest, listener ,classes) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                String token = SPUtil.getToken();

                if (!TextUtils.isEmpty(token)) {
                    // 设置头信息
                    Map headers = new HashMap();
                    headers.put("Cookie","token=" + token);
                    return headers;
                }

                return super.getHeaders();
            }

        };

        // 修改超时时间
        request.setRetryPolicy(new DefaultRetryPolicy(40000, 0, 1.0F));
        addRequest(request, tag);
    }


    /**
     * 根据调用类，设置相应的请求头信息
     *
     * @param o
     * @param map
     */
    private static void getHeaderMap(Object o, Map<String, String> map) {
        // Only a Context caller gets entries: a semicolon-separated djinfo string with app name
        // and version, plus an empty token; otherwise the map is left as it is.
        if (o instanceof Context) {
            // 设置信息
            StringBuilder str = new StringBuilder("userid=").append("").append(";");
            str.append("appname=").append(AppUtil.getApplicationName()).append(";");
            str.append("cityid=").append("").append(";");
            str.append("location=");
            str.append("version=").append(AppUtil.getVersion());
            map.put("djinfo", str.toString());
            map.put("token", "");
        }
    }


    protected static <T> Response.Listener<JSONArray> responseListener(final RequestJsonListener listener) {


        return new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray obj) {
                if (obj != null) {
                    LogUtil.debug("Response >> " + obj.toString());
                }
                // A null array is still passed to requestSuccess; it is skipped only for logging.
                listener.requestSuccess(obj);
            }
        };
    }

    protected static <T> Response.ErrorListener responseError(final RequestJsonListener listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // The incoming VolleyError is discarded, so callers always receive the same
                // network-error text whatever the cause.
                listener.requestError(new VolleyError(RalsarioApplication.getInstance()
                        .getString(R.string.prompt_error_network)));

            }
        };
    }

    public static void addRequest(Request<?> request, Object tag) {
        // A null tag leaves the request untagged, so cancelAll cannot reach it.
        if (tag != null) {
            request.setTag(tag);
        }
        mRequestQueue.add(request);
    }

    public static void cancelAll(Object tag) {
        // Cancels every queued or running request whose tag equals the given one; their callbacks
        // are not delivered.
        mRequestQueue.cancelAll(tag);
    }

}
