/*
 * Reads the required "hotVips" array of a JSON object into a List of VipHot values made by
 * VipHot.fromJson; parse is the JsonParser entry point.
 */
package com.xiaomi.topic;

import java.util.ArrayList;
import java.util.List;

import com.xiaomi.topic.ui.VipHot;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class VipListParser implements JsonParser {

    final TopicApi owner;

    VipListParser(TopicApi owner) {
        super();
        this.owner = owner;
    }

    public List parseHotVips(String input) throws JSONException {
        List hots = new ArrayList();
        // Any other fields of the reply are ignored, and a missing "hotVips" throws JSONException
        // instead of returning an empty list.
        JSONArray feed = new JSONObject(input).getJSONArray("hotVips");
        for (int i = 0; i < feed.length(); i++) {
            hots.add(VipHot.fromJson(feed.getJSONObject(i)));
        }
        return hots;
    }

    @Override
    public Object parse(String str) throws JSONException {
        return parseHotVips(str);
    }
}
