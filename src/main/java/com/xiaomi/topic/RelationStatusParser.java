/*
 * Parses a relation reply into a RelationInfo from the "relation" and "block" fields of a JSON
 * object; parse is the JsonParser entry point.
 */
package com.xiaomi.topic;

import com.xiaomi.topic.data.RelationInfo;

import org.json.JSONException;
import org.json.JSONObject;

class RelationStatusParser implements JsonParser {

    final TopicApi owner;

    RelationStatusParser(TopicApi owner) {
        super();
        this.owner = owner;
    }

    /**
     * Unlike RelationQueryParser, "relation" is required and throws when missing; only "block" falls
     * back to 0.
     */
    public RelationInfo parseRelationStatus(String input) throws JSONException {
        JSONObject json = new JSONObject(input);
        // With input {"relation":2}, the result is RelationInfo(2, 0), because optInt gives 0 for
        // the missing "block".
        return new RelationInfo(json.getInt("relation"), json.optInt("block"));
    }

    @Override
    public Object parse(String str) throws JSONException {
        return parseRelationStatus(str);
    }
}
