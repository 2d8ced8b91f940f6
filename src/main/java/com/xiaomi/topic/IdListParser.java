/*
 * Converts the required "list" array of plain numbers in a JSON object into a List of
 * RelationInfo, one per number, in array order; parse is the JsonParser entry point.
 */
package com.xiaomi.topic;

import java.util.ArrayList;
import java.util.List;

import com.xiaomi.topic.data.RelationInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class IdListParser implements JsonParser {

    final TopicApi owner;

    IdListParser(TopicApi owner) {
        super();
        this.owner = owner;
    }

    public List parseIdList(String input) throws JSONException {
        List resultList = new ArrayList();
        JSONArray jsonArray = new JSONObject(input).getJSONArray("list");
        for (int i = 0; i < jsonArray.length(); i++) {
            // getInt reads each element as an int, so an element such as "12" or 12.0 is coerced,
            // while a non-numeric one throws JSONException.
            long id = jsonArray.getInt(i);
            // The number becomes the first RelationInfo argument and the second is always 0 here.
            RelationInfo info = new RelationInfo((int) id, 0);
            resultList.add(info);
        }

        return resultList;
    }

    @Override
    public Object parse(String str) throws JSONException {
        return parseIdList(str);
    }
}
