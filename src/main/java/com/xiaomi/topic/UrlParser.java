/*
 * Extracts the required "url" string from a JSON object; parse makes this available through the
 * JsonParser interface.
 */
package com.xiaomi.topic;

import org.json.JSONException;
import org.json.JSONObject;

class UrlParser implements JsonParser {

    final TopicApi owner;

    UrlParser(TopicApi owner) {
        super();
        this.owner = owner;
    }

    public String parseUrl(String input) throws JSONException {
        // A missing "url" throws JSONException; getString turns a non-string value into its text
        // form.
        return new JSONObject(input).getString("url");
    }

    @Override
    public Object parse(String str) throws JSONException {
        return parseUrl(str);
    }
}
