/*
 * Reads the whole response body as a decimal long, for example "42" becomes 42. Text such as "" or
 * "42\n" causes a NumberFormatException, which is logged and thrown again as a JSONException
 * carrying the body, so callers only need to handle JSONException.
 */
package com.xiaomi.topic;

import com.xiaomi.channel.common.utils.LogUtils;

import org.json.JSONException;

class LongParser
        implements JsonParser {
    LongParser(TopicApi tapi) {
        client = tapi;
    }

    public Long parseLong(String s)
            throws JSONException {
        try {
            return Long.valueOf(Long.parseLong(s));
        } catch (NumberFormatException numberformatexception) {
            LogUtils.error(numberformatexception);
            throw new JSONException(s);
        }
    }

    @Override
    public Object parse(String s)
            throws JSONException {
        return parseLong(s);
    }

    final TopicApi client;
}
