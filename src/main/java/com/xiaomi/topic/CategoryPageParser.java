/*
 * Parses reply text into a JSON object and builds a TopicCategory from it; text that is not a JSON
 * object throws JSONException to the caller.
 */
package com.xiaomi.topic;

import com.xiaomi.topic.data.TopicCategory;

import org.json.JSONException;
import org.json.JSONObject;

class CategoryPageParser implements JsonParser {
    final TopicApi owner;

    CategoryPageParser(TopicApi owner) {
        this.owner = owner;
    }

    @Override
    public Object parse(String str) throws JSONException {
        return new TopicCategory(new JSONObject(str));
    }
}
