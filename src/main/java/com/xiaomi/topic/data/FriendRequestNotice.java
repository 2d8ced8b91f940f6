/*
 * Parses a JSON string of friend requests, keeps only those whose referer is "miba" in any letter
 * case, and renders a summary line from a string resource. itemType is 1; createTime is the local
 * clock at parse time, while timestamp comes from "ts".
 */
package com.xiaomi.topic.data;

import android.content.Context;

import com.xiaomi.topic.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendRequestNotice extends TopicDataItem {

    public long timestamp = 0;
    public String extra;
    public long createTime = System.currentTimeMillis();
    public List friends = new ArrayList();
    
    public String json;

    public FriendRequestNotice(String json) throws JSONException {
        this.json = json;
        itemType = 1;
        JSONObject json_object = new JSONObject(this.json);
        timestamp = json_object.getLong("ts");
        JSONArray array = json_object.getJSONArray("friend");
        for (int i = 0, len = array.length(); i < len; i++) {
            FriendRequestUser friend = new FriendRequestUser(array.getJSONObject(i));
            // Entries with any other referer, or an empty one, are parsed but dropped.
            if ("miba".equalsIgnoreCase(friend.referer))
                friends.add(friend);
        }
    }

    @Override
    public String getJson() {
        return json;
    }

    @Override
    public String getText(Context context) {
        // One kept friend gives the singular message with that nickname; three, for example, give
        // the plural message with the first nickname and the count 3. friends must hold at least
        // one entry, since both branches read index 0.
        return friends.size() == 1
                ? context.getString(R.string.sb_add_you_as_friend_with_miliao,
                        ((FriendRequestUser) friends.get(0)).nickname)
                : context.getString(R.string.sbs_add_you_as_friend_with_miliao,
                        ((FriendRequestUser) friends.get(0)).nickname,
                        friends.size());
    }
    
}
