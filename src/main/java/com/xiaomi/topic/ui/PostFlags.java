/*
 * Read-only flags for a post view: a bar TopicInfo, an integer level and five boolean states.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.data.TopicInfo;

public interface PostFlags {
    TopicInfo getBar();

    int getLevel();

    boolean isActive();

    boolean isEnabled();

    boolean isLocked();

    boolean isOwned();

    boolean isVisible();
}
