/*
 * Converts density-independent pixels to device pixels using the display density.
 */
package com.xiaomi.channel.common.utils;

import android.content.Context;

public class DensityUtils {
    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before truncating rounds positive values: 10 dp at density 1.75 is 17.5,
        // which becomes 18.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dip) {
        return dipToPx(context, dip);
    }
}
