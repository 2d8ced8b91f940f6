/*
 * Turns the "list" array inside a JSON object into Fan objects, one per element in order. A
 * missing "list" key or an element that is not an object throws JSONException.
 */
package com.xiaomi.topic;

import com.xiaomi.topic.data.Fan;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FanListParser
        implements JsonParser {
    FanListParser(TopicApi tapi) {
        client = tapi;
    }

    public List parseFans(String s)
            throws JSONException {
        ArrayList arraylist = new ArrayList();
        JSONObject jsonobject = new JSONObject(s);
        JSONArray jsonarray = jsonobject.getJSONArray("list");
        for (int i = 0; i < jsonarray.length(); i++) {
            arraylist.add(new Fan(jsonarray.getJSONObject(i)));
        }

        return arraylist;
    }

    @Override
    public Object parse(String s)
            throws JSONException {
        return parseFans(s);
    }

    final TopicApi client;
}
