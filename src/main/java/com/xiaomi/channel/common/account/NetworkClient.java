/*
 * Makes GET and form POST calls over HttpURLConnection and returns only headers and cookies, never
 * the body. get and post encode the parameters in the query or the body, then share send, which
 * applies cookies, timeouts and redirect handling, turns 401 and 403 into AuthException, and
 * collects the response headers and Set-Cookie values.
 */
package com.xiaomi.channel.common.account;

import android.net.Uri;

import com.xiaomi.channel.common.account.exception.AuthException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.HttpCookie;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NetworkClient {

    public static HttpHeaderResponse get(String url, Map<String, String> params, Map<String, String> cookies,
                                    boolean followRedirects) throws IOException, AuthException {
        // Parameters are appended to any query already in the URL and encoded by Uri.Builder; null
        // params sends the URL unchanged.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return send(builder.build().toString(), null, cookies, followRedirects);
    }

    public static HttpHeaderResponse request(String url, Map<String, String> params, Map<String, String> cookies,
                                        boolean followRedirects) throws IOException, AuthException {
        // A plain alias for get.
        return get(url, params, cookies, followRedirects);
    }

    public static HttpHeaderResponse post(String url, Map<String, String> params, Map<String, String> cookies,
                                     boolean followRedirects) throws IOException, AuthException {
        // Uri.Builder is used only to form-encode the pairs. Unlike get, params must not be null
        // here.
        Uri.Builder body = new Uri.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.appendQueryParameter(e.getKey(), e.getValue());
        }
        return send(url, body.build().getEncodedQuery(), cookies, followRedirects);
    }

    /**
     * For {a=1, b=2} with "; " this gives "a=1; b=2", in map iteration order; keys and values are
     * not encoded.
     */
    public static String joinMap(Map<String, String> map, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    private static HttpHeaderResponse send(String url, String body, Map<String, String> cookies,
                                      boolean followRedirects) throws IOException, AuthException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setInstanceFollowRedirects(followRedirects);
        // Connect timeout is 10 s and read timeout 15 s.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        if (cookies != null) {
            // All cookies go into a single Cookie header.
            conn.setRequestProperty("Cookie", joinMap(cookies, "; "));
        }
        if (body != null) {
            // A non-null body turns the request into a form POST; the body is written in UTF-8
            // before the response is read.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        try {
            // getResponseCode runs the request; a redirect that is not followed comes back as an
            // ordinary 3xx with its headers.
            int code = conn.getResponseCode();
            if (code == 401 || code == 403) {
                throw new AuthException("authentication failed: " + code);
            }
            // Case-insensitive keys so that callers can look headers up in any case.
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            Map<String, String> responseCookies = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                // The null key is the status line, which is skipped along with names that have no
                // values.
                if (e.getKey() == null || e.getValue().isEmpty()) {
                    continue;
                }
                headers.put(e.getKey(), e.getValue().get(0));
                // Every Set-Cookie value is parsed, not only the first; a later cookie with the
                // same name replaces an earlier one.
                if ("Set-Cookie".equalsIgnoreCase(e.getKey())) {
                    for (String value : e.getValue()) {
                        for (HttpCookie cookie : HttpCookie.parse(value)) {
                            responseCookies.put(cookie.getName(), cookie.getValue());
                        }
                    }
                }
            }
            return new HttpHeaderResponse(headers, responseCookies);
        } finally {
            // The connection is released in every case, including when AuthException is thrown.
            conn.disconnect();
        }
    }
}
