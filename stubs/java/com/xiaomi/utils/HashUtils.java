// Stands in for the maker's in-house hash helper: the MD5 hex digest of a string.
package com.xiaomi.utils;

import java.security.MessageDigest;

public class HashUtils {
    public static String hash(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
