/*
 * Supplies a set of songs, a map of extras and an ImageWorker.
 */
package com.xiaomi.topic.ui;

import java.util.Map;
import java.util.Set;

import com.xiaomi.channel.common.image.ImageWorker;

public interface SongSource {
    ImageWorker getBarInfo();

    Map getExtras();

    Set getSongs();
}
