/*
 * Parses a reply into a CommentItemList whose total is the required "thread_cnt" and whose items
 * are Topic objects built with the flag argument true from the optional "thread_list" array; parse
 * is the JsonParser entry point.
 */
package com.xiaomi.topic;

import java.util.ArrayList;
import java.util.List;

import com.xiaomi.topic.data.CommentItemList;
import com.xiaomi.topic.data.Topic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ThreadResultParser implements JsonParser {

    final TopicApi owner;

    ThreadResultParser(TopicApi owner) {
        super();
        this.owner = owner;
    }

    public CommentItemList parseThreadResult(String input) throws JSONException {
        CommentItemList clist = new CommentItemList();
        List topics = new ArrayList();

        JSONObject json = new JSONObject(input);
        // total is the server-side count, so with paging it can exceed the number of items in this
        // reply.
        clist.total = json.getInt("thread_cnt");

        JSONArray feed = json.optJSONArray("thread_list");
        // A missing "thread_list" leaves items empty rather than failing, because of the null
        // check in the loop condition.
        for (int i = 0; feed != null && i < feed.length(); i++) {
            topics.add(new Topic(feed.getJSONObject(i), true));
        }
        clist.items = topics;

        return clist;
    }

    @Override
    public Object parse(String str) throws JSONException {
        return parseThreadResult(str);
    }
}
