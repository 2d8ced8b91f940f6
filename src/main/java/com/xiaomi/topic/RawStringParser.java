/*
 * Returns the response body unchanged; it does no JSON handling and never throws.
 */
package com.xiaomi.topic;

class RawStringParser
        implements JsonParser {
    RawStringParser(TopicApi tapi) {
        client = tapi;
    }

    public String parseRaw(String s) {
        return s;
    }

    @Override
    public Object parse(String s) {
        return parseRaw(s);
    }

    final TopicApi client;
}
