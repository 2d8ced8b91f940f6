/*
 * Parses a reply into a CommentItemList whose total is the required "user_cnt" and whose items are
 * UserProfile objects built from the optional "user_list" array; parse is the JsonParser entry
 * point.
 */
package com.xiaomi.topic;

import java.util.ArrayList;
import java.util.List;

import com.xiaomi.topic.data.CommentItemList;
import com.xiaomi.topic.data.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserResultParser implements JsonParser {

    final TopicApi owner;

    UserResultParser(TopicApi owner) {
        super();
        this.owner = owner;
    }

    public CommentItemList parseUserResult(String input) throws JSONException {
        CommentItemList clist = new CommentItemList();
        List users = new ArrayList();

        JSONObject json = new JSONObject(input);
        // A missing "user_cnt" throws JSONException before the list is read, so no partial result
        // is returned.
        clist.total = json.getInt("user_cnt");

        JSONArray feed = json.optJSONArray("user_list");
        // The null check lets a reply without "user_list" produce empty items while total still
        // holds the server count.
        for (int i = 0; feed != null && i < feed.length(); i++) {
            users.add(new UserProfile(feed.getJSONObject(i)));
        }
        clist.items = users;

        return clist;
    }

    @Override
    public Object parse(String str) throws JSONException {
        return parseUserResult(str);
    }
}
