/*
 * Holds the R.style id of the dialog theme.
 */
package com.xiaomi.channel.common;

import com.xiaomi.topic.R;

public class StyleRes {
    public static final int dialogTheme = R.style.dialogTheme;
}
