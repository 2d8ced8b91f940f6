/*
 * Pairs a topic list with the paging cursor that TopicListSource.createNextCursor reads.
 */
package com.xiaomi.topic.data;

import java.util.ArrayList;

public class ListRequest extends ItemListQuery {
    final long cursor;

    public ListRequest(long cursor, ArrayList<Topic> topics) {
        super(topics);
        this.cursor = cursor;
    }
}
