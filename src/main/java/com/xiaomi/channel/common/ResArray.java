/*
 * Holds the R.array id of the company types list.
 */
package com.xiaomi.channel.common;

import com.xiaomi.topic.R;

public class ResArray {
    public static final int company_types = R.array.company_types;
}
