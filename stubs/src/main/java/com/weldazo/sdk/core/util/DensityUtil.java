package com.weldazo.sdk.core.util;

import android.content.res.Resources;

/** Stand-in for the maker's core client library. */
public class DensityUtil {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
