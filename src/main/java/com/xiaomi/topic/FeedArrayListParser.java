/*
 * Parses a top-level JSON array, not an object, into an ArrayList of Topic, building each with the
 * second constructor argument set to true; parse delegates here for JsonParser callers.
 */
package com.xiaomi.topic;

import java.util.ArrayList;

import com.xiaomi.topic.data.Topic;

import org.json.JSONArray;
import org.json.JSONException;

class FeedArrayListParser implements JsonParser {
    final TopicApi owner;

    FeedArrayListParser(TopicApi owner) {
        super();
        this.owner = owner;
    }

    public ArrayList parseFeedArrayList(String input) throws JSONException {
        ArrayList<Topic> topics = new ArrayList<Topic>();

        // The input must itself be a JSON array; text starting with "{" throws JSONException here.
        JSONArray jsonArray = new JSONArray(input);
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            topics.add(new Topic(jsonArray.getJSONObject(i), true));
        }

        return topics;
    }

    @Override
    public Object parse(String str) throws JSONException {
        return parseFeedArrayList(str);
    }
}
