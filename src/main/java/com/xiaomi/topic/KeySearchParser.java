/*
 * Turns a topic search reply into a TopicSearchResult that holds an optional exact match and the
 * similar topics, for callers that go through the JsonParser interface.
 */
package com.xiaomi.topic;

import com.xiaomi.topic.data.TopicInfo;
import com.xiaomi.topic.ui.TopicSearchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class KeySearchParser implements JsonParser {

    final TopicApi owner;

    KeySearchParser(TopicApi owner) {
        super();
        this.owner = owner;
    }

    /**
     * "hit" is optional and duplicateTopic keeps its default when absent; "list" is required, and
     * its entries are appended to similarTopics in order.
     */
    public TopicSearchResult parseHitList(String input) throws JSONException {
        TopicSearchResult result = new TopicSearchResult();

        JSONObject json = new JSONObject(input);
        if (json.has("hit")) {
            result.duplicateTopic = new TopicInfo(json.getJSONObject("hit"));
        }

        JSONArray jsonArray = json.getJSONArray("list");
        // An empty list adds nothing to similarTopics; three entries add three TopicInfo objects
        // in reply order.
        for (int i = 0; i < jsonArray.length(); i++) {
            // An entry that is not an object throws JSONException, and the partly filled result is
            // dropped.
            TopicInfo topic = new TopicInfo(jsonArray.getJSONObject(i));
            result.similarTopics.add(topic);
        }
        return result;
    }

    @Override
    public Object parse(String str) throws JSONException {
        return parseHitList(str);
    }
}
