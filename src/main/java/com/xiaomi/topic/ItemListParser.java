/*
 * Builds a List of LikerInfo from the required "list" array of a JSON object, handing each
 * element's JSONObject to the LikerInfo constructor; parse lets JsonParser callers use it.
 */
package com.xiaomi.topic;

import java.util.ArrayList;
import java.util.List;

import com.xiaomi.topic.data.LikerInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ItemListParser implements JsonParser {

    final TopicApi owner;

    ItemListParser(TopicApi owner) {
        super();
        this.owner = owner;
    }

    public List parseItemList(String input) throws JSONException {
        List likers = new ArrayList();
        // Missing "list", or any element that is not a JSON object, throws JSONException and
        // discards what was built so far.
        JSONArray jsonArray = new JSONObject(input).getJSONArray("list");
        for (int i = 0; i < jsonArray.length(); i++) {
            LikerInfo info = new LikerInfo(jsonArray.getJSONObject(i));
            likers.add(info);
        }
        return likers;
    }

    @Override
    public Object parse(String str) throws JSONException {
        return parseItemList(str);
    }
}
