/*
 * Turns the "list" array of a JSON object into TopicDataItem subclasses, in server order. For each
 * element it reads msg_data, msg_type, create_time and id, picks a class from msg_type and builds
 * it from msg_data only. It then sets sequence and endTime on the result. A missing required field
 * in any element throws JSONException, so no partial list is returned.
 */
package com.xiaomi.topic;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.topic.data.CardMessage;
import com.xiaomi.topic.data.CommentReplyMessage;
import com.xiaomi.topic.data.FriendNotice;
import com.xiaomi.topic.data.GroupNotice;
import com.xiaomi.topic.data.HotTopicItem;
import com.xiaomi.topic.data.HotTopicMessage;
import com.xiaomi.topic.data.LikeNotice;
import com.xiaomi.topic.data.LinkMessage;
import com.xiaomi.topic.data.PostCommentMessage;
import com.xiaomi.topic.data.SearchSuggestion;
import com.xiaomi.topic.data.TextContent;
import com.xiaomi.topic.data.TopicDataItem;
import com.xiaomi.topic.data.TopicItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageListParser
        implements JsonParser {
    MessageListParser(TopicApi tapi) {
        client = tapi;
    }

    public List parseMessages(String s)
            throws JSONException {
        JSONObject jsonobject = new JSONObject(s);
        ArrayList arraylist = new ArrayList();
        JSONArray jsonarray = jsonobject.getJSONArray("list");
        int i = jsonarray.length();
        for (int j = 0; j < i; j++) {
            JSONObject jsonobject1 = jsonarray.getJSONObject(j);
            JSONObject jsonobject2 = jsonobject1.getJSONObject("msg_data");
            int msgType = jsonobject1.getInt("msg_type");
            // sequence is create_time minus CommonApplication.localServerOffset; for example,
            // create_time 5000 with an offset of 200 gives 4800.
            long l = jsonobject1.getLong("create_time") - CommonApplication.localServerOffset;
            // msg_type selects the item class; unknown types fall back to FriendNotice
            TopicDataItem topicdataitem;
            // The listed values are 1000, 1001, 1003, 1004 and 1007 to 1012, plus 1014. So 1002,
            // 1005, 1006, 1013 and any other value all build a FriendNotice.
            if (msgType == 1000) {
                topicdataitem = new HotTopicItem(jsonobject2);
            } else if (msgType == 1001) {
                topicdataitem = new TopicItem(jsonobject2);
            } else if (msgType == 1011) {
                topicdataitem = new CommentReplyMessage(jsonobject2);
            } else if (msgType == 1010) {
                topicdataitem = new PostCommentMessage(jsonobject2);
            } else if (msgType == 1007) {
                topicdataitem = new CardMessage(jsonobject2);
            } else if (msgType == 1008) {
                topicdataitem = new TextContent(jsonobject2);
            } else if (msgType == 1003) {
                topicdataitem = new HotTopicMessage(jsonobject2);
            } else if (msgType == 1004) {
                topicdataitem = new SearchSuggestion(jsonobject2);
            } else if (msgType == 1009) {
                topicdataitem = new LinkMessage(jsonobject2);
            } else if (msgType == 1012) {
                topicdataitem = new LikeNotice(jsonobject2);
            } else if (msgType == 1014) {
                topicdataitem = new GroupNotice(jsonobject2);
            } else {
                topicdataitem = new FriendNotice(jsonobject2);
            }
            topicdataitem.sequence = l;
            // endTime is filled from the message's "id" field, not from create_time.
            topicdataitem.endTime = jsonobject1.getLong("id");
            arraylist.add(topicdataitem);
        }

        return arraylist;
    }

    @Override
    public Object parse(String s)
            throws JSONException {
        return parseMessages(s);
    }

    final TopicApi client;
}
