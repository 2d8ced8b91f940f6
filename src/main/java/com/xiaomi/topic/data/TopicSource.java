/*
 * Comment list for one topic and type backed by the database: fetchAll loads from TopicCache,
 * removals and updates go to DbAccessor, and replaceItems saves the whole list. Cutoff and latest
 * changes are not persisted, and they start at -1 and 0.
 */
package com.xiaomi.topic.data;

import com.xiaomi.topic.cache.DbAccessor;
import com.xiaomi.topic.cache.TopicCache;

import java.util.ArrayList;
import java.util.List;

public class TopicSource extends CachedCommentList {

    private long topicId;
    private int type;
    
    public TopicSource(long topicId, int type) {
        this.topicId = topicId;
        this.type = type;
    }

    @Override
    protected List fetchAll() {
        return TopicCache.loadTopics(topicId, type);
    }

    @Override
    protected long initialCutoff() {
        return -1l;
    }

    @Override
    protected long initialLatest() {
        return 0l;
    }

    @Override
    protected void onItemRemoved(Topic comment) {
        DbAccessor.removePost(comment);
    }

    @Override
    protected void onItemUpdated(Topic comment) {
        DbAccessor.updatePost(topicId, type, comment);
    }

    @Override
    protected void onCutoffChanged(long newCutoff) {}

    @Override
    protected void onLatestChanged(long newLatest) {}

    @Override
    protected void replaceItems(@SuppressWarnings("rawtypes") ArrayList items) {
        // Writes the full list on every call, keyed by topic id and type.
        DbAccessor.savePosts(topicId, type, items, true);
    }

}
