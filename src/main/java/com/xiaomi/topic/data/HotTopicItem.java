/*
 * Builds a serializable topic item from JSON and keeps the raw string for getJson. Text comes from
 * txt and the rest from the nested moredata object. Both the id and the name accept two keys:
 * hotid or hot_id, and hot_name or name. A missing txt, moredata or name throws JSONException. A
 * missing id becomes 0 through optLong, and missing link fields become empty strings through
 * optString.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class HotTopicItem extends TopicDataItem {
    private final String rawJson;    
    public final long hotId;
    public String hotName;
    public String text;
    public String linkName;
    public String linkUrl;
    
    public HotTopicItem(JSONObject jso) throws JSONException {
        rawJson = jso.toString();
        text = jso.getString("txt");
        JSONObject moredata = jso.getJSONObject("moredata");
        if (moredata.has("hotid")) {
            hotId = moredata.getLong("hotid");
        } else {
            hotId = moredata.optLong("hot_id");
        }

        if (moredata.has("hot_name")) {
            hotName = moredata.getString("hot_name");
        } else {
            hotName = moredata.getString("name");
        }

        linkName = moredata.optString("link_name");
        linkUrl = moredata.optString("link_url");
        
        // deleted topics get their own item type
        if (moredata.optBoolean("delete")) {
            itemType = 14;
        } else {
            itemType = 4;
        }
        
    }

    @Override
    public String getJson() {
        return rawJson;
    }

    @Override
    public String getText(Context context) {
        return text;
    }

    public String getLinkName() {
        return this.linkName;
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }
}
