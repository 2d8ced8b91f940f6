/*
 * Turns a top-level JSON array into UserProfile objects in array order, leaving out entries whose
 * status is -10. The result can therefore be shorter than the array.
 */
package com.xiaomi.topic;

import com.xiaomi.topic.data.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReplyListParser
        implements JsonParser {
    ReplyListParser(TopicApi tapi) {
        client = tapi;
    }

    public List parseReplies(String s)
            throws JSONException {
        ArrayList arraylist = new ArrayList();
        JSONArray jsonarray = new JSONArray(s);
        for (int i = 0; i < jsonarray.length(); i++) {
            JSONObject jsonobject = jsonarray.getJSONObject(i);
            UserProfile userprofile = new UserProfile(jsonobject);
            // Entries with status -10 are skipped, not stored.
            if (userprofile.status != -10) {
                arraylist.add(userprofile);
            }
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
