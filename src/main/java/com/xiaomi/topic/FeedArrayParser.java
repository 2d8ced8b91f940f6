/*
 * Reads a top-level JSON array into an ArrayList of Topic, each made with the flag argument true,
 * and parse hands JsonParser callers to that method.
 */
package com.xiaomi.topic;

import java.util.ArrayList;

import com.xiaomi.topic.data.Topic;

import org.json.JSONArray;
import org.json.JSONException;

class FeedArrayParser implements JsonParser {

    final TopicApi owner;

    FeedArrayParser(TopicApi owner) {
        super();
        this.owner = owner;
    }

    public ArrayList parseFeedArray(String input) throws JSONException {
        ArrayList<Topic> topics = new ArrayList<Topic>();

        // An empty array "[]" yields an empty list, while a non-array input or a non-object
        // element throws JSONException.
        JSONArray feed = new JSONArray(input);
        int len = feed.length();
        for (int i = 0; i < len; i++) {
            topics.add(new Topic(feed.getJSONObject(i), true));
        }

        return topics;
    }

    @Override
    public Object parse(String str) throws JSONException {
        return parseFeedArray(str);
    }
}
