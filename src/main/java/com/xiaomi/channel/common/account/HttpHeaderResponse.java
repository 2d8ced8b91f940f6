/*
 * Holds the header and cookie maps that NetworkClient builds from a response; headers keep only
 * the first value for each name.
 */
package com.xiaomi.channel.common.account;

import java.util.Map;

public class HttpHeaderResponse {
    private final Map<String, String> headers;
    private final Map<String, String> cookies;

    public HttpHeaderResponse(Map<String, String> headers, Map<String, String> cookies) {
        this.headers = headers;
        this.cookies = cookies;
    }

    public String getHeader(String name) {
        // When built by NetworkClient, header lookup ignores case, so "location" and "Location"
        // find the same entry.
        return headers.get(name);
    }

    public Map<String, String> getCookies() {
        return cookies;
    }
}
