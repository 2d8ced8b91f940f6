/*
 * Reads the required "member_list" array of a JSON object into UserProfile objects and wraps them
 * as the items of a CommentItemList; parse forwards JsonParser calls here.
 */
package com.xiaomi.topic;

import java.util.ArrayList;
import java.util.List;

import com.xiaomi.topic.data.CommentItemList;
import com.xiaomi.topic.data.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MemberResultParser implements JsonParser {

    final TopicApi owner;

    MemberResultParser(TopicApi owner) {
        super();
        this.owner = owner;
    }

    public CommentItemList parseMemberResult(String input) throws JSONException {
        CommentItemList clist = new CommentItemList();
        List users = new ArrayList();
        JSONObject json = new JSONObject(input);
        // Unlike the result parsers that read a count field, this one never sets total on the
        // list, and a missing "member_list" throws JSONException rather than giving empty items.
        JSONArray feed = json.getJSONArray("member_list");
        for (int i = 0; i < feed.length(); i++) {
            // Profiles here come from the UserProfile constructor, not UserProfile.fromJson as in
            // the list parsers that use fromJson.
            users.add(new UserProfile(feed.getJSONObject(i)));
        }
        clist.items = users;
        return clist;
    }

    @Override
    public Object parse(String str) throws JSONException {
        return parseMemberResult(str);
    }
}
