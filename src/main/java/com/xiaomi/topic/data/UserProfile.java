/*
 * Extends BuddyInfo with relation, signature, role and the source JSON. Each construction path
 * fills a different subset of these fields. toString returns the stored JSON, which is null unless
 * the profile was built from JSON.
 */
package com.xiaomi.topic.data;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends BuddyInfo
{
    public RelationInfo relation;
    public String signature;
    public int role;

    public String json;

    public UserProfile(long uuid, String name, String avatar, String sex, String more, int stateType,
            RelationInfo relationInfo, String signature)
    {
        super(uuid, name, avatar, sex, more, stateType);
        relation = relationInfo;
        this.signature = signature;
    }

    /**
     * Copies the base fields from an existing BuddyInfo. signature, role and json are left at
     * their defaults.
     */
    public UserProfile(BuddyInfo info, RelationInfo relationInfo)
    {
        super(info.userId, info.userName, info.userAvatar, info.userSex, info.userAddress, info.status);
        relation = relationInfo;
    }

    /**
     * BuddyInfo parses the base fields. relation, block and role default to 0, and signature is
     * not read here.
     */
    public UserProfile(JSONObject jsonObject)
    {
        super(jsonObject);
        relation = new RelationInfo(jsonObject.optInt("relation"), jsonObject.optInt("block"));
        role = jsonObject.optInt("role");
        json = jsonObject.toString();
    }

    /**
     * Requires userId, name, icon, sex and signature, and throws JSONException when any is
     * missing. The address-like argument is passed as null, the state type is fixed at 1, and role
     * stays 0.
     */
    public static UserProfile fromJson(JSONObject jsonObject) throws JSONException
    {
        UserProfile rtn = new UserProfile(jsonObject.getLong("userId"), jsonObject.getString("name"),
                jsonObject.getString("icon"), jsonObject.getString("sex"), null,
                1, new RelationInfo(jsonObject.optInt("relation"), jsonObject.optInt("block")),
                jsonObject.getString("signature"));
        rtn.json = jsonObject.toString();
        return rtn;
    }

    @Override
    public String toString()
    {
        return json;
    }
}
