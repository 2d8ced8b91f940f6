/*
 * Maps a 1-based icon type to one of two drawable resources, with a parallel table of alternate
 * icons.
 */
package com.xiaomi.channel.common.utils;

import com.xiaomi.channel.common.DrawableRes;

public class IconTypeUtils {
    private static final int[] ICONS = {DrawableRes.verifiedIcon, DrawableRes.snsBoundIcon};
    private static final int[] ALTERNATE_ICONS = {DrawableRes.statusOnIcon, DrawableRes.statusOffIcon};

    public static boolean isIconType(int type) {
        // Valid types are 1 through ICONS.length, that is 1 and 2.
        return type >= 1 && type <= ICONS.length;
    }

    public static int getIconResource(int type) {
        // Type 1 maps to index 0. Any type outside 1..2 throws ArrayIndexOutOfBoundsException, so
        // check isIconType first.
        return ICONS[type - 1];
    }

    public static int getAlternateIconResource(int type) {
        return ALTERNATE_ICONS[type - 1];
    }
}
