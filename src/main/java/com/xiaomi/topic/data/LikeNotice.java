/*
 * Parses a like notice with the liker's name, uuid and icon, plus the liked post, which is read
 * from the same moredata object; itemType is 10.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import com.xiaomi.topic.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeNotice extends TopicDataItem {
    public String name;
    public long uuid;
    public String userIcon;
    public Topic topic;

    private final String rawJson;

    public LikeNotice(JSONObject json) throws JSONException {
        this.rawJson = json.toString();
        itemType = 10;
        name = json.getString("name");
        uuid = json.getLong("uuid");
        JSONObject moredata = json.getJSONObject("moredata");
        userIcon = moredata.optString("user_icon");
        topic = new Topic(moredata, false);
    }

    @Override
    public String getJson() {
        return rawJson;
    }

    @Override
    public String getText(Context context) {
        // The like message resource, filled in with the liker's name.
        return context.getString(R.string.sb_zan_your_post, name);
    }
}
