/*
 * Holds the R.raw id of the microlog configuration file.
 */
package com.xiaomi.channel.common;

import com.xiaomi.topic.R;

public class RawRes {
    public static final int microlog_config = R.raw.microlog_config;
}
