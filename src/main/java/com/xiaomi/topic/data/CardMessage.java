/*
 * Parses a card item with its text and a link name and URL from JSON, keeping the raw JSON text
 * for getJson; itemType is set to 6.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class CardMessage extends TopicDataItem {
    public String text;
    public String linkName;
    public String linkUrl;
    public String json;

    /**
     * "txt" and "moredata" are required and throw JSONException when absent; the link keys are
     * optional and default to "".
     */
    public CardMessage(JSONObject json) throws JSONException {
        this.json = json.toString();
        itemType = 6;
        text = json.getString("txt");
        JSONObject moredata = json.getJSONObject("moredata");
        linkName = moredata.optString("link_name");
        linkUrl = moredata.optString("link_url");
    }

    @Override
    public String getJson() {
        return json;
    }

    @Override
    public String getText(Context context) {
        return text;
    }

    public String getLinkName() {
        return linkName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
