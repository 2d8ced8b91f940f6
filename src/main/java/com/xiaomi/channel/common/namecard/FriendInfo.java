/*
 * One friend read from JSON: a missing nickname throws JSONException, while a missing username or
 * icon becomes an empty string.
 */
package com.xiaomi.channel.common.namecard;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendInfo
{
  public String username;
  public String icon;
  public String nickname;

  public FriendInfo(JSONObject json) throws JSONException
  {
    username = json.optString("username");
    nickname = json.getString("nickname");
    icon = json.optString("icon");
  }
}
