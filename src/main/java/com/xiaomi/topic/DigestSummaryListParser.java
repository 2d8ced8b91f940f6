/*
 * Builds Topic objects, each with the flag true, from a top-level JSON array, in array order. Any
 * malformed element throws JSONException and no list is returned.
 */
package com.xiaomi.topic;

import com.xiaomi.topic.data.Topic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

class DigestSummaryListParser
        implements JsonParser {
    DigestSummaryListParser(TopicApi tapi) {
        client = tapi;
    }

    public ArrayList parseDigestSummaries(String s)
            throws JSONException {
        ArrayList arraylist = new ArrayList();
        JSONArray jsonarray = new JSONArray(s);
        int i = jsonarray.length();
        for (int j = 0; j < i; j++) {
            arraylist.add(new Topic(jsonarray.getJSONObject(j), true));
        }

        return arraylist;
    }

    @Override
    public Object parse(String s)
            throws JSONException {
        return parseDigestSummaries(s);
    }

    final TopicApi client;
}
