// Stand-in for Baidu push (com.baidu.android.pushservice.PushManager). There is no push server: starting work
// records that it started and with which key; no bind result or message ever arrives.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    public static boolean started;
    public static int loginType;
    public static String apiKey;

    public static void startWork(Context context, int type, String key) {
        started = true;
        loginType = type;
        apiKey = key;
    }
}
