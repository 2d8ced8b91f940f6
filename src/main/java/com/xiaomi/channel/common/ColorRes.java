/*
 * Aliases for two R.color ids, the subtitle color and the theme color.
 */
package com.xiaomi.channel.common;

import com.xiaomi.topic.R;

public class ColorRes {
    public static final int fg_sub_title = R.color.fg_sub_title;
    public static final int theme_color = R.color.theme_color;
}
