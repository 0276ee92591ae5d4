package com.ralsario.photo;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked for a comment, shared by the comment page, the album picker and the preview:
 * drr holds their paths in order, bmp the bitmaps decoded from them so far, max how many of drr
 * have been decoded (bmp.get(i) is drr.get(i)).
 */
public class Bimp {
    public static int max = 0;
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();
    public static ArrayList<String> drr = new ArrayList<String>();

    /** Forgets all picked photos. */
    public static void clear() {
        max = 0;
        bmp.clear();
        drr.clear();
    }
}
