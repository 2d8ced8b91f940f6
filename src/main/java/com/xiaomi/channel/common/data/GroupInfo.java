/*
 * Models a chat group read from server JSON. The JSON constructor sets defaults and then calls
 * parseJson. parseJson takes the parsed JSONObject from a static 25-entry LruCache keyed by the
 * raw text, so equal strings share one parse across all instances. It then copies each field,
 * normalizing the id through setFileName and decoding icons, privileges and members from nested
 * forms. An error part way through is logged and ends the parse: fields already copied keep their
 * new values and the rest keep their old ones.
 */
package com.xiaomi.channel.common.data;

import android.text.TextUtils;

import com.xiaomi.channel.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfo {
    // parsed JSON objects keyed by their source text
    private static android.support.v4.util.LruCache cache = new android.support.v4.util.LruCache(25);
    /**
     * Only ever assigned "" or through setFileName, so a non-empty id always ends in ".muc".
     */
    private String groupId;

    private String ownerId;

    private String groupName;

    private String groupIcon;

    private long createTime;

    private String description;

    private int groupLevel;

    private int groupStatus;

    private String groupAnnounce;

    private int groupCategory;

    private double longitude;

    private double latitude;

    private String locationInfo;

    /**
     * After a parse, holds MucMember objects with role 3 or higher and no repeated member id.
     */
    private List members;

    private int memberCount;

    private int myRole;

    private String nick;

    private String ownerName;

    private int acceptMsg;

    private String groupTypeStr;

    /**
     * Integer privilege codes, filled from either a comma string or an array.
     */
    private List privs;

    private long lastModifyTime;

    private long lastMsgSeq;

    private long readSeq;

    private long unusedTime;
    private List groupIcons;
    private String verifiedOrg;
    private String verifiedEmailDomain;
    private String verifyingEmailDomains;
    private int memberLimit;
    private boolean announceUnread;

    public GroupInfo() {
        groupId = "";
        ownerId = "";
        groupName = "";
        groupIcon = "";
        createTime = 0L;
        description = "";
        groupLevel = 0;
        groupStatus = 0;
        groupAnnounce = "";
        groupCategory = -1;
        longitude = 0.0D;
        latitude = 0.0D;
        locationInfo = "";
        members = new ArrayList();
        memberCount = 0;
        myRole = 0;
        nick = "";
        ownerName = "";
        acceptMsg = 201;
        groupTypeStr = "";
        privs = new ArrayList();
        lastModifyTime = 0L;
        lastMsgSeq = 0L;
        // Starts at -1 and changes only when the JSON carries a readSeq key.
        readSeq = -1L;
        unusedTime = 0L;
        groupIcons = new ArrayList();
        verifiedOrg = "";
        verifiedEmailDomain = "";
        verifyingEmailDomains = "";
        memberLimit = 100;
        announceUnread = false;
        members = new ArrayList();
    }

    public GroupInfo(String groupJson) {
        this();
        parseJson(groupJson, false);
    }

    /**
     * Appends ".muc" only when missing: "123" becomes "123.muc", "123.muc" is kept, and null or ""
     * is stored unchanged.
     */
    public void setFileName(String id) {
        if ((!TextUtils.isEmpty(id)) && (!id.endsWith(".muc"))) {
            id = id + ".muc";
        }
        groupId = id;
    }

    public void parseJson(String groupJson, boolean flag) {
        try {
            // LruCache.get throws NullPointerException for a null key, which the catch at the end
            // turns into a logged no-op.
            JSONObject json = (JSONObject) cache.get(groupJson);
            if (json == null) {
                json = new JSONObject(groupJson);
                cache.put(groupJson, json);
            }
            if (json == null)
                return;
            // getString throws if groupId is absent; because this is the first assignment, the
            // object is left entirely unchanged.
            setFileName(json.getString("groupId"));
            if (TextUtils.isEmpty(groupId))
                LogUtils.error("groupId is Empty!");
            ownerId = json.optString("ownerId", "");
            groupName = json.optString("groupName", "");
            groupIcon = json.optString("groupIcon", "");
            // groupIcon is read as a JSON array of objects with a "url" key. If it is not an
            // array, the exception fires before clear() and groupIcons keeps its old list. A
            // non-object element stops the loop and leaves the URLs gathered so far.
            if (!TextUtils.isEmpty(groupIcon)) {
                try {
                    JSONArray iconArray = new JSONArray(groupIcon);
                    groupIcons.clear();
                    if (iconArray != null) {
                        int iconCount = iconArray.length();
                        for (int j = 0; j < iconCount; j++) {
                            JSONObject iconJson = iconArray.getJSONObject(j);
                            if ((iconJson == null) || (!iconJson.has("url")))
                                continue;
                            String url = iconJson.getString("url");
                            groupIcons.add(url);
                        }
                    }
                } catch (JSONException ignored) {
                }
            }
            createTime = json.optLong("createTime", 0L);
            description = json.optString("description", "");
            groupLevel = json.optInt("groupLevel", 0);
            groupStatus = json.optInt("groupStatus", 0);
            // A missing key gives 0 here, while a freshly constructed object holds -1.
            groupCategory = json.optInt("groupCategory", 0);
            longitude = json.optDouble("longitude", 0.0D);
            latitude = json.optDouble("latitude", 0.0D);
            locationInfo = json.optString("locationInfo", "");
            memberCount = json.optInt("groupMemberCount", 0);
            myRole = json.optInt("myRole", 0);
            nick = json.optString("nick", "");
            ownerName = json.optString("ownerName", "");
            // A missing key gives 0, not the constructor's 201.
            acceptMsg = json.optInt("isAcceptMsg", 0);
            memberLimit = json.optInt("groupMemberLimit", 0);
            lastModifyTime = json.optLong("lastModifyTime", 0L);

            // The comma form wins over myPrivisList. "1,3,3,x" gives [1, 3], and the bad "x" is
            // logged. A string of only commas splits to an empty array, so privs is left as it
            // was.
            String privsLine = json.optString("privs");
            if (!TextUtils.isEmpty(privsLine)) {
                String[] privsTags = privsLine.split(",");
                if ((privsTags != null) && (privsTags.length > 0))
                    privs.clear();
                if ((privsTags != null) && (privsTags.length > 0)) {
                    for (String tag : privsTags) {
                        try {
                            int value = Integer.parseInt(tag);
                            if (!privs.contains(Integer.valueOf(value)))
                                privs.add(Integer.valueOf(value));
                        } catch (NumberFormatException ex) {
                            LogUtils.error(ex);
                        }
                    }
                }
            } else {
                // Array form: no de-duplication here, optInt turns non-numeric entries into 0, and
                // an empty array keeps the old privs.
                JSONArray privsArray = json.optJSONArray("myPrivisList");
                if (privsArray != null) {
                    int j = privsArray.length();
                    if (j > 0)
                        privs.clear();
                    if (j > 0)
                        for (int i = 0; i < j; i++)
                            privs.add(Integer.valueOf(privsArray.optInt(i)));
                }
            }
            groupTypeStr = json.optString("groupTypeStr", "");
            announceUnread = json.optBoolean("isGroupAnnounceUnread", false);

            // announceUnread is first taken from the JSON and then forced true when a non-empty
            // announcement differs from the one already held. On a new object (groupAnnounce "")
            // any non-empty announcement counts as unread; reparsing the same text leaves the JSON
            // value.
            String announce = json.optString("groupAnnounce", "");
            if (!TextUtils.isEmpty(announce) && !announce.equals(groupAnnounce)) {
                announceUnread = true;
            }
            groupAnnounce = announce;
            // Both sequence numbers are overwritten only when their key is present; a non-numeric
            // value throws and ends the parse.
            if (json.has("lastMsgSeq")) {
                lastMsgSeq = json.getLong("lastMsgSeq");
            }
            if (json.has("readSeq")) {
                readSeq = json.getLong("readSeq");
            }
            // optString without a fallback yields "" for a missing key.
            verifiedOrg = json.optString("groupVerifiedOrg");
            verifiedEmailDomain = json.optString("groupVerifiedEmailDomain");
            verifyingEmailDomains = json.optString("groupVerifyingEmailDomains");

            // Each entry's string is parsed into a MucMember, and only members with role 3 or
            // higher are kept. The first occurrence of an id wins: with ids a, b, a at roles 3, 1,
            // 4, only the first a is kept. A missing memberList leaves members unchanged.
            JSONArray memberArray = json.optJSONArray("memberList");
            if (memberArray != null) {
                int memberBount = memberArray.length();
                members.clear();
                HashSet memberIds = new HashSet();
                for (int j = 0; j < memberBount; j++) {
                    String memberStr = memberArray.optString(j);
                    MucMember member = new MucMember(memberStr);
                    if ((member.getRole() >= 3) && (!memberIds.contains(member.getMemberId()))) {
                        members.add(member);
                        memberIds.add(member.getMemberId());
                    }
                }
                return;
            }
        } catch (JSONException ex) {
            LogUtils.error(ex);
            return;
        } catch (NullPointerException ex) {
            LogUtils.error(ex);
            return;
        }
    }

}
