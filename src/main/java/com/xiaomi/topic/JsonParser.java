/*
 * Common contract for the response parsers in this package: parse takes raw JSON text and returns
 * a parsed result object, or throws JSONException.
 */
package com.xiaomi.topic;

import org.json.JSONException;

public interface JsonParser {

    Object parse(String json) throws JSONException;

}
