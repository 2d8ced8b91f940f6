/*
 * Topic metadata parsed from server JSON, keeping the source string for toString. The JSON
 * constructor requires most fields and throws JSONException when one is missing, while the unread
 * count, manager count and canManage fall back to defaults. Friendly topics are built with only
 * id, name and icon. Equality and hashing use only id.
 */
package com.xiaomi.topic.data;

import com.xiaomi.channel.common.CommonApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TopicInfo implements Serializable {

    public long categoryId;
    public List<TopicInfo> friendlyInfos;
    public String introduction;
    public String addressDesc;

    public int threadCount;
    public long createTime;
    public long points;
    public boolean involved = false;
    public int dottedFlags;
    public int involvedCount;
    public int distance;
    public long id;
    public String name;
    public BuddyInfo creator;

    public int unreadThreadCount;
    public int managerCount;
    public boolean canManage;

    public String icon;

    public String json;

    public TopicInfo(JSONObject object) throws JSONException {
        json = object.toString();
        id = object.getLong("id");
        categoryId = object.getLong("categoryId");
        introduction = object.getString("introduction");
        addressDesc = object.getString("addressDesc");
        threadCount = object.getInt("threadCnt");
        name = object.getString("name");
        // Stored after subtracting CommonApplication.localServerOffset from the server value.
        createTime = object.getLong("createTime") - CommonApplication.localServerOffset;
        points = object.getLong("points");
        dottedFlags = object.getInt("dotted");
        involvedCount = object.getInt("involvedCnt");
        distance = object.getInt("distance");
        involved = object.getBoolean("involved");
        unreadThreadCount = object.optInt("unreadThreadCnt");

        // The creator comes from three flat fields, createrId, createrName and createrAvatar, all
        // required.
        creator = new BuddyInfo(object.getInt("createrId"), object.getString("createrName"),
                object.getString("createrAvatar"));

        managerCount = object.optInt("managerCnt");
        canManage = object.optBoolean("canManage");

        icon = object.getString("icon");

        friendlyInfos = new ArrayList<TopicInfo>();
        JSONArray jsonArray = object.optJSONArray("friendlyInfos");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject friendlyObj = jsonArray.getJSONObject(i);

                // Each friendly entry must carry id, name and icon; its json stays null, so its
                // toString returns null.
                friendlyInfos.add(new TopicInfo(friendlyObj.getLong("id"), friendlyObj
                        .getString("name"), friendlyObj.getString("icon")));
            }
        }
    }

    /**
     * Only json is set and id stays 0, so all objects built this way are equal to one another.
     */
    public TopicInfo(String json) {
        this.json = json;
    }

    public TopicInfo(long id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.json = null;
        this.icon = icon;
    }

    /**
     * True when bit value 4 of dottedFlags is set; for example, flags 0x84 pass both this test and
     * the 0x80 test.
     */
    public boolean hasDottedBit4() {
        return (dottedFlags & 4) > 0;
    }

    public boolean hasDottedBit80() {
        return (dottedFlags & 0x80) > 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TopicInfo ? ((TopicInfo) o).id == id : false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its two halves and adds a constant, staying
        // consistent with equals.
        return 17 * 37 + (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return json;
    }

}
