/*
 * Turns a top-level JSON array into a list of BuddyInfo, one per element in array order; parse
 * hands off to parseBuddies.
 */
package com.xiaomi.topic;

import com.xiaomi.topic.data.BuddyInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BuddyListParser
        implements JsonParser {
    BuddyListParser(TopicApi tapi) {
        client = tapi;
    }

    public List parseBuddies(String s)
            throws JSONException {
        ArrayList arraylist = new ArrayList();
        JSONArray jsonarray = new JSONArray(s);
        for (int i = 0; i < jsonarray.length(); i++) {
            JSONObject jsonobject = jsonarray.getJSONObject(i);
            // id, nickName and avatar are required, and a missing one throws JSONException and
            // drops the whole list. userSex and userAddress fall back to "" and status to 0
            // through the opt calls.
            arraylist.add(new BuddyInfo(jsonobject.getLong("id"), jsonobject.getString("nickName"), jsonobject
                    .getString("avatar"), jsonobject.optString("userSex"), jsonobject.optString("userAddress"),
                    jsonobject.optInt("status")));
        }

        return arraylist;
    }

    @Override
    public Object parse(String s)
            throws JSONException {
        return parseBuddies(s);
    }

    final TopicApi client;
}
