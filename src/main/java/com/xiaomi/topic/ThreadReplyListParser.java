/*
 * Turns the "list" array of a JSON object into UserProfile objects using UserProfile.fromJson.
 * Unlike ReplyListParser, it filters out no entries. A missing "list" key throws JSONException.
 */
package com.xiaomi.topic;

import com.xiaomi.topic.data.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ThreadReplyListParser
        implements JsonParser {
    ThreadReplyListParser(TopicApi tapi) {
        client = tapi;
    }

    public List parseReplies(String s)
            throws JSONException {
        ArrayList arraylist = new ArrayList();
        JSONObject jsonobject = new JSONObject(s);
        JSONArray jsonarray = jsonobject.getJSONArray("list");
        for (int i = 0; i < jsonarray.length(); i++) {
            arraylist.add(UserProfile.fromJson(jsonarray.getJSONObject(i)));
        }

        return arraylist;
    }

    @Override
    public Object parse(String s)
            throws JSONException {
        return parseReplies(s);
    }

    final TopicApi client;
}
