/*
 * Reads a hot topic's id and name. Both keys are required, and a missing one throws JSONException.
 */
package com.xiaomi.topic.data;

import org.json.JSONException;
import org.json.JSONObject;

public class HotTopic
{
    public long hotId;
    public String hotName;

    public HotTopic(JSONObject jsonObject) throws JSONException
    {
        hotId = jsonObject.getLong("hotId");
        hotName = jsonObject.getString("hotName");
    }
}
