/*
 * Parses a mention notice whose moredata carries the post and, optionally, a comment that is
 * either voice or text; itemType is 9. getText chooses between two messages depending on whether a
 * comment is present.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import com.xiaomi.topic.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkMessage extends TopicDataItem {
    public String name;
    public long uuid;

    public Topic topic;
    public boolean hasComment;
    public long commentId;
    public String commentContent;
    public VoiceInfo voiceInfo;
    public String userIcon;
    
    private final String json;
    
    public LinkMessage(JSONObject json) throws JSONException {
        this.json = json.toString();
        itemType = 9;
        name = json.getString("name");
        uuid = json.getLong("uuid");
        JSONObject moredata = json.getJSONObject("moredata");

        topic = new Topic(moredata, false);
        // "extra" is checked first, so an item that has both extra and comment_content is treated
        // as voice, and commentContent stays null. Both comment branches require comment_id.
        if (moredata.has("extra")) {
            hasComment = true;
            commentId = moredata.getLong("comment_id");
            voiceInfo = VoiceInfo.fromJson(buildCacheKey(), moredata.optJSONObject("extra"));
        } else if (moredata.has("comment_content")) {
            hasComment = true;
            commentId = moredata.getLong("comment_id");
            commentContent = moredata.getString("comment_content");
        } else {
            hasComment = false;
        }

        userIcon = moredata.optString("user_icon");
    }

    /**
     * The key is the class name, an underscore and the inherited startTime as it stands when
     * called; for a startTime of 0 the key ends in "LinkMessage_0".
     */
    private String buildCacheKey() {
        StringBuilder sb = new StringBuilder();
        sb.append(LinkMessage.class.getName());
        sb.append('_');
        sb.append(startTime);
        return sb.toString();
    }

    @Override
    public String getJson() {
        return json;
    }

    @Override
    public String getText(Context context) {
        return hasComment ? context.getString(R.string.sb_at_you_from_comment,name)
                : context.getString(R.string.sb_at_you,name);
    }
}
