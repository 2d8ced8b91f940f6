/*
 * Builds an ArrayList of Topic from the required "list" array of a JSON object, each Topic created
 * with the flag argument true; parse is the JsonParser entry point.
 */
package com.xiaomi.topic;

import java.util.ArrayList;

import com.xiaomi.topic.data.Topic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FeedPageParser implements JsonParser {

    final TopicApi owner;

    FeedPageParser(TopicApi owner) {
        super();
        this.owner = owner;
    }

    public ArrayList parseFeedPage(String input) throws JSONException {
        ArrayList<Topic> topics = new ArrayList<Topic>();
        JSONObject json = new JSONObject(input);
        // Any other top-level fields in the reply are ignored; only "list" is read, and its
        // absence throws JSONException.
        JSONArray list = json.getJSONArray("list");
        int len = list.length();
        for (int i = 0; i < len; i++) {
            topics.add(new Topic(list.getJSONObject(i), true));
        }
        return topics;
    }

    @Override
    public Object parse(String str) throws JSONException {
        return parseFeedPage(str);
    }
}
