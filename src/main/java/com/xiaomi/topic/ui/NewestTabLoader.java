/*
 * A TopicTabLoader for a bar whose tab always reports itself visible.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.data.TopicInfo;

class NewestTabLoader extends TopicTabLoader {
    NewestTabLoader(TopicInfo bar) {
        super(bar);
    }

    @Override
    public boolean isVisible() {
        return true;
    }
}
