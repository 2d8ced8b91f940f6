/*
 * Parses one JSON object into a TopicInfo; text that is not a JSON object throws JSONException.
 */
package com.xiaomi.topic;

import com.xiaomi.topic.data.TopicInfo;

import org.json.JSONException;
import org.json.JSONObject;

class ThreadDetailParser
        implements JsonParser {
    ThreadDetailParser(TopicApi tapi) {
        client = tapi;
    }

    public TopicInfo parseThread(String s)
            throws JSONException {
        JSONObject jsonobject = new JSONObject(s);
        return new TopicInfo(jsonobject);
    }

    @Override
    public Object parse(String s)
            throws JSONException {
        return parseThread(s);
    }

    final TopicApi client;
}
