/*
 * Builds a request signature from parts joined with "&": the upper-cased method, the path, each
 * parameter as key=value in key order, and the secret last. The joined text is hashed with SHA-1
 * and Base64-encoded without line breaks.
 */
package com.xiaomi.channel.common.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SignatureUtils {
    public static String sign(String method, String path, Map params, String secret) {
        List<String> parts = new ArrayList<String>();
        if (method != null) {
            parts.add(method.toUpperCase());
        }
        if (path != null) {
            parts.add(path);
        }
        if (params != null) {
            // The TreeMap copy sorts entries by key, so the caller map's iteration order never
            // changes the result. For example, method "get", path "/a", params {b=2, a=1} and
            // secret "s" give the parts [GET, /a, a=1, b=2, s].
            for (Object e : new TreeMap(params).entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                parts.add(entry.getKey() + "=" + entry.getValue());
            }
        }
        parts.add(secret);
        try {
            byte[] digest = MessageDigest.getInstance("SHA1").digest(StringUtils.join(parts, "&").getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure while hashing or encoding returns null instead of throwing.
            return null;
        }
    }
}
