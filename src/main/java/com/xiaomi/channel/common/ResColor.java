/*
 * Holds the R.color id of the graffiti background.
 */
package com.xiaomi.channel.common;

import com.xiaomi.topic.R;

public class ResColor {
    public static final int graffiti_background = R.color.graffiti_background;
}
