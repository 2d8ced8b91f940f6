/*
 * Keeps the loaded topic list in memory as the store behind TopicListSource. load merges fetched
 * pages, getItem hands back the current list with its cursor, and the two listener methods either
 * remove or replace the one topic whose topicId matches. The list is a raw ArrayList of Topic, so
 * every read casts its elements.
 */
package com.xiaomi.topic.data;

import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.LoadType;
import com.xiaomi.channel.common.listing.data.LoadResult;
import com.xiaomi.topic.cache.DbAccessor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InMemoryTopicStore extends DataSource {
    private ArrayList topics = new ArrayList();
    /**
     * Starts at -1 until the first load; fresh loads set it to 0, and LoadMoreBatch copies
     * cursor.from.
     */
    private long nextCursor = -1;

    private void addTopic(List<Topic> newList, Topic oldTopic) {
        newList.add(oldTopic);
    }

    /**
     * Rebuilds the list so each incoming topic appears exactly once, at the end, and old copies
     * with the same id lose their place. Example: old [A, B, C] and p [B, D] give [A, C, B, D].
     */
    private void replaceTopics(Topic[] p) {
        Set<Long> ids = new HashSet<Long>();
        ArrayList<Topic> newList = new ArrayList<Topic>();
        for (int i = 0; i < p.length; ++i) {
            ids.add(p[i].topicId);
        }

        for (int i = 0; i < topics.size(); ++i) {
            Topic oldTopic = (Topic) topics.get(i);
            if (!ids.contains(oldTopic.topicId)) {
                addTopic(newList, oldTopic);
            }
        }
        for (int i = 0; i < p.length; ++i) {
            addTopic(newList, p[i]);
        }

        topics = newList;
    }

    @Override
    public LoadResult getItem(LoadType p) {
        // Always reports NoMore, whatever the action.
        return new LoadResult(new ListRequest(nextCursor, topics), LoadState.NoMore);
    }

    @Override
    public void load(LoadType action, PageRange cursor, CommentListResult p) {
        // Fresh loads clear the list before merging, so only the new page remains; any other
        // LoadType leaves the store untouched.
        if (action == LoadType.FetchNewest || action == LoadType.LoadFirstBatch || action == LoadType.Refresh) {
            topics = new ArrayList();
            nextCursor = 0;
            replaceTopics(p.getComments());
        } else if (action == LoadType.LoadMoreBatch) {
            nextCursor = cursor.from;
            replaceTopics(p.getComments());
        }
    }

    @Override
    public void addListener(Topic topic) {
        // Removes only the first topic with a matching id, and calls DbAccessor.removePost only
        // when such a topic was found.
        boolean found = false;
        if (topics != null) {
            for (int i = 0; i < topics.size(); i++) {
                Topic o = (Topic) topics.get(i);
                if (o.topicId == topic.topicId) {
                    topics.remove(i);
                    found = true;
                    break;
                }
            }
            if (found) {
                DbAccessor.removePost(topic);
            }
        }
    }

    @Override
    public void removeListener(Topic topic) {
        if (topics != null) {
            int size = topics.size();
            for (int i = 0; i < size; i++) {
                if (((Topic) topics.get(i)).topicId == topic.topicId) {
                    topics.set(i, topic);
                    break;
                }
            }
        }
    }
}
