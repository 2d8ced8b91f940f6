/*
 * Item list query that also carries a page's first and last ids, which the loaders read to build
 * range requests; both are fixed at construction.
 */
package com.xiaomi.topic.data;

import java.util.ArrayList;

public class TopicPageInfo extends ItemListQuery {
    
    final long firstId;
    final long lastId;
    
    public TopicPageInfo(@SuppressWarnings("rawtypes") ArrayList items, long firstId, long lastId) {
        super(items);
        this.firstId = firstId;
        this.lastId = lastId;
    }

    public long getFirstId() {
        return firstId;
    }
    
    public long getLastId() {
        return lastId;
    }
}
