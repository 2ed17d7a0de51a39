/*
 * Extends FileOutputStream to keep a running count of bytes written and report it after each write
 * to an optional SaveProgressListener; with no listener the count still grows.
 */
package com.ralneza.photocutpro.util;

import com.ralneza.photocutpro.task.SaveProgressListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** A file stream that tells its listener how many bytes it has written so far. */
public final class PngFileOutputStream extends FileOutputStream {
    public SaveProgressListener progressListener;
    int written;

    public PngFileOutputStream(File file) throws FileNotFoundException {
        super(file);
    }

    @Override
    public void write(int b) throws IOException {
        super.write(b);
        wrote(1);
    }

    @Override
    public void write(byte[] b) throws IOException {
        // Routed through the three-argument write so whole-array writes are counted exactly once.
        write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        super.write(b, off, len);
        wrote(len);
    }

    private void wrote(int count) {
        written += count;
        if (progressListener != null) progressListener.onProgress(written);
    }
}
