/*
 * Parses a search-style reply into a CommentItemList whose total comes from the required
 * "miba_cnt" and whose items are TopicInfo objects built from the optional "miba_list" array;
 * parse is the JsonParser entry point.
 */
package com.xiaomi.topic;

import java.util.ArrayList;
import java.util.List;

import com.xiaomi.topic.data.CommentItemList;
import com.xiaomi.topic.data.TopicInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MibaResultParser implements JsonParser {

    final TopicApi owner;

    MibaResultParser(TopicApi owner) {
        super();
        this.owner = owner;
    }

    public CommentItemList parseMibaResult(String input) throws JSONException {
        CommentItemList clist = new CommentItemList();
        List topics = new ArrayList();

        JSONObject json = new JSONObject(input);
        // total is taken from the server count, not the number of entries read, so it can differ
        // from items.size(); a missing count throws JSONException.
        clist.total = json.getInt("miba_cnt");

        JSONArray feed = json.optJSONArray("miba_list");
        // The null check in the loop condition means a missing or non-array "miba_list" yields an
        // empty items list instead of an error.
        for (int i = 0; feed != null && i < feed.length(); i++) {
            topics.add(new TopicInfo(feed.getJSONObject(i)));
        }
        clist.items = topics;

        return clist;
    }

    @Override
    public Object parse(String str) throws JSONException {
        return parseMibaResult(str);
    }
}
