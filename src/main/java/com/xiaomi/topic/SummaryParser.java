/*
 * Parses one JSON object into a Topic built with the flag true. Text that is not a JSON object
 * throws JSONException.
 */
package com.xiaomi.topic;

import com.xiaomi.topic.data.Topic;

import org.json.JSONException;
import org.json.JSONObject;

class SummaryParser
        implements JsonParser {
    SummaryParser(TopicApi tapi) {
        client = tapi;
    }

    public Topic parseSummary(String s)
            throws JSONException {
        JSONObject jsonobject = new JSONObject(s);
        return new Topic(jsonobject, true);
    }

    @Override
    public Object parse(String s)
            throws JSONException {
        return parseSummary(s);
    }

    final TopicApi client;
}
