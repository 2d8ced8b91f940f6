package com.xiaomi.topic;

import java.util.ArrayList;
import java.util.List;

import com.xiaomi.topic.data.BuddyInfo;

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

        JSONArray list = jo.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject obj = list.getJSONObject(i);
            // "userId", "name" and "icon" are all required; one element missing any of them fails
            // the whole parse, not just that entry.
            users.add(new BuddyInfo(obj.getLong("userId"), obj.getString("name"), obj.getString("icon")));
        }

        return users;
    }

    @Override
    public Object parse(String str) throws JSONException {
        return parseUserSummaries(str);
    }
}
