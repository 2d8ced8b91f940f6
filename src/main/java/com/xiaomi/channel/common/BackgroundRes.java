package com.xiaomi.channel.common;

import com.xiaomi.topic.R;

/**
 * Aliases for R ids of several kinds despite the class name: colors, two drawables and two raw
 * files. The one-letter fields point at palette colors in an order that does not follow the
 * alphabet.
 */
public class BackgroundRes {
    /**
     * Palette mapping by number: i 1, h 2, g 3, f 4, e 5, d 6, c 7, b 8, a 9, z 10, B 11, A 12, D
     * 13, C 14, v 15, u 16, x 17, w 18, y 19, p 20, o 21, t 22, s 23, r 24, q 25, n 26, m 27, l
     * 28, k 29, H 30.
     */
    public static final int A = R.color.palette_color_12;
    public static final int B = R.color.palette_color_11;
    public static final int C = R.color.palette_color_14;
    public static final int D = R.color.palette_color_13;
    public static final int H = R.color.palette_color_30;
    public static final int a = R.color.palette_color_9;
    /**
     * addPhotoFrame and photoFrame are drawables, not colors.
     */
    public static final int addPhotoFrame = R.drawable.add_photo_frame;
    public static final int b = R.color.palette_color_8;
    public static final int buddyNameTextColor = R.color.buddy_name_text_color;
    public static final int c = R.color.palette_color_7;
    public static final int d = R.color.palette_color_6;
    /**
     * default_wh and default_ww are raw resources, not colors.
     */
    public static final int default_wh = R.raw.default_wh;
    public static final int default_ww = R.raw.default_ww;
    public static final int e = R.color.palette_color_5;
    public static final int f = R.color.palette_color_4;
    public static final int g = R.color.palette_color_3;
    public static final int h = R.color.palette_color_2;
    public static final int highlightColor = R.color.highlightColor;
    public static final int highlight_text = R.color.highlight_text;
    public static final int i = R.color.palette_color_1;
    public static final int k = R.color.palette_color_29;
    public static final int l = R.color.palette_color_28;
    public static final int m = R.color.palette_color_27;
    public static final int n = R.color.palette_color_26;
    public static final int o = R.color.palette_color_21;
    public static final int p = R.color.palette_color_20;
    public static final int photoFrame = R.drawable.photo_frame;
    public static final int q = R.color.palette_color_25;
    public static final int r = R.color.palette_color_24;
    public static final int s = R.color.palette_color_23;
    public static final int t = R.color.palette_color_22;
    public static final int tab_text_normal = R.color.tab_text_normal;
    public static final int tab_text_selected = R.color.tab_text_selected;
    public static final int u = R.color.palette_color_16;
    public static final int v = R.color.palette_color_15;
    public static final int w = R.color.palette_color_18;
    public static final int x = R.color.palette_color_17;
    public static final int y = R.color.palette_color_19;
    public static final int z = R.color.palette_color_10;
}
