/*
 * Reads, writes and deletes byte files by name in Context.getFilesDir(), and converts bitmaps to
 * and from PNG bytes. Read failures turn into null, which decodeBitmap passes on as a null bitmap.
 */
package com.ralneza.photocutpro.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Keeps encoded bitmaps as files in the app's private storage. */
public final class BitmapStorage {
    public static byte[] read(Context context, String name) {
        try {
            return Files.readAllBytes(new File(context.getFilesDir(), name).toPath());
        } catch (IOException e) {
            // A missing or unreadable file reads as null instead of throwing.
            return null;
        }
    }

    public static boolean write(Context context, String name, byte[] bytes) {
        try {
            Files.write(new File(context.getFilesDir(), name).toPath(), bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void delete(Context context, String name) {
        context.deleteFile(name);
    }

    public static byte[] encode(Bitmap bitmap) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and states come back pixel for
        // pixel.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap decodeBitmap(byte[] bytes) {
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
