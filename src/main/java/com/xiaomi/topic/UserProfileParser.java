/*
 * Parses reply text into a JSON object and hands it to UserProfile.fromJson; text that is not a
 * JSON object throws JSONException.
 */
package com.xiaomi.topic;

import com.xiaomi.topic.data.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

class UserProfileParser implements JsonParser {
    final TopicApi owner;

    UserProfileParser(TopicApi owner) {
        this.owner = owner;
    }

    @Override
    public Object parse(String str) throws JSONException {
        return UserProfile.fromJson(new JSONObject(str));
    }
}
