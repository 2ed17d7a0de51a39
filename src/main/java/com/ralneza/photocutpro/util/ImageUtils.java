/*
 * Carries the encoded picture between screens in a static field, which is null until something
 * stores it. It also opens this package's details page through a market Uri.
 */
package com.ralneza.photocutpro.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class ImageUtils {
    static byte[] imageBytes;

    /** Hands the encoded picture on to the next screen, which reads it with getImageBytes. */
    public static void storeImageBytes(byte[] bytes) {
        imageBytes = bytes;
    }

    public static byte[] getImageBytes() {
        return imageBytes;
    }

    public static void openRatingPage(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
