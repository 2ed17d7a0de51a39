/*
 * Caches bitmaps by string key and evicts the least recently used entries once their summed pixel
 * bytes exceed maxSize, so maxSize is a byte budget, not an entry count.
 */
package com.ralneza.photocutpro.task;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.ralneza.photocutpro.acti.EActivity;

public final class BitmapLruCache extends LruCache<String, Bitmap> {
    final EActivity activity;

    public BitmapLruCache(EActivity activity, int maxSize) {
        super(maxSize);
        this.activity = activity;
    }

    @Override
    protected final int sizeOf(String key, Bitmap bitmap) {
        // A 100x100 ARGB_8888 bitmap counts as 100*100*4 = 40000.
        return bitmap.getByteCount();
    }
}
