/*
 * Plain text item parsed from JSON: the constructor keeps the full JSON string for getJson, sets
 * item type 5 and reads the required txt field, throwing JSONException when it is missing.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class TextContent extends TopicDataItem {

    public String text;

    private final String rawJson;

    public TextContent(JSONObject obj) throws JSONException {
        rawJson = obj.toString();
        itemType = 5;
        text = obj.getString("txt");
    }

    @Override
    public String getJson() {
        return rawJson;
    }

    @Override
    public String getText(Context context) {
        return text;
    }
    
}
