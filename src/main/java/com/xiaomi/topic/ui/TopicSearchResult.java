/*
 * Holder for a topic title search result: an optional duplicate topic, null when there is none,
 * and a similar-topics list that starts out empty.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.data.TopicInfo;

import java.util.ArrayList;
import java.util.List;

public class TopicSearchResult {

    public TopicInfo duplicateTopic;
    public List<TopicInfo> similarTopics;

    public TopicSearchResult() {
        super();
        similarTopics = new ArrayList<TopicInfo>();
    }
}
