// Stand-in for a Baidu push SDK internal (obfuscated com.baidu.android.pushservice.f.p, the statistics sender)
// used by the SDK fragment f.q. There is no statistics server: a send only records that it was asked for.
package com.baidu.android.pushservice.f;

import android.content.Context;

public class p {
    final Context a_4;
    boolean c_3;
    int sends;

    public p(Context context) {
        this.a_4 = context;
    }

    private void a(boolean flag) {
        sends++;
    }

    static void access$4100(p sender, boolean flag) {
        sender.a(flag);
    }
}
