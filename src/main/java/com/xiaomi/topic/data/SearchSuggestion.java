/*
 * Holds one search suggestion parsed from JSON, keeping the whole object as a string for getJson.
 * The name, uuid, txt and moredata.hot_id keys are required and throw JSONException when missing.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchSuggestion extends TopicDataItem {

    public String name;

    public long uuid;

    public String text;

    public long hotId;

    private final String json;

    public SearchSuggestion(JSONObject json) throws JSONException {
        this.json = json.toString();
        // item type of a search suggestion
        itemType = 8;
        name = json.getString("name");
        uuid = json.getLong("uuid");
        text = json.getString("txt");
        hotId = json.getJSONObject("moredata").getLong("hot_id");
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
