// Stand-in for a Baidu push SDK internal (obfuscated com.baidu.android.pushservice.a.a.g) used by the image cache
// fragment e: whether an image address can be fetched (http or https).
package com.baidu.android.pushservice.a.a;

import android.net.Uri;

class g {
    static boolean a(Uri uri) {
        return uri != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()));
    }
}
