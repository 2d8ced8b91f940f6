/*
 * Layout resource ids for the gallery item, secondary and main layouts.
 */
package com.android.zeng.imagedemo;

public final class LayoutResIds {
    public static final int galleryItemLayoutId = 2130903133;
    public static final int secondaryLayoutId = 2130903115;
    public static final int mainLayoutId = 2130903190;
}
