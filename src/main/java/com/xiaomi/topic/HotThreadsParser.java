/*
 * Fills one HotThreads from a JSON object. The total comes from the nested "cnt" object, and the
 * threads are TopicInfo objects built from the "info" array.
 */
package com.xiaomi.topic;

import com.xiaomi.topic.data.HotThreads;
import com.xiaomi.topic.data.TopicInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HotThreadsParser
        implements JsonParser {
    HotThreadsParser(TopicApi tapi) {
        client = tapi;
    }

    public HotThreads parseHotThreads(String s)
            throws JSONException {
        HotThreads hotthreads = new HotThreads();
        JSONObject jsonobject = new JSONObject(s);
        JSONObject jsonobject1 = jsonobject.getJSONObject("cnt");
        // The total is read from cnt.hotCnt and is not taken from the length of "info", so it can
        // differ from threads.size().
        hotthreads.total = jsonobject1.getInt("hotCnt");
        JSONArray jsonarray = jsonobject.getJSONArray("info");
        int i = jsonarray.length();
        for (int j = 0; j < i; j++) {
            hotthreads.threads.add(new TopicInfo(jsonarray.getJSONObject(j)));
        }

        return hotthreads;
    }

    @Override
    public Object parse(String s)
            throws JSONException {
        return parseHotThreads(s);
    }

    final TopicApi client;
}
