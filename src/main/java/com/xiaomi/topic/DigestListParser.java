/*
 * Builds Topic objects from the "digestThreads" array inside a JSON object, keeping the server's
 * order; parse hands off to parseDigests.
 */
package com.xiaomi.topic;

import com.xiaomi.topic.data.Topic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DigestListParser
        implements JsonParser {
    DigestListParser(TopicApi tapi) {
        client = tapi;
    }

    public ArrayList parseDigests(String s)
            throws JSONException {
        ArrayList arraylist = new ArrayList();
        JSONObject jsonobject = new JSONObject(s);
        // A missing or non-array "digestThreads" throws JSONException, so no partial list is
        // returned.
        JSONArray jsonarray = jsonobject.getJSONArray("digestThreads");
        int i = jsonarray.length();
        for (int j = 0; j < i; j++) {
            // Each Topic is built with the flag true.
            arraylist.add(new Topic(jsonarray.getJSONObject(j), true));
        }

        return arraylist;
    }

    @Override
    public Object parse(String s)
            throws JSONException {
        return parseDigests(s);
    }

    final TopicApi client;
}
