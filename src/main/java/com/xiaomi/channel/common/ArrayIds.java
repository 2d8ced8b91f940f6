/*
 * Holds the R.array id of the zodiac sign list under one constant.
 */
package com.xiaomi.channel.common;

import com.xiaomi.topic.R;

public class ArrayIds {
    public static final int zodiac_signs = R.array.zodiac_signs;
}
