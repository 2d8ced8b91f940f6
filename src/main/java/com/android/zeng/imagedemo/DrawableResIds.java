/*
 * Holds one drawable resource id as a compile-time int constant.
 */
package com.android.zeng.imagedemo;

public final class DrawableResIds {
    public static final int drawableId = 2130839158;
}
