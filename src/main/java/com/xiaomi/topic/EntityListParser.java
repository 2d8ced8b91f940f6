/*
 * Turns a JSON object's required "list" array into a List of FollowUser objects made by
 * FollowUser.fromJson, in array order; parse is the JsonParser entry point.
 */
package com.xiaomi.topic;

import java.util.ArrayList;
import java.util.List;

import com.xiaomi.topic.data.FollowUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EntityListParser implements JsonParser {

    final TopicApi owner;

    EntityListParser(TopicApi owner) {
        super();
        this.owner = owner;
    }

    public List parseEntityList(String input) throws JSONException {
        List entities = new ArrayList();
        // A missing or non-array "list", or any element that is not an object, raises
        // JSONException and no partial list is returned.
        JSONArray list = new JSONObject(input).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            entities.add(FollowUser.fromJson(list.getJSONObject(i)));
        }
        return entities;
    }

    @Override
    public Object parse(String str) throws JSONException {
        return parseEntityList(str);
    }
}
