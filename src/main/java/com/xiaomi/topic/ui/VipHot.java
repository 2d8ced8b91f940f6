/*
 * Holds one VIP and hot-list pairing: names, ids and the hot icon URL. fromJson reads each field
 * with opt getters, so a missing key becomes 0 or an empty string instead of throwing.
 */
package com.xiaomi.topic.ui;

import org.json.JSONObject;

public class VipHot {
    String vipName;
    String hotName;
    String hotIcon;
    long vipId;
    long hotId;

    public VipHot(long hotId, String vipName, String hotName, long vipId, String hotIcon) {
        this.hotId = hotId;
        this.vipName = vipName;
        this.hotName = hotName;
        this.vipId = vipId;
        this.hotIcon = hotIcon;
    }

    public static VipHot fromJson(JSONObject json) {
        VipHot vipHot = new VipHot(json.optLong("hotId"), json.optString("vipName"), json
                .optString("hotName"), json.optLong("vipId"), json.optString("hotIcon"));
        return vipHot;
    }
}
