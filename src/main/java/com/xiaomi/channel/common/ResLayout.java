/*
 * Holds the R.layout id of the complete-details screen.
 */
package com.xiaomi.channel.common;

import com.xiaomi.topic.R;

public class ResLayout {
    public static final int complete_details_info = R.layout.complete_details_info;
}
