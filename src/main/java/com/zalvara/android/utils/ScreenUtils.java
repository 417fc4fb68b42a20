/*
 * Converts dp to pixels with the system display density.
 */
package com.zalvara.android.utils;

import android.content.res.Resources;

/** Screen measures. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int dpToPx(float dp) {
        // Rounded, e.g. 10 dp at density 2.625 is 26.25, which gives 26.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
