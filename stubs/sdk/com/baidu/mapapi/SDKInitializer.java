// Stand-in for Baidu map's SDKInitializer: the plain map stand-ins need no engine, so initializing only records it.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
