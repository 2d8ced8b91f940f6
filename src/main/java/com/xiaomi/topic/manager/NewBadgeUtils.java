/*
 * Returns the "new" badge drawable when the given update time is less than one day before now,
 * otherwise null.
 */
package com.xiaomi.topic.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;

import com.xiaomi.topic.R;

public class NewBadgeUtils {
    public static final long[] NEW_COUNT_THRESHOLDS = {100, 500, 1000, 5000, 10000, 50000, 100000, 500000, 1000000, 5000000};

    public static Drawable getNewBadge(Context context, long lastUpdateTime) {
        // Only the difference is checked, so a time in the future, with a negative difference,
        // also gets the badge.
        if (System.currentTimeMillis() - lastUpdateTime < DateUtils.DAY_IN_MILLIS) {
            return context.getResources().getDrawable(R.drawable.redu_new);
        } else {
            return null;
        }
    }
}
