/*
 * Holds one friend request parsed from JSON; username and nickname are required, while msg, icon
 * and referer default to "" when absent.
 */
package com.xiaomi.topic.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendRequestUser implements Serializable {
    public String username;
    public String nickname;
    public String msg;
    public String icon;
    public String referer;
    
    public FriendRequestUser(JSONObject json) throws JSONException {
        username = json.getString("username");
        nickname = json.getString("nickname");
        msg = json.optString("msg");
        icon = json.optString("icon");
        referer = json.optString("referer");
    }
}
