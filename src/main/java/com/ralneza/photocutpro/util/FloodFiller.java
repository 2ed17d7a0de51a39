/*
 * Runs a 4-connected flood fill over an ARGB int array with an explicit stack, clearing matching
 * pixels in place. matches compares every channel, and push guards against visiting a pixel twice.
 */
package com.ralneza.photocutpro.util;

/** The magic wand's fill, in plain Java. */
public final class FloodFiller {
    /**
     * Clears to 0 every pixel 4-connected to the seed whose A, R, G and B each differ from the
     * seed pixel's by at most tolerance.
     */
    public void nativeFloodFill(int[] pixels, int width, int height, int seed, int tolerance) {
        final int target = pixels[seed];
        // Each index is pushed at most once, so a stack of width*height never overflows.
        final boolean[] seen = new boolean[width * height];
        final int[] stack = new int[width * height];
        int size = 0;
        stack[size++] = seed;
        seen[seed] = true;
        while (size > 0) {
            final int i = stack[--size];
            // A pixel out of tolerance is dropped but stays seen, so the fill never crosses it.
            if (!matches(pixels[i], target, tolerance)) continue;
            pixels[i] = 0;
            final int x = i % width;
            // The x checks keep the fill from wrapping onto the previous or next row.
            if (x > 0) size = push(stack, seen, size, i - 1);
            if (x < width - 1) size = push(stack, seen, size, i + 1);
            if (i >= width) size = push(stack, seen, size, i - width);
            if (i + width < seen.length) size = push(stack, seen, size, i + width);
        }
    }

    /** Puts a pixel not yet seen on the stack; returns the stack's new size. */
    private static int push(int[] stack, boolean[] seen, int size, int pixel) {
        if (seen[pixel]) return size;
        seen[pixel] = true;
        stack[size] = pixel;
        return size + 1;
    }

    private static boolean matches(int color, int target, int tolerance) {
        for (int shift = 0; shift < 32; shift += 8) {
            // Alpha counts too: 0xF4 against 0xFF differs by 11 and fails at tolerance 10.
            if (Math.abs((color >>> shift & 0xFF) - (target >>> shift & 0xFF)) > tolerance) return false;
        }
        return true;
    }
}
