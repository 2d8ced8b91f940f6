/*
 * Partial PostFlags implementation that keeps an enabled flag, a TopicInfo and an integer level
 * fixed at construction and returns them unchanged. Subclasses must supply isLocked, isOwned and
 * isVisible, and isActive simply reports isVisible.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.data.TopicInfo;

public abstract class AbstractPostFlags implements PostFlags {
    private final TopicInfo bar;
    private final boolean enabled;
    private final int level;

    /**
     * The two-argument form leaves the level at 0.
     */
    public AbstractPostFlags(boolean enabled, TopicInfo topicInfo) {
        this.enabled = enabled;
        this.bar = topicInfo;
        this.level = 0;
    }

    public AbstractPostFlags(boolean enabled, TopicInfo topicInfo, int level) {
        this.enabled = enabled;
        this.bar = topicInfo;
        this.level = level;
    }

    @Override // com.xiaomi.topic.ui.PostFlags
    public boolean isActive() {
        return isVisible();
    }

    @Override // com.xiaomi.topic.ui.PostFlags
    public int getLevel() {
        return this.level;
    }

    @Override // com.xiaomi.topic.ui.PostFlags
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override // com.xiaomi.topic.ui.PostFlags
    public TopicInfo getBar() {
        return this.bar;
    }
}
