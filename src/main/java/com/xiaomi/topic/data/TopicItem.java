/*
 * Parses a topic item from JSON using the same keys and fallbacks as the hot topic item: txt plus
 * moredata, hotid or hot_id, and hot_name or name. Unlike that item, it always uses type 13 and
 * ignores any delete flag. Missing required keys throw JSONException, and missing link fields
 * become empty strings.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicItem extends TopicDataItem {
    private final String rawJson;    
    public final long hotId;
    public String hotName;
    public String text;
    public String linkName;
    public String linkUrl;
    
    public TopicItem(JSONObject jso) throws JSONException {
        rawJson = jso.toString();
        // The type is fixed before parsing, so it is already set even if parsing throws later.
        itemType = 13;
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
