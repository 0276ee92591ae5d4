/*
 * Worker callback created by e.a. It saves each non-null bitmap in loader.c and loader.b, then
 * answers the original callback with a lookup over every requested URI.
 */
package com.baidu.android.pushservice.a.a;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;

class f implements a.a_2 {
    final e loader;
    final List pendingUris;
    final a.a_2 callback;
    final Uri[] uris;

    f(e loader, List pendingUris, a.a_2 callback, Uri[] uris) {
        this.loader = loader;
        this.pendingUris = pendingUris;
        this.callback = callback;
        this.uris = uris;
    }

    // Stores the downloaded bitmaps in both caches, then reports all requested bitmaps.
    @Override
    public void a(Bitmap... bitmaps) {
        if (null != bitmaps) {
            for (int i = 0; i < bitmaps.length; i++) {
                if (null != bitmaps[i]) {
                    // Index i pairs bitmaps with pendingUris, so results must arrive in the order
                    // the URIs were handed to the worker.
                    String hashCode = com.baidu.a.a.e.e.a(((Uri)pendingUris.get(i)).toString().getBytes(), false);
                    loader.c.a(hashCode, bitmaps[i]);
                    loader.b.a(hashCode, bitmaps[i]);
                }
            }
        }
        callback.a(e.access$4700(loader, uris));
    }
}
