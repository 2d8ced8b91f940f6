/*
 * Holds the R.raw id of the city data file.
 */
package com.xiaomi.channel.common;

import com.xiaomi.topic.R;

public class RawIds {
    public static final int city = R.raw.city;
}
