/*
 * Parses a notification about a post into a TopicDataItem of itemType 2. Its "moredata" object is
 * read both as a Topic and for user_icon, comment_id and an optional voice attachment. The raw
 * JSON is kept for getJson.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import com.xiaomi.topic.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentMessage extends TopicDataItem
{
    public String name;
    public long uuid;
    public String text;
    public Topic comment;
    public String userIcon;
    public long commentId;
    public VoiceInfo replyExtra;
    private final String rawJson;

    public PostCommentMessage(JSONObject jsonObject) throws JSONException
    {
        rawJson = jsonObject.toString();
        this.itemType = 2;
        name = jsonObject.getString("name");
        uuid = jsonObject.getLong("uuid");
        text = jsonObject.getString("txt");
        JSONObject json = jsonObject.getJSONObject("moredata");
        // The whole moredata object is parsed as a Topic.
        comment = new Topic(json, false);
        userIcon = json.optString("user_icon");
        commentId = json.getLong("comment_id");
        // "replayComment" is optional. When it is present, its "extra" object supplies the voice
        // attachment.
        JSONObject replyJson = json.optJSONObject("replayComment");
        if (replyJson != null) {
            replyExtra = VoiceInfo.fromJson(cacheKey(), replyJson.optJSONObject("extra"));
        }
    }

    /**
     * Uses the inherited startTime, so two messages with the same startTime share a key.
     */
    private String cacheKey() {
        return PostCommentMessage.class.getName() + "_" + this.startTime;
    }

    @Override
    public String getJson()
    {
        return rawJson;
    }

    @Override
    public String getText(Context context)
    {
        // Fills the string resource with the sender's name.
        return context.getString(R.string.sb_comment_your_post, name);
    }
}
