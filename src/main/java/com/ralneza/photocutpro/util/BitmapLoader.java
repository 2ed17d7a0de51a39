/*
 * Decodes an image straight from the file system path of a Uri; a Uri whose path names no image
 * file decodes to null.
 */
package com.ralneza.photocutpro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public final class BitmapLoader {
    /** Decodes the file at the Uri's path; null when there is none or it is no image. */
    public static Bitmap loadBitmap(Uri uri) {
        return uri == null ? null : BitmapFactory.decodeFile(uri.getPath());
    }
}
