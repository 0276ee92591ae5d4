/*
 * Volley request that turns a JSON array reply into a list of model objects, one per expected
 * class, and reports server-side failures as errors with a status code. parseNetworkResponse runs
 * off the main thread: it saves any header token, parses each element and records a status in
 * requestStatus. deliverError then publishes that status in the shared static field just before
 * the error listener built by responseError reads it. Success hands the list to
 * RequestModelListener.requestSuccess, and failures go to requestError with the status and a
 * message.
 */
package com.ralsario.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.ralsario.RalsarioApplication;
import com.ralsario.R;
import com.ralsario.activitys.business.ResponsErrorHelper;
import com.ralsario.models.response.BaseResponse;
import com.ralsario.models.response.CheckCouponResp;
import com.ralsario.models.response.body.BaseResponseBody;
import com.ralsario.util.LogUtil;
import com.ralsario.util.SPUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetRequest extends JsonRequest<List<Object>> {

    /**
     * The status the error callback reports. Each request keeps its own in requestStatus (-1, -2
     * after bad JSON, or the server Status after a rejected model) and puts it here on the main
     * thread just before its error is delivered.
     */
    private static int status; //1:登录过期
    private int requestStatus;
    /**
     * Filled during parsing and handed to the success listener; it stays empty when no elements
     * are mapped.
     */
    private List<Object> list = new ArrayList<>();
    /**
     * Expected model classes, in the same order as the elements of the response array.
     */
    private Class[] args;


    public NetRequest(int method, String url, String jsonRequest,  RequestModelListener listener, Class<?>... clazz) {	//返回任意类型数据(封装好的对象)
        super(method, url, jsonRequest, responseListenerPost(listener), responseError(listener));
        args = clazz;
        // Stays -1 when no server status or JSON error is recorded, as for timeouts.
        requestStatus = -1 ;
    }


    @SuppressWarnings("unchecked")
    @Override
    protected Response<List<Object>> parseNetworkResponse(NetworkResponse response) {
        Response<List<Object>> result;
        try {
            String responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            LogUtil.debug("response = " + responseString);

            saveHeader(response.headers);
            JSONArray array = JSON.parseArray(responseString);
            // Elements are mapped only when the counts match exactly; otherwise no model is parsed
            // and the request succeeds with an empty list.
            if (array.size() == args.length) {
                for (int i = 0; i < array.size(); i++) {
                    Class<?> clazz = (Class<?>) args[i];
                    //只是json对象，数组，字符串不适用。
                    BaseResponse<?> model = (BaseResponse<?>) JSON.parseObject(array.getJSONObject(i).toJSONString(), clazz);

                    //排除检查优惠券验证失败的例外
                    if (model instanceof CheckCouponResp && model.Body.Status != 1) {

                    } else if (model.Body.Status != 0 ) {
                        // A non-zero Status stops parsing and fails the request; the exception is
                        // a CheckCouponResp, which is kept unless its Status is 1.
                        requestStatus = model.Body.Status;
                        // Status 1 clears the stored token, so later requests go out without the
                        // Cookie header, and logs the LogoutByKickedOff event.
                        if (requestStatus == 1) {
                            MobclickAgent.onEvent(RalsarioApplication.getInstance(), "LogoutByKickedOff");
                            SPUtil.putToken("");
                        }
                        // Tips is the message when the status is 2 or Tips is non-empty; otherwise
                        // ResponsErrorHelper maps the status to text. Example: Status 3 with empty
                        // Tips gives the helper's text for 3.
                        return requestStatus == 2 || !TextUtils.isEmpty(model.Body.Tips) ? Response.error(new VolleyError(model.Body.Tips)) : Response.error(new VolleyError(ResponsErrorHelper.instance().error(requestStatus, RalsarioApplication.getInstance().getResources())));
                    }
                    list.add(model);
                }
            }
            result = Response.success(list, HttpHeaderParser.parseCacheHeaders(response));

        } catch (JSONException e) {
            e.printStackTrace();
            // -2 lets the caller tell malformed JSON apart from other failures.
            requestStatus = -2;
            //JSON格式有错
            result = Response.error(new VolleyError(RalsarioApplication.getInstance()
                    .getString(R.string.ralsario_error_json_error)));
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure, such as a cast to BaseResponse failing, gives a ParseError with
            // no message, which the error listener reports as the unknown-error text;
            // requestStatus keeps its value.
            result = Response.error(new ParseError());
        }
        return result;
    }

    @Override
    public void deliverError(VolleyError error) {
        // Volley calls this on the main thread, and the assignment must come before
        // super.deliverError, which runs the listener that reads status.
        status = requestStatus;
        super.deliverError(error);
    }

    //保存token
    private void saveHeader(Map<String, String> headers) {
        /**
         *  保存到应用数据
         */
        Map<String, String> map = headers;
        for (String key : map.keySet()) {

            String fullcookie = map.get(key);
            int l = 0, u = 0;
            String token = "";
            if (fullcookie != null && fullcookie.contains("token=")) {
                l = fullcookie.indexOf("token=");
                u = fullcookie.indexOf(";");
                // Same rule as JsonArrayRequest: the token runs from just after token= to the
                // first semicolon in the value, and the first non-empty one wins.
                if (l > -1 && u > l) {
                    token = fullcookie.substring(l + 6, u);
                    if (!TextUtils.isEmpty(token)) {
                        SPUtil.putToken(token);
                        break;
                    }
                }
            }
        }
    }

    protected static <T> Response.Listener<List<Object>> responseListenerPost(final RequestModelListener listener) {
        return new Response.Listener<List<Object>>() {
            @Override
            public void onResponse(List<Object> c) {
                if (c != null) {
                    LogUtil.debug("Response >> " + c.toString());
                }
                // Receives this request's list, which may be empty when the counts did not match.
                listener.requestSuccess(c);
            }
        };
    }

    protected static <T> Response.ErrorListener responseError(final RequestModelListener listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                LogUtil.debug("e" + ".toString() = " + e.toString());
                String strError = "";
                if (e != null) {
                    // The checks run in order: a message mentioning Exception gives the network
                    // text, a TimeoutError found through toString() gives the timeout text, then
                    // the message itself, and otherwise the unknown-error text.
                    if (e.getMessage() != null && e.getMessage().contains("Exception")) {
                        strError = RalsarioApplication.getInstance().getString(R.string.prompt_error_network);
                    } else if (e.toString().contains("TimeoutError")) {
                        strError = RalsarioApplication.getInstance().getString(R.string.prompt_error_timeout);
                    } else {
                        if (e.getMessage() != null && !TextUtils.isEmpty(e.getMessage().toString()))
                            strError = e.getMessage().toString();
                        else
                            strError = RalsarioApplication.getInstance().getResources().getString(R.string.ralsario_error_unknown_error);
                    }
                } else {
                    strError = RalsarioApplication.getInstance().getResources().getString(R.string.ralsario_error_unknown_error);
                }

                // For transport failures the type is the request's -1.
                listener.requestError(status, strError);
            }
        };
    }







}
