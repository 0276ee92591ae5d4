// Stand-in for a Baidu push SDK internal (obfuscated com.baidu.android.pushservice.a, decompiled as a_2), used by
// the SDK fragment f.q: whether the SDK may write its debug log, i.e. whether the app is debuggable.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class a_2 {
    public static boolean a(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
