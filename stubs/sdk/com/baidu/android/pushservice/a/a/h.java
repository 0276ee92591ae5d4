// Stand-in for a Baidu push SDK internal (obfuscated com.baidu.android.pushservice.a.a.h): the image cache
// fragment e's memory cache, holding up to the given number of bitmaps.
package com.baidu.android.pushservice.a.a;

import android.graphics.Bitmap;
import android.util.LruCache;

class h {
    private final LruCache<String, Bitmap> cache;

    h(int maxEntries) {
        cache = new LruCache<String, Bitmap>(maxEntries);
    }

    Bitmap a(String key) {
        return cache.get(key);
    }

    void a(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}
