/*
 * Adapts FriendRequestNotice to JsonParser: parse forwards the raw text to parseNotice, so the
 * Object it returns is always a FriendRequestNotice.
 */
package com.xiaomi.topic;

import com.xiaomi.topic.data.FriendRequestNotice;

import org.json.JSONException;

class FriendRequestParser
        implements JsonParser {
    FriendRequestParser(TopicApi tapi) {
        client = tapi;
    }

    /**
     * Passes the raw text to FriendRequestNotice, which does its own parsing and may throw
     * JSONException.
     */
    public FriendRequestNotice parseNotice(String s)
            throws JSONException {
        return new FriendRequestNotice(s);
    }

    @Override
    public Object parse(String s)
            throws JSONException {
        return parseNotice(s);
    }

    final TopicApi client;
}
