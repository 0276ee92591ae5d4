// Stand-in for a Baidu push SDK internal (obfuscated com.baidu.android.pushservice.a.a.a): fetches the given
// images on its own thread (each skipped above maxBytes) and hands them to the callback, in order (null = failed).
package com.baidu.android.pushservice.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class a extends Thread {
    interface a_2 {
        void a(Bitmap... bitmaps);
    }

    private final int maxBytes;
    private final a_2 callback;
    private final Uri[] uris;

    a(int maxBytes, a_2 callback, Uri... uris) {
        this.maxBytes = maxBytes;
        this.callback = callback;
        this.uris = uris;
    }

    @Override
    public void run() {
        Bitmap[] bitmaps = new Bitmap[uris.length];
        for (int i = 0; i < uris.length; i++) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(uris[i].toString()).openConnection();
                try {
                    if (conn.getContentLength() <= maxBytes) {
                        InputStream in = conn.getInputStream();
                        bitmaps[i] = BitmapFactory.decodeStream(in);
                        in.close();
                    }
                } finally {
                    conn.disconnect();
                }
            } catch (Exception ignored) {
            }
        }
        callback.a(bitmaps);
    }
}
