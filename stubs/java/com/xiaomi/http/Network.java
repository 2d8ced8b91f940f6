// Stands in for the maker's in-house HTTP helper library (com.xiaomi.http.Network, also used under
// the names HttpUtils, ConnectionUtils and com.xiaomi.a.d): plain HttpURLConnection GET/POST, no
// carrier proxy (CMWAP is never detected, so URLs go to the server unchanged).
package com.xiaomi.http;

import android.content.Context;

import com.xiaomi.network.ResponseData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class Network {

    public static boolean isCmwap(Context context) {
        return false;
    }

    public static String getCmwapUrl(URL url) {
        return "http://10.0.0.172" + url.getPath() + (url.getQuery() == null ? "" : "?" + url.getQuery());
    }

    public static HttpURLConnection openConnection(Context context, URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    public static String doHttpGet(Context context, URL url) throws IOException {
        return doHttpGet(context, url, null, null, null, null);
    }

    public static String doHttpGet(Context context, URL url, String userAgent, String cookie,
                                   Map headers, ResponseData response) throws IOException {
        HttpURLConnection conn = open(url, userAgent, cookie, headers);
        return read(conn, response);
    }

    public static String doHttpPost(Context context, String url, List params, String cookie,
                                    String userAgent, ResponseData response) throws IOException {
        return send(url, "POST", params, cookie, userAgent, response);
    }

    public static String send(String url, String method, List params, String cookie,
                              String userAgent, ResponseData response) throws IOException {
        HttpURLConnection conn = open(new URL(url), userAgent, cookie, null);
        conn.setRequestMethod(method);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        byte[] body = encode(params).getBytes("UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(body);
        out.close();
        return read(conn, response);
    }

    public static String encode(List params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Object o : params) {
                NameValuePair p = (NameValuePair) o;
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static HttpURLConnection open(URL url, String userAgent, String cookie, Map headers)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        if (userAgent != null) conn.setRequestProperty("User-Agent", userAgent);
        if (cookie != null) conn.setRequestProperty("Cookie", cookie);
        if (headers != null) {
            for (Object k : headers.keySet()) {
                conn.setRequestProperty((String) k, (String) headers.get(k));
            }
        }
        return conn;
    }

    private static String read(HttpURLConnection conn, ResponseData response) throws IOException {
        try {
            int code = conn.getResponseCode();
            if (response != null) {
                response.code = code;
                Map<String, String> h = new HashMap<String, String>();
                for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                    if (e.getKey() != null && !e.getValue().isEmpty()) h.put(e.getKey(), e.getValue().get(0));
                }
                response.headers = h;
            }
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (code >= 400 && in == null) throw new IOException("HTTP " + code);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) bytes.write(buf, 0, n);
            in.close();
            if (code >= 400) throw new IOException("HTTP " + code + ": " + bytes.toString("UTF-8"));
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
