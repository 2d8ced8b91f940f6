/*
 * Comment list with no backing store: fetchAll starts it empty and most change hooks do nothing,
 * so only removals reach the database, through DbAccessor.removePost. TopicDataLoader uses it
 * whenever it is given a null data source.
 */
package com.xiaomi.topic.data;

import com.xiaomi.topic.cache.DbAccessor;

import java.util.ArrayList;
import java.util.List;

public class EmptyTopicSource extends CachedCommentList {

    @Override
    protected List fetchAll() {
        return new ArrayList();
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
    protected void onCutoffChanged(long newCutoff) {}

    @Override
    protected void onItemRemoved(Topic p) {
        DbAccessor.removePost(p);
    }

    @Override
    protected void onItemUpdated(Topic p) {}

    @Override
    protected void onLatestChanged(long newLatest) {}

    @Override
    protected void replaceItems(@SuppressWarnings("rawtypes") ArrayList items) {}

}
