/*
 * Parses one JSON object into an ImageListData. The type given at construction goes into each
 * object built, so one instance serves only that type.
 */
package com.xiaomi.topic;

import com.xiaomi.topic.data.ImageListData;

import org.json.JSONException;
import org.json.JSONObject;

class ItemParser
        implements JsonParser {
    ItemParser(TopicApi tapi, int i) {
        client = tapi;
        type = i;
    }

    public ImageListData parseItem(String s)
            throws JSONException {
        JSONObject jsonobject = new JSONObject(s);
        return new ImageListData(type, jsonobject, true);
    }

    @Override
    public Object parse(String s)
            throws JSONException {
        return parseItem(s);
    }

    final TopicApi client;
    final int type;
}
