/*
 * Reads a relation code and a block value from a reply into a RelationInfo and exposes it through
 * JsonParser.parse as an Object.
 */
package com.xiaomi.topic;

import com.xiaomi.topic.data.RelationInfo;

import org.json.JSONException;
import org.json.JSONObject;

class RelationQueryParser implements JsonParser {

    final TopicApi owner;

    RelationQueryParser(TopicApi owner) {
        super();
        this.owner = owner;
    }

    /**
     * Both fields are optional here: a missing "relation" or "block" key becomes 0 instead of
     * throwing.
     */
    public RelationInfo parseRelation(String input) throws JSONException {
        // Malformed text still throws JSONException; only missing keys are tolerated.
        JSONObject jo = new JSONObject(input);
        return new RelationInfo(jo.optInt("relation"), jo.optInt("block"));
    }

    @Override
    public Object parse(String str) throws JSONException {
        return parseRelation(str);
    }
}
