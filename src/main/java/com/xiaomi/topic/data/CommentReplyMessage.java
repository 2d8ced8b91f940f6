/*
 * Parses a reply notification into a TopicDataItem of itemType 3. name and uuid come from the top
 * level and the rest from the required "moredata" object. The raw JSON is kept for getJson.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import com.xiaomi.topic.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentReplyMessage extends TopicDataItem {
    public long threadId;
    public long hotId;
    public long commentId;
    
    public String name;
    public long uuid;
    public String userIcon;
    public String content;
    public String reply;
    public String hotName;
    public VoiceInfo originalExtra;
    public VoiceInfo extra;
    
    public String rawJson;
    
    public CommentReplyMessage(JSONObject jsonObject) throws JSONException {
        itemType = 3;
        // The object's string form is saved before any field is read.
        rawJson = jsonObject.toString();
        name = jsonObject.getString("name");
        uuid = jsonObject.getLong("uuid");
        // moredata and its reply, hot and thread fields are required, and getJSONObject, getString
        // and getLong throw JSONException when they are missing. user_icon defaults to "".
        JSONObject json = jsonObject.getJSONObject("moredata");
        userIcon = json.optString("user_icon");
        
        reply = json.getString("reply");
        hotId = json.getLong("hot_id");
        hotName = json.getString("hot_name");
        
        threadId = json.getLong("thread_id");
        content = json.getString("content");
        commentId = json.getLong("comment_id");
        
        // Both cache keys are derived from the inherited startTime and differ by "_original_".
        // optJSONObject passes null when "extra" or "toExtra" is absent.
        extra = VoiceInfo.fromJson(CommentReplyMessage.class.getName() + "_" + this.startTime, json.optJSONObject("extra"));
        originalExtra = VoiceInfo.fromJson(CommentReplyMessage.class.getName() + "_original_" + this.startTime, json.optJSONObject("toExtra"));
        
    }
    
    @Override
    public String getJson() {
        return rawJson;
    }

    @Override
    public String getText(Context context) {
        // Fills the string resource with the sender's name.
        return context.getString(R.string.sb_comment_your_comment, name);
    }
}
