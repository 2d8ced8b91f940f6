/*
 * Returns the response body unchanged; parse does no JSON handling and never throws.
 */
package com.xiaomi.topic;

class StringParser
        implements JsonParser {
    StringParser(TopicApi tapi) {
        client = tapi;
    }

    public String parseString(String s) {
        return s;
    }

    @Override
    public Object parse(String s) {
        return parseString(s);
    }

    final TopicApi client;
}
