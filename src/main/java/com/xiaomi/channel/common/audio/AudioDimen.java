/*
 * Constant that AudioRecordActivity passes to getDimensionPixelSize for input padding.
 */
package com.xiaomi.channel.common.audio;

public final class AudioDimen {

    public static final int paddingDimen = 2131361833;
}
