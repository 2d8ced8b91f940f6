/*
 * Copies four dimension resource IDs from R into named constants for the song and singer screens.
 */
package com.xiaomi.channel.common.kge;

public final class DimenIds {
    public static final int countdown_text_size = R.dimen.countdown_text_size;
    public static final int singer_row_padding = R.dimen.singer_row_padding;
    public static final int singer_row_padding_first = R.dimen.singer_row_padding_first;
    public static final int singer_row_padding_last = R.dimen.singer_row_padding_last;
}
