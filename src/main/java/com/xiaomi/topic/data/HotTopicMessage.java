/*
 * Parses a hot-topic notification into a TopicDataItem of itemType 7. It keeps the raw JSON for
 * getJson and returns the "txt" field as its text. name, uuid, txt, moredata and thread_id are
 * required.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class HotTopicMessage extends TopicDataItem
{
    public long threadId;
    public String name;
    public long uuid;
    public String text;
    public long hotId;
    private final String rawJson;

    public HotTopicMessage(JSONObject jsonObject) throws JSONException
    {
        rawJson = jsonObject.toString();
        itemType = 7;
        name = jsonObject.getString("name");
        uuid = jsonObject.getLong("uuid");
        text = jsonObject.getString("txt");
        JSONObject json = jsonObject.getJSONObject("moredata");
        // "hot_id" is preferred, with "hotid" as the fallback. With neither present, optLong
        // yields 0. For example, {"hotid": 42} gives 42.
        if (json.has("hot_id"))
        {
            hotId = json.getLong("hot_id");
        }
        else 
        {
            hotId = json.optLong("hotid");
        }
        threadId = json.getLong("thread_id");
    }

    @Override
    public String getJson()
    {
        return rawJson;
    }

    @Override
    public String getText(Context context)
    {
        return text;
    }
}
