/*
 * Reads the required integer "stats" field of a JSON object and returns it boxed as an Integer;
 * parse forwards JsonParser calls here.
 */
package com.xiaomi.topic;

import org.json.JSONException;
import org.json.JSONObject;

class StatsParser implements JsonParser {

    final TopicApi owner;

    StatsParser(TopicApi owner) {
        super();
        this.owner = owner;
    }

    public Integer parseStats(String input) throws JSONException {
        // A missing "stats" throws JSONException; getInt also coerces a numeric string such as
        // "3".
        return new JSONObject(input).getInt("stats");
    }

    @Override
    public Object parse(String str) throws JSONException {
        return parseStats(str);
    }
}
