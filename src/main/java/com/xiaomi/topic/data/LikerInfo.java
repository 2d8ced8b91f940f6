/*
 * Holds one liker's id, nickname, icon url and like time, read from JSON; all four keys are
 * required, so a missing one throws JSONException.
 */
package com.xiaomi.topic.data;

import org.json.JSONException;
import org.json.JSONObject;

public class LikerInfo {

    public long userId;

    public String nickname;

    public String iconUrl;

    public long likedTime;

    public LikerInfo(JSONObject json) throws JSONException {
        this.userId = json.getLong("likerId");
        this.nickname = json.getString("likerNickname");
        this.iconUrl = json.getString("likerIcon");
        this.likedTime = json.getLong("createdTime");
    }
}
