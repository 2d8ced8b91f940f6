/*
 * Models one posted topic parsed from a server JSON object. The constructor reads the top-level
 * counters, flags and creator, then parseContext decodes the nested contextHolder string into
 * text, likers and media fields. The flags int is shared state: setMarked and isMarked use bit 1,
 * setLocked and isLocked use 0x20, and the constructor copies bits 4 and 8 into pinned and
 * digested.
 */
package com.xiaomi.topic.data;

import android.text.TextUtils;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.lyrics.KgeSong;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Topic implements Serializable {
    /**
     * isSupportedType accepts only these type values and returns false for any other.
     */
    public static final int SUPPORTED_TYPES[] = {
            0, 1, 2, 3, 4, 5, 9, 10
    };

    public String mimeType;
    public String text;
    public VoiceInfo audio;
    public PostInfo picture;
    public KgeSong kgeMedia;

    public long sourceHotId;
    public long sourceThreadId;
    public int sourceType;

    public ArrayList<Comment> comments = new ArrayList<Comment>();
    public String rawJson;
    public long hotId;
    public long topicId;
    public String hotspotName;
    public int type;
    public int commentCount;
    public int shareCount;
    public int likeCount;
    public long createTime;
    public long updateTime;
    public long likeTime;
    public long digestTime;
    public int flags;
    public RelationInfo relation;
    public BuddyInfo creator;
    /**
     * Copied from flags bits 4 and 8 only in the JSON constructor, so later changes to flags do
     * not update them.
     */
    public boolean pinned = false;
    public boolean digested = false;

    public List<BuddyInfo> likers = new ArrayList<BuddyInfo>();

    /**
     * Sets or clears only bit 1, leaving other bits such as the 0x20 used by setLocked unchanged.
     */
    public void setMarked(boolean checked) {
        if (checked) {
            flags |= 1;
        } else {
            flags &= ~1;
        }
    }

    public Topic() {

    }

    public boolean isSupportedType() {
        for (int supportedType : SUPPORTED_TYPES) {
            if (type == supportedType)
                return true;
        }
        return false;
    }

    public void setLocked(boolean locked) {
        if (locked) {
            flags |= 0x20;
        } else {
            flags &= ~0x20;
        }
    }

    /**
     * Keys read with get are required and throw JSONException, contextHolder included; likeTime,
     * digestTime and block fall back to 0. creator is built before parseContext because the
     * karaoke branch copies the creator's fields.
     */
    public Topic(JSONObject json, boolean keepJson) throws JSONException {
        if (keepJson) {
            rawJson = json.toString();
        }
        hotId = json.getLong("hotId");
        topicId = json.getLong("id");
        hotspotName = json.getString("hotspotName");
        type = json.getInt("type");
        commentCount = json.getInt("commentCnt");
        shareCount = json.getInt("shareCnt");
        likeCount = json.getInt("likeCnt");
        createTime = json.getLong("createTime");
        updateTime = json.getLong("updateTime");
        likeTime = json.optLong("likeTime");
        digestTime = json.optLong("digestTime");
        flags = json.getInt("dotted");
        relation = new RelationInfo(json.getInt("relation"), json.optInt("block"));

        this.pinned = (flags & 4) != 0;
        this.digested = (flags & 8) != 0;

        long userId = json.getLong("createrId");
        String userName = json.getString("createrName");
        String userIcon = json.getString("createAvatar");
        creator = new BuddyInfo(userId, userName, userIcon, null, null, 1);

        if (json.has("commentHolder")) {
            try {
                this.comments.add(new Comment(json.getJSONObject("commentHolder")));
            } catch (JSONException e) {
                // a malformed comment holder is skipped
            }
        }
        String context = json.getString("contextHolder");
        parseContext(context);
    }

    public String getText() {
        return this.text;
    }

    /**
     * An empty context returns early and leaves text, mimeType and the media fields null. A
     * JSONException anywhere inside, including one from a malformed liker, is logged and stops
     * parsing at that point, so every later field keeps its default.
     */
    private void parseContext(String context) {
        if (TextUtils.isEmpty(context)) {
            return;
        }

        try {
            JSONObject jsonHolder = new JSONObject(context);
            JSONArray likerInfo = jsonHolder.optJSONArray("likerInfos");
            parseLikers(likerInfo);

            mimeType = jsonHolder.optString("mimeType");
            // A topic of type 0 that has a mime is refined: "image/gif" gives 3 and "image/png"
            // gives 2.
            if (type == 0 && !TextUtils.isEmpty(mimeType)) {
                type = typeFromMime(mimeType);
            }
            text = jsonHolder.optString("txt");

            // karaoke song entry
            if (jsonHolder.has("kge")) {
                kgeMedia = KgeSong.fromJson(jsonHolder.getJSONObject("kge"));
                // The song takes the creator's user fields when it has no user id (0) or names the
                // creator; a song by another user keeps its own.
                if (kgeMedia.getUserId() == 0 || kgeMedia.getUserId() == creator.userId) {
                    kgeMedia.setUserId(creator.userId);
                    kgeMedia.setUserName(creator.userName);
                    kgeMedia.setUserAvatar(creator.userAvatar);
                    kgeMedia.setText(text);
                }

                kgeMedia.setListenCount(jsonHolder.optInt("listenCnt"));

                // Overwrites any mimeType read from the holder, so karaoke topics always report
                // audio/mp3.
                mimeType = "audio/mp3";
            } else {
                // Types 4, 2, 3 and 10, or an image mime, build a picture, and the second PostInfo
                // argument is true only for type 3; otherwise an audio mime builds audio.
                if (type == 4 || type == 2 || type == 3 || type == 10
                        || PostInfo.isImageMimeType(mimeType)) {
                    this.picture = new PostInfo(jsonHolder, type == 3);

                } else if (VoiceInfo.isAudioMimeType(mimeType)) {
                    audio = new VoiceInfo(Topic.class.getName() + "_" + topicId, jsonHolder);
                }

                // A voice object replaces any audio set just above, uses an id containing _extra_,
                // and takes listenCnt, which defaults to 0.
                if (jsonHolder.has("voice")) {
                    audio = new VoiceInfo(Topic.class.getName() + "_extra_" + topicId,
                            jsonHolder.getJSONObject("voice"));
                    audio.listenCount = jsonHolder.optInt("listenCnt");
                }
            }
            sourceHotId = jsonHolder.optLong("sourceHotId");
            sourceThreadId = jsonHolder.optLong("sourceThreadId");
            sourceType = jsonHolder.optInt("sourceType");
            
        } catch (JSONException e) {
            LogUtils.error(e);
        }
    }

    /**
     * Each liker needs id, nickName and avatar; a null array adds nothing.
     */
    private void parseLikers(JSONArray likerInfo) throws JSONException {
        for (int i = 0; (likerInfo != null) && (i < likerInfo.length()); ++i) {
            JSONObject jsonLiker = likerInfo.getJSONObject(i);
            BuddyInfo liker = new BuddyInfo(jsonLiker.getLong("id"), jsonLiker.getString("nickName"),
                    jsonLiker.getString("avatar"));
            likers.add(liker);
        }
    }

    /**
     * Any mime that is neither image nor audio falls back to 1. "image/gif" is checked first,
     * ignoring case, so it maps to 3 rather than 2; the prefix checks are case-sensitive.
     */
    private int typeFromMime(String mime) {
        int type = 1;
        if (mime.equalsIgnoreCase("image/gif")) {
            type = 3;
        } else if (mime.startsWith("image")) {
            type = 2;
        } else if (mime.startsWith("audio")) {
            type = 5;
        }
        return type;
    }

    public long getElapsedTime() {
        return createTime - CommonApplication.localServerOffset;
    }
    
    /**
     * True only when parseContext set none of picture, audio and kgeMedia.
     */
    public boolean isPlainText() {
        return picture == null && audio == null && kgeMedia == null;
    }

    public boolean isMarked() {
        return (flags & 1) > 0;
    }

    public boolean isLocked() {
        return (flags & 0x20) > 0;
    }

}
