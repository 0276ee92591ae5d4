/*
 * Keeps one lazily created instance that resolves URIs to bitmaps, checking field b first and then
 * field c. Each URI is keyed by the string com.baidu.a.a.e.e.a returns for its bytes. The public a
 * method gathers the URIs that pass g.a and are missing from both b and c. If any are gathered, it
 * starts an a worker on just those, paired with an f. Otherwise it answers the callback at once.
 * Either way the callback receives loadBitmaps over the full request.
 */
package com.baidu.android.pushservice.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class e {
    private static e instance;
    public static final String a = Environment.getExternalStorageDirectory().getPath()
            + "/baidu/pushservice/imagecache/";
    private int maxCacheBytes = 1920 * 1080;

    h b = new h(20);
    c c = new c(e.a, 1, maxCacheBytes, b);

    private e() {
    }

    public static e a() {
        if (null == instance) {
            instance = new e();
        }
        return instance;
    }

    // Lets f reach the private loader.
    static Bitmap[] access$4700(e loader, Uri[] uris) {
        return loader.loadBitmaps(uris);
    }

    // Looks each bitmap up in the memory cache first, then in the disk cache.
    private Bitmap[] loadBitmaps(Uri... uris) {
        Bitmap[] bitmaps = new Bitmap[uris.length];
        for (int i = 0; i < bitmaps.length; i++) {
            // A URI rejected by g.a, or one whose key is empty, leaves a null slot. This keeps the
            // array matching uris in length and order.
            if (!g.a(uris[i])) {
                bitmaps[i] = null;
            } else {
                String hashCode = com.baidu.a.a.e.e.a(uris[i].toString().getBytes(), false);
                if (!TextUtils.isEmpty(hashCode)) {
                    bitmaps[i] = b.a(hashCode);
                    if (null == bitmaps[i]) {
                        bitmaps[i] = c.a(hashCode);
                    }
                }
            }
        }
        return bitmaps;
    }

    public void a(Context context, a.a_2 callback, Uri... uris) {
        // A null or empty request calls the no-argument callback instead of passing an array.
        if (uris == null || uris.length < 1) {
            callback.a();
        } else {
            List pendingUris = new ArrayList();
            for (int i = 0; i < uris.length; i++) {
                if (!g.a(uris[i])) {
                    continue;
                }
                String hashCode = com.baidu.a.a.e.e.a(uris[i].toString().getBytes(), false);
                if (!TextUtils.isEmpty(hashCode)) {
                    if (b.a(hashCode) != null) {
                        continue;
                    }
                    if (c.a(hashCode) == null) {
                        pendingUris.add(uris[i]);
                    }
                }
            }
            if (!pendingUris.isEmpty()) {
                new a(maxCacheBytes, new f(this, pendingUris, callback, uris),
                        (Uri[])pendingUris.toArray(new Uri[pendingUris.size()])).start();
            } else {
                callback.a(loadBitmaps(uris));
            }
        }
    }
}
