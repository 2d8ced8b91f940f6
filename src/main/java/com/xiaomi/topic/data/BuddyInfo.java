/*
 * Holds a user's id, name, avatar, location, gender and status, built either from given values or
 * from a JSON object, and is Serializable so it can be stored or passed as a whole. Only the JSON
 * constructor sets hotId.
 */
package com.xiaomi.topic.data;

import java.io.Serializable;

import org.json.JSONObject;

public class BuddyInfo implements Serializable {
    
    public long userId;
    public String userName;
    public String userAvatar;
    public String userAddress;
    public String userSex;
    public int status;
    public long hotId;

    
    /**
     * Shorthand for a user with gender "U", no location and status 1.
     */
    public BuddyInfo(long userId, String userName, String userAvatar) {
        this(userId, userName, userAvatar, "U", null, 1);
    }
    
    public BuddyInfo(long userId, String userName, String userAvatar, String gender, String location, int status) {
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.userSex = gender;
        this.userAddress = location;
        this.status = status;
    }
    
    /**
     * Every key is optional here: a missing number becomes 0 and a missing string becomes "".
     */
    public BuddyInfo(JSONObject jsonObject) {
        userId = jsonObject.optLong("userId");
        userName = jsonObject.optString("userName");
        userAvatar = jsonObject.optString("userAvatar");
        userAddress = jsonObject.optString("userAddress");
        userSex = jsonObject.optString("userSex");
        status = jsonObject.optInt("status");
        hotId = jsonObject.optLong("hotId");
    }
}
