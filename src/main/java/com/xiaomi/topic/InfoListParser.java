/*
 * Turns a top-level JSON array into TopicInfo objects, one per element in order. Any malformed
 * element throws JSONException and drops the result.
 */
package com.xiaomi.topic;

import com.xiaomi.topic.data.TopicInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class InfoListParser
        implements JsonParser {
    InfoListParser(TopicApi tapi) {
        client = tapi;
    }

    public List parseInfos(String s)
            throws JSONException {
        ArrayList arraylist = new ArrayList();
        JSONArray jsonarray = new JSONArray(s);
        int i = jsonarray.length();
        for (int j = 0; j < i; j++) {
            arraylist.add(new TopicInfo(jsonarray.getJSONObject(j)));
        }

        return arraylist;
    }

    @Override
    public Object parse(String s)
            throws JSONException {
        return parseInfos(s);
    }

    final TopicApi client;
}
