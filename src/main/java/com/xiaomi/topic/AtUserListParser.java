/*
 * Turns a JSON object's required "list" array into a List of UserProfile objects built by
 * UserProfile.fromJson, keeping array order; parse exposes this through the generic JsonParser
 * interface.
 */
package com.xiaomi.topic;

import java.util.ArrayList;
import java.util.List;

import com.xiaomi.topic.data.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AtUserListParser implements JsonParser {

    final TopicApi owner;

    AtUserListParser(TopicApi owner) {
        super();
        this.owner = owner;
    }

    public List parseAtUsers(String input) throws JSONException {
        List users = new ArrayList();
        // getJSONArray throws JSONException if "list" is missing or not an array, so such a reply
        // fails instead of giving an empty list.
        JSONArray list = new JSONObject(input).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            users.add(UserProfile.fromJson(list.getJSONObject(i)));
        }
        return users;
    }

    @Override
    public Object parse(String str) throws JSONException {
        return parseAtUsers(str);
    }
}
