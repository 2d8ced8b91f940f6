/*
 * Play and stop icons, taken from the platform's media play and pause drawables.
 */
package com.xiaomi.channel.common.audio;

final class DrawableIds {
    static final int playIcon = android.R.drawable.ic_media_play;
    static final int stopIcon = android.R.drawable.ic_media_pause;
}
