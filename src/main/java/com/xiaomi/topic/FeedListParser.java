/*
 * Reads the required "feed" array of a JSON object into an ArrayList of Topic, each built with the
 * flag argument true; parse forwards JsonParser calls to it.
 */
package com.xiaomi.topic;

import java.util.ArrayList;

import com.xiaomi.topic.data.Topic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FeedListParser implements JsonParser {

    final TopicApi owner;

    FeedListParser(TopicApi owner) {
        super();
        this.owner = owner;
    }

    public ArrayList parseFeedList(String input) throws JSONException {
        ArrayList<Topic> topics = new ArrayList<Topic>();

        // The key is "feed", not "list"; if it is missing or not an array the whole parse throws
        // JSONException.
        JSONArray feed = new JSONObject(input).getJSONArray("feed");
        int len = feed.length();
        for (int i = 0; i < len; i++) {
            topics.add(new Topic(feed.getJSONObject(i), true));
        }

        return topics;
    }

    @Override
    public Object parse(String str) throws JSONException {
        return parseFeedList(str);
    }
}
