/*
 * Chooses black or white to stand out on a given colour; the class is used only through its static
 * method.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
    private ColorUtils() {
    }

    /** Black on a light colour, white on a dark one, by luminance. */
    public static int getContrastColor(int color) {
        // For #1565C0: (0.299*21 + 0.587*101 + 0.114*192)/255 is about 0.343, so white; alpha is
        // ignored, and exactly 0.5 also gives white.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5 ? Color.BLACK : Color.WHITE;
    }
}
