/*
 * Constant that AudioRecordActivity passes to setContentView as its layout.
 */
package com.xiaomi.channel.common.audio;

public final class AudioLayout {

    public static final int activityLayout = 2130903055;
}
