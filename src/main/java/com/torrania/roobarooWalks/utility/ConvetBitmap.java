package com.torrania.roobarooWalks.utility;

import android.graphics.Bitmap;

public class ConvetBitmap {

    private static final int MAX_SIZE = 1024;

    /**
     * Scales the picture down so its longer side is at most MAX_SIZE, keeping the aspect ratio.
     * Smaller pictures are returned unchanged.
     */
    public static Bitmap Mytransform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (width <= MAX_SIZE && height <= MAX_SIZE) {
            return source;
        }
        float scale = (float) MAX_SIZE / Math.max(width, height);
        return Bitmap.createScaledBitmap(source, Math.round(width * scale), Math.round(height * scale), true);
    }
}
