/*
 * Adapts privilege parsing to JsonParser. parse returns the IdFilter as an Object, so callers must
 * cast it back.
 */
package com.xiaomi.topic;

import com.xiaomi.topic.data.IdFilter;

import org.json.JSONException;
import org.json.JSONObject;

class HotStatusParser
        implements JsonParser {
    HotStatusParser(TopicApi tapi) {
        client = tapi;
    }

    /**
     * The string field privs is required and feeds IdFilter; a missing field throws JSONException.
     */
    public IdFilter parsePrivileges(String s)
            throws JSONException {
        // Text that is not a JSON object throws here, before privs is read.
        JSONObject jsonobject = new JSONObject(s);
        return new IdFilter(jsonobject.getString("privs"));
    }

    @Override
    public Object parse(String s)
            throws JSONException {
        return parsePrivileges(s);
    }

    final TopicApi client;
}
