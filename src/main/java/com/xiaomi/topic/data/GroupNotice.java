/*
 * Parses a group notice with the sender's uuid, name and text, plus an icon and a hot id from
 * moredata; itemType is 12 and the raw JSON is kept.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupNotice extends TopicDataItem {
    public long uuid;
    public long hotId;
    public String name;
    public String text;
    public String userIcon;
    
    private final String json;

    /**
     * Only user_icon is optional; a missing hot_id or any other key throws JSONException.
     */
    public GroupNotice(JSONObject json) throws JSONException {
        itemType = 12;
        this.json = json.toString();
        uuid = json.getLong("uuid");
        name = json.getString("name");
        text = json.getString("txt");
        JSONObject moredata = json.getJSONObject("moredata");
        userIcon = moredata.optString("user_icon");
        hotId = moredata.getLong("hot_id");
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
