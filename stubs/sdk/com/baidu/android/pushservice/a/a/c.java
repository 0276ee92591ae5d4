// Stand-in for a Baidu push SDK internal (obfuscated com.baidu.android.pushservice.a.a.c): the image cache
// fragment e's disk cache, one PNG file per key in the given folder.
package com.baidu.android.pushservice.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

class c {
    private final File dir;
    private final h memory;

    c(String dir, int version, int maxBytes, h memory) {
        this.dir = new File(dir);
        this.memory = memory;
    }

    Bitmap a(String key) {
        File f = new File(dir, key);
        Bitmap bitmap = f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
        if (bitmap != null) memory.a(key, bitmap);
        return bitmap;
    }

    void a(String key, Bitmap bitmap) {
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, key));
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception ignored) {
        }
    }
}
