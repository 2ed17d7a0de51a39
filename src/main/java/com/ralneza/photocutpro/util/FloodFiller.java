package com.ralneza.photocutpro.util;

/** The magic wand's fill, in plain Java. */
public final class FloodFiller {
    /**
     * Clears to 0 every pixel 4-connected to the seed whose A, R, G and B each differ from the
     * seed pixel's by at most tolerance.
     */
    public void nativeFloodFill(int[] pixels, int width, int height, int seed, int tolerance) {
        final int target = pixels[seed];
        final boolean[] seen = new boolean[width * height];
        final int[] stack = new int[width * height];
        int size = 0;
        stack[size++] = seed;
        seen[seed] = true;
        while (size > 0) {
            final int i = stack[--size];
            if (!matches(pixels[i], target, tolerance)) continue;
            pixels[i] = 0;
            final int x = i % width;
            final int[] next = {x > 0 ? i - 1 : -1, x < width - 1 ? i + 1 : -1, i - width, i + width};
            for (int n : next) {
                if (n >= 0 && n < seen.length && !seen[n]) {
                    seen[n] = true;
                    stack[size++] = n;
                }
            }
        }
    }

    private static boolean matches(int color, int target, int tolerance) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((color >>> shift & 0xFF) - (target >>> shift & 0xFF)) > tolerance) return false;
        }
        return true;
    }
}
