/*
 * Keeps static in-memory copies of data read through DbAccessor: a category list, topic lists
 * keyed by category id, and an index of topics by id filled from those lists. initCache loads
 * everything from the database and dumpCache writes it back, saving at most 100 topics per
 * category. A JSONException from DbAccessor becomes an empty list instead of an exception. The
 * timestamp is read once on first use and kept until set.
 */
package com.xiaomi.topic.cache;

import android.content.Context;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.data.TopicCategory;
import com.xiaomi.topic.data.TopicInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

public class TopicCache {

    /**
     * Items are read as TopicCategory in initCache; unlike the maps it is a plain ArrayList.
     */
    private static List topics = new ArrayList();
    private static Map topicsByCategory = new ConcurrentHashMap();
    private static Map topicsById = new ConcurrentHashMap();
    private static long timestamp = 0;

    /**
     * Returns the live list, so it reflects later setTopics and initCache calls.
     */
    public static List getTopics() {
        return topics;
    }

    /**
     * An unknown category gives a new empty list that is not stored.
     */
    public static List getTopicsByCategory(long category) {
        List result = (List) topicsByCategory.get(category);
        if (result == null) {
            result = new ArrayList();
        }
        return result;
    }

    public static List loadTopics(long category, int type) {
        return loadTopicsCached(category, type, false);
    }

    public static List loadTopicsCached(long category, int type, boolean refresh) {
        try {
            return DbAccessor.getPostList(category, type, refresh);
        } catch (JSONException e) {
            return new ArrayList();
        }
    }

    public static void putTopicsByCategory(long category, List topics) {
        // Stores a copy, so later changes to the caller's list do not reach the cache; each topic
        // is also indexed by id.
        topicsByCategory.put(category, new ArrayList(topics));
        indexTopics(topics);
    }

    public static void initCache(Context context) {
        LogUtils.debug("start to init the cache");
        topics.clear();
        topics.addAll(loadAllTopics());

        // Loops over a copy of the category list rather than the static list itself.
        List all = new ArrayList(topics);

        for (Iterator iterator = all.iterator(); iterator.hasNext(); ) {
            TopicCategory topicCategory = (TopicCategory) iterator.next();
            List list = loadCategoryTopics(topicCategory.id);

            LogUtils.debug("cache for cat " + topicCategory.id + ", items " + list.size());
            topicsByCategory.put(topicCategory.id, list);

            indexTopics(list);
        }

        // Categories 0 and -4 are loaded and indexed too, though they are not in the category
        // list.
        List list = loadCategoryTopics(0);
        topicsByCategory.put(0l, list);
        indexTopics(list);

        list = loadCategoryTopics(-4);
        topicsByCategory.put(-4l, list);
        indexTopics(list);

        LogUtils.debug("init the cache finished.");
    }

    public static void putTopic(TopicInfo topicInfo) {
        topicsById.put(topicInfo.id, topicInfo);
    }

    public static void setTopics(List topics) {
        TopicCache.topics.clear();
        TopicCache.topics.addAll(topics);
    }

    public static List loadAllTopics() {
        try {
            return DbAccessor.getCategories();
        } catch (JSONException e) {
            return new ArrayList();
        }
    }

    public static List loadCategoryTopics(long category) {
        try {
            return DbAccessor.getTopics(category, 0);
        } catch (JSONException e) {
            return new ArrayList();
        }
    }

    /**
     * A later topic with the same id replaces the earlier entry.
     */
    private static void indexTopics(List topics) {
        for (Iterator iterator = topics.iterator(); iterator.hasNext(); ) {
            TopicInfo topicInfo = (TopicInfo) iterator.next();
            topicsById.put(topicInfo.id, topicInfo);
        }
    }

    /**
     * Null if the id was never indexed or put.
     */
    public static TopicInfo getTopic(long id) {
        return (TopicInfo) topicsById.get(id);

    }

    public static void dumpCache() {
        LogUtils.debug("begin to dump cache");
        DbAccessor.clearCategoriesAndTopics();
        DbAccessor.saveCategories(new ArrayList(topics));

        // A snapshot, so puts made during the dump do not change this pass.
        Map map = new HashMap(topicsByCategory);
        for (Iterator iterator = map.keySet().iterator(); iterator.hasNext(); ) {
            Long cat = (Long) iterator.next();
            List topics = (List) map.get(cat);

            // subList is a view, so only the saved portion shrinks; the cached list keeps every
            // item.
            if (topics.size() > 100) {
                topics = topics.subList(0, 100);
            }

            LogUtils.debug("the topics for cat " + cat + ", cnt " + topics.size());
            DbAccessor.saveTopics(cat, 0, topics);
        }
        LogUtils.debug("end dump cache");
    }

    public static long getTimestamp() {
        // Zero means not loaded: reads the first item of category -5, type 1, and with none falls
        // back to 86,400,000 ms, one day, before now.
        if (timestamp == 0) {
            List list = loadTopics(-5l, 1);
            if (list == null || list.size() == 0) {
                timestamp = System.currentTimeMillis() - 24 * 60 * 60 * 1000l;
            } else {
                timestamp = ((Topic) list.get(0)).createTime;
            }
        }
        return timestamp;
    }

    public static void setTimestamp(long timestamp) {
        TopicCache.timestamp = timestamp;
    }
}
