/*
 * Parses a fan entry holding the nested thread, creation time, icon, text and picture size, and
 * optionally keeps the raw JSON.
 */
package com.xiaomi.topic.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Fan {
    public Topic thread;
    public long createdTime;
    public String userIcon;
    public int picWidth = 300;
    public int picHeight = 400;
    public String text;
    public String json;
    public Fan(JSONObject json) throws JSONException {
        this(json, true);
    }
    
    /**
     * keepJsonText is also passed to the nested Topic; when it is false the json field stays null.
     */
    public Fan(JSONObject json, boolean keepJsonText) throws JSONException {
        if (keepJsonText) {
            this.json = json.toString();
        }
        JSONObject oriArticle = json.getJSONObject("threadContent");
        thread = new Topic(oriArticle, keepJsonText);
        createdTime = json.getLong("createdTime");
        userIcon = json.getString("userIcon");
        picWidth = json.optInt("picWidth");
        picHeight = json.optInt("picHeight");
        text = json.optString("txt");
        // optInt yields 0 for a missing or zero size, so both dimensions fall back to 300 by 400,
        // the same values as the field defaults.
        if(picWidth == 0)
            picWidth = 300;
        if(picHeight == 0)
            picHeight = 400;
    }
}
