/*
 * Reads two required integer counts from a JSON object and returns them as an int array; parse
 * forwards JsonParser calls here.
 */
package com.xiaomi.topic;

import org.json.JSONException;
import org.json.JSONObject;

class FriendCountParser implements JsonParser {

    final TopicApi owner;

    FriendCountParser(TopicApi owner) {
        super();
        this.owner = owner;
    }

    public int[] parseFriendCounts(String input) throws JSONException {
        JSONObject json = new JSONObject(input);
        // Order matters to callers: index 0 is "friend" and index 1 is "follow"; either key
        // missing throws JSONException.
        return new int[] {
                json.getInt("friend"), json.getInt("follow")
        };
    }

    @Override
    public Object parse(String str) throws JSONException {
        return parseFriendCounts(str);
    }
}
