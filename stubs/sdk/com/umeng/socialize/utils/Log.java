// Stand-in for Umeng share's logger (com.umeng.socialize.utils.Log): hands on to android.util.Log.
package com.umeng.socialize.utils;

public class Log {
    public static void e(String tag, String msg, Throwable t) {
        android.util.Log.e(tag, msg, t);
    }
}
