/*
 * Holds the int arrays of attributes for the BuddyNameView and unique_drawer styleables.
 */
package com.xiaomi.channel.common;

import com.xiaomi.topic.R;

public class StyleableRes {
    public static final int[] BuddyNameView = R.styleable.BuddyNameView;
    public static final int[] unique_drawer = R.styleable.unique_drawer;
}
