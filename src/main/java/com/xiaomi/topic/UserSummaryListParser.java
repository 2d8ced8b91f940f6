/*
 * Builds a List of UserProfile from the required "list" array of a JSON object using the
 * UserProfile constructor; parse forwards JsonParser calls here.
 */
package com.xiaomi.topic;

import java.util.ArrayList;
import java.util.List;

import com.xiaomi.topic.data.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserSummaryListParser implements JsonParser {

    final TopicApi owner;

    UserSummaryListParser(TopicApi owner) {
        super();
        this.owner = owner;
    }

    public List parseUserSummaries(String input) throws JSONException {
        List users = new ArrayList();

        JSONObject jo = new JSONObject(input);

        // Missing "list" throws JSONException; an empty array gives an empty list.
        JSONArray list = jo.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject obj = list.getJSONObject(i);
            // Each element must be a JSON object, otherwise getJSONObject throws and the whole
            // parse fails.
            users.add(new UserProfile(obj));
        }

        return users;
    }

    @Override
    public Object parse(String str) throws JSONException {
        return parseUserSummaries(str);
    }
}
