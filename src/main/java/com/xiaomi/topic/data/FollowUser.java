/*
 * A UserProfile with a timestamp, built from JSON whose keys userId, name, icon, sex and ts are
 * all required.
 */
package com.xiaomi.topic.data;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowUser extends UserProfile {

    public long timestamp;

    public FollowUser(long uuid, String nickname, String portrait, String gender,
                String location, int followStatus, long timestamp) {
        // The relation is always RelationInfo(0, 1); fromJson also passes a null location and
        // follow status 1.
        super(uuid, nickname, portrait, gender, location, followStatus,
                new RelationInfo(0, 1), null);
        this.timestamp = timestamp;
    }

    public static FollowUser fromJson(JSONObject json) throws JSONException {
        FollowUser fu = new FollowUser(json.getLong("userId"),
                json.getString("name"),
                json.getString("icon"),
                json.getString("sex"),
                null,
                1,
                json.getLong("ts"));
        // The raw text is set after construction because the constructor does not take it.
        fu.json = json.toString();
        return fu;
    }

}
