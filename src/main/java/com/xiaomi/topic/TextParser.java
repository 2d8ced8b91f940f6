/*
 * Returns the response body as it is; it does no parsing and never throws.
 */
package com.xiaomi.topic;

class TextParser
        implements JsonParser {
    TextParser(TopicApi tapi) {
        client = tapi;
    }

    public String parseText(String s) {
        return s;
    }

    @Override
    public Object parse(String s) {
        return parseText(s);
    }

    final TopicApi client;
}
