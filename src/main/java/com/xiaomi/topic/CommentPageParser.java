/*
 * Builds a CommentPage from a JSON reply: the required "list" array fills the regular comments,
 * "cnt" sets the version, and an optional "hotComments" array fills pinnedComments. Every entry
 * becomes a Comment through its JSONObject constructor, and parse routes JsonParser callers here.
 */
package com.xiaomi.topic;

import com.xiaomi.topic.data.Comment;
import com.xiaomi.topic.data.CommentPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommentPageParser implements JsonParser {

    final TopicApi owner;

    CommentPageParser(TopicApi owner) {
        super();
        this.owner = owner;
    }

    public CommentPage parseCommentPage(String input) throws JSONException {
        CommentPage page = new CommentPage();
        JSONObject json = new JSONObject(input);
        JSONArray list = json.getJSONArray("list");
        int len = list.length();
        for (int i = 0; i < len; i++) {
            Comment c = new Comment(list.getJSONObject(i));
            page.comments.add(c);
        }
        // optInt gives 0 when "cnt" is absent or not numeric, so a missing count does not fail the
        // parse, unlike a missing "list".
        page.version = json.optInt("cnt");

        JSONArray hotReplies = json.optJSONArray("hotComments");
        // "hotComments" is optional, so a reply without it leaves pinnedComments empty.
        if (hotReplies != null) {
            int replylen = hotReplies.length();
            for (int i = 0; i < replylen; i++) {
                Comment c = new Comment(hotReplies.getJSONObject(i));
                if (c.extra != null) {
                    // Only hot entries get the prefix, so a comment present in both lists ends up
                    // with two distinct localFileName values, e.g. "a.jpg" becomes
                    // "hot_reply_a.jpg".
                    c.extra.localFileName = "hot_reply_" + c.extra.localFileName;
                }
                page.pinnedComments.add(c);
            }
        }
        return page;
    }

    @Override
    public Object parse(String str) throws JSONException {
        return parseCommentPage(str);
    }
}
