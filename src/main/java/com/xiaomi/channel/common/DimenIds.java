/*
 * Aliases for R.dimen ids: the one-letter fields cover brush sizes and gesture character bounds,
 * and the named fields cover panel heights, for portrait and landscape separately, plus a few
 * others.
 */
package com.xiaomi.channel.common;

import com.xiaomi.topic.R;

public class DimenIds {
    /**
     * a and n are the gesture character height and width.
     */
    public static final int a = R.dimen.gesture_char_height;
    /**
     * Brush sizes by number: d 1, c 2, b 3, f 4, h 5, i 6, j 7, l 8, m 9.
     */
    public static final int b = R.dimen.brush_size_3;
    public static final int buddyNameTextSize = R.dimen.buddyNameTextSize;
    public static final int c = R.dimen.brush_size_2;
    public static final int d = R.dimen.brush_size_1;
    public static final int f = R.dimen.brush_size_4;
    public static final int h = R.dimen.brush_size_5;
    public static final int i = R.dimen.brush_size_6;
    public static final int j = R.dimen.brush_size_7;
    public static final int l = R.dimen.brush_size_8;
    public static final int landscapePanelHeight = R.dimen.landscapePanelHeight;
    /**
     * Loading-panel heights are separate from the plain panel heights below and from
     * portraitPanelHeight and landscapePanelHeight.
     */
    public static final int loading_panel_height_landscape = R.dimen.loading_panel_height_landscape;
    public static final int loading_panel_height_portrait = R.dimen.loading_panel_height_portrait;
    public static final int m = R.dimen.brush_size_9;
    public static final int n = R.dimen.gesture_char_width;
    public static final int panel_height_landscape = R.dimen.panel_height_landscape;
    public static final int panel_height_portrait = R.dimen.panel_height_portrait;
    public static final int picker_default_height = R.dimen.picker_default_height;
    public static final int portraitPanelHeight = R.dimen.portraitPanelHeight;
    public static final int refresh_threshold = R.dimen.refresh_threshold;
    public static final int refreshing_header_height = R.dimen.refreshing_header_height;
    public static final int unbind_description_padding_bottom = R.dimen.unbind_description_padding_bottom;
}
