/*
 * Tab loader for a given bar that adds nothing to TopicTabLoader.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.data.TopicInfo;

class HottestTabLoader extends TopicTabLoader {
    HottestTabLoader(TopicInfo bar) {
        super(bar);
    }
}
