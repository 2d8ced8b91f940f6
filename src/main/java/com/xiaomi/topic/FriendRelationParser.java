/*
 * Reads "relation" from a JSON object as an Integer. optInt gives 0 when the key is absent, but
 * text that is not a JSON object still throws.
 */
package com.xiaomi.topic;

import org.json.JSONException;
import org.json.JSONObject;

class FriendRelationParser
        implements JsonParser {
    FriendRelationParser(TopicApi tapi) {
        client = tapi;
    }

    public Integer parseRelation(String s)
            throws JSONException {
        JSONObject jsonobject = new JSONObject(s);
        return Integer.valueOf(jsonobject.optInt("relation"));
    }

    @Override
    public Object parse(String s)
            throws JSONException {
        return parseRelation(s);
    }

    final TopicApi client;
}
