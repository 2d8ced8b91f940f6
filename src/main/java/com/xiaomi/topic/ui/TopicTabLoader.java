/*
 * Abstract base over AbstractPostFlags whose constructor fixes the super arguments and whose three
 * flag methods always return false; subclasses supply the rest.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.data.TopicInfo;

abstract class TopicTabLoader extends AbstractPostFlags {
    TopicTabLoader(TopicInfo bar) {
        super(true, bar, 1);
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isOwned() {
        return false;
    }
}
