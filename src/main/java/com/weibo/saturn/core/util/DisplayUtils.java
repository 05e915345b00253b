/*
 * Converts dp to pixels with the system display density, rounded to nearest.
 */
package com.weibo.saturn.core.util;

import android.content.res.Resources;

public class DisplayUtils {

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
