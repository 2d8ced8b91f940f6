/*
 * Plain SongSource that holds a song set, an extras map and an ImageWorker given by the caller.
 * Its getters return those same references, so changes made to the set or map through them change
 * this source.
 */
package com.xiaomi.topic.ui;

import java.util.Map;
import java.util.Set;

import com.xiaomi.channel.common.image.ImageWorker;

public class DefaultSongSource implements SongSource {
    /**
     * This field is package-visible and non-final, unlike the others, so code in the same package
     * can replace it after construction.
     */
    ImageWorker barInfo;
    private final TopicTabActionCallback callback;
    private Map extras;
    private final Set songs;

    public DefaultSongSource(Set songs, TopicTabActionCallback topicTabActionCallback, Map extras, ImageWorker barInfo) {
        this.songs = songs;
        this.callback = topicTabActionCallback;
        this.extras = extras;
        this.barInfo = barInfo;
    }

    @Override // com.xiaomi.topic.ui.SongSource
    public Set getSongs() {
        return this.songs;
    }

    @Override // com.xiaomi.topic.ui.SongSource
    public Map getExtras() {
        return this.extras;
    }

    @Override // com.xiaomi.topic.ui.SongSource
    public ImageWorker getBarInfo() {
        return this.barInfo;
    }
}
