/*
 * Parses a friend notice with the sender's name, uuid and text, plus an icon and an integer
 * relation from moredata; itemType is 11 and the raw JSON is kept.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendNotice extends TopicDataItem {
    public String name;
    public long uuid;
    public String userIcon;
    public String text;
    public int relation;
    
    private final String json;

    /**
     * name, uuid, txt, moredata and moredata's relation are required; only user_icon may be
     * absent, which gives "".
     */
    public FriendNotice(JSONObject json) throws JSONException {
        itemType = 11;
        this.json = json.toString();
        name = json.getString("name");
        uuid = json.getLong("uuid");
        text = json.getString("txt");
        JSONObject moredata = json.getJSONObject("moredata");
        userIcon = moredata.optString("user_icon");
        relation = moredata.getInt("relation");
    }

    @Override
    public String getJson() {
        return json;
    }
    
    @Override
    public String getText(Context context) {
        return text;
    }

}
