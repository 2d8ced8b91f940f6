/*
 * Reads an optional "list" array of a JSON object into UserProfile objects made by
 * UserProfile.fromJson; parse forwards JsonParser calls here.
 */
package com.xiaomi.topic;

import java.util.ArrayList;
import java.util.List;

import com.xiaomi.topic.data.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OptionalListParser implements JsonParser {

    final TopicApi owner;

    OptionalListParser(TopicApi owner) {
        super();
        this.owner = owner;
    }

    public List parseOptionalList(String input) throws JSONException {
        List users = new ArrayList();
        JSONObject json = new JSONObject(input);
        // optJSONArray returns null for a missing or non-array "list", and the loop guard then
        // returns an empty list, so only malformed JSON or a non-object element throws.
        JSONArray list = json.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            users.add(UserProfile.fromJson(list.getJSONObject(i)));
        }
        return users;
    }

    @Override
    public Object parse(String str) throws JSONException {
        return parseOptionalList(str);
    }
}
