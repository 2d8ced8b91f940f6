/*
 * Alias for the audio_ring_level color resource of the com.xiaomi.topic app.
 */
package com.xiaomi.channel.common.audio;

import com.xiaomi.topic.R;

final class ColorIds {
    static final int ringLevelColor = R.color.audio_ring_level;
}
