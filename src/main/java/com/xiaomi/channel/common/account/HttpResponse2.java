package com.xiaomi.channel.common.account;

import java.util.Map;

public class HttpResponse2 {
    private final Map<String, String> headers;
    private final Map<String, String> cookies;

    public HttpResponse2(Map<String, String> headers, Map<String, String> cookies) {
        this.headers = headers;
        this.cookies = cookies;
    }

    public String getHeader(String name) {
        return headers.get(name);
    }

    public Map<String, String> getCookies() {
        return cookies;
    }
}
