/*
 * Resource ids of the effect label and value arrays, which are read at matching indexes.
 */
package com.android.zeng.imagedemo;

public final class ArrayResIds {
    public static final int effectLabelsArrayId = 2131165218;
    public static final int effectValuesArrayId = 2131165219;
}
