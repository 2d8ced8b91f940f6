/*
 * Reads the "count" field of a JSON object and returns it boxed as an Integer. A missing or
 * non-numeric count throws JSONException.
 */
package com.xiaomi.topic;

import org.json.JSONException;
import org.json.JSONObject;

class CountParser
        implements JsonParser {
    CountParser(TopicApi tapi) {
        client = tapi;
    }

    public Integer parseCount(String s)
            throws JSONException {
        JSONObject jsonobject = new JSONObject(s);
        return Integer.valueOf(jsonobject.getInt("count"));
    }

    @Override
    public Object parse(String s)
            throws JSONException {
        return parseCount(s);
    }

    final TopicApi client;
}
