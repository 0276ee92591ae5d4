// Stand-in for a Baidu SDK internal logger (obfuscated com.baidu.a.a.b.a.a): hands on to android.util.Log.
package com.baidu.a.a.b.a;

import android.util.Log;

public class a {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
