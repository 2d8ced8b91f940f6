/*
 * Holds one comment: id, time, author, text, flex, status, like count, marks and an optional voice
 * attachment. A comment is built either locally, with an optional recording, or from a server JSON
 * object.
 */
package com.xiaomi.topic.data;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.network.FileUploader;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment implements Serializable {
    public long commentId;
    public long createTime;
    public String content;
    public String flex;
    public int status;
    public int likeCount;
    private int marks;
    public VoiceInfo extra;
    public BuddyInfo user;
    
    /**
     * Builds a text-only comment with no uploader, so no voice attachment.
     */
    public Comment(long cid, long time, BuddyInfo fromInfo, String text, String flex) {
        this(cid, time, fromInfo, text, flex, null, 0, null);
    }
    
    public Comment(long cid, long time, BuddyInfo fromInfo, String text, String flex, FileUploader mediaUploader, int duration, String targetPath) {
        this.commentId = cid;
        this.createTime = time;
        this.user = fromInfo;
        this.content = text;
        this.flex = flex;
        // The voice attachment is created only when an uploader is given. It must run after
        // commentId is assigned, because cacheKey reads it.
        if (mediaUploader != null) {
            extra = VoiceInfo.createFromRecording(cacheKey(), mediaUploader, duration, targetPath);
        }
    }
    
    public Comment(JSONObject json) throws JSONException {
        commentId = json.getLong("commentId");
        content = json.getString("content");
        // When "extra" yields a VoiceInfo, the text content is blanked.
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            extra = VoiceInfo.fromJson(cacheKey(), extraJson);
            if (extra != null) {
                content = "";
            }
        }
        
        // Shifts server time onto the local clock. For example, 10000 with an offset of 200 gives
        // 9800.
        createTime = json.getLong("createTime") - CommonApplication.localServerOffset;
        String nickName = json.getString("nickName");
        String icon = json.getString("icon");
        long uuid = json.getLong("uuid");
        user = new BuddyInfo(uuid, nickName, icon, null, null,
                1);
        // These optional fields default to 0 or "" when they are missing.
        status = json.optInt("status");
        flex = json.optString("flex");
        likeCount = json.optInt("likeCnt");
        marks = json.optInt("marks");
    }
    
    /**
     * The key depends on commentId, so it is only meaningful once the id has been set.
     */
    private String cacheKey() {
        return Comment.class.getName() + "_" + commentId;
    }
    
}
