/*
 * TopicTabLoader over a TopicInfo whose isLocked always returns true.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.data.TopicInfo;

class RankTabLoader extends TopicTabLoader {
    RankTabLoader(TopicInfo bar) {
        super(bar);
    }

    @Override
    public boolean isLocked() {
        return true;
    }
}
