/*
 * Maps string keys to files in one directory. The key is used directly as the file name, which
 * buildKey's output always satisfies.
 */
package com.xiaomi.channel.common.cache;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * A directory of files, one per key. Writers go through a CacheEditor, which writes a temporary file and
 * renames it into place on commit, so readers never see a half-written entry.
 */
public class DiskCache {
    private final File directory;

    public DiskCache(File directory) {
        this.directory = directory;
        directory.mkdirs();
    }

    /** The key under which a URL or resource id is stored: the hex MD5 of the string. */
    public static String buildKey(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                // Two lowercase hex digits per byte; for example, byte -1 gives "ff". The 16-byte
                // digest therefore yields a 32-character key.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the decimal hash code is used instead, which may be
            // negative.
            return String.valueOf(s.hashCode());
        }
    }

    public File getFile(String key) {
        return new File(directory, key);
    }

    public CacheEntry getEntry(String key) throws IOException {
        File file = getFile(key);
        // Returns null when nothing, or a directory, has that name.
        return file.isFile() ? new CacheEntry(key, file) : null;
    }

    public CacheEntry get(String key) throws IOException {
        return getEntry(key);
    }

    public CacheEditor edit(String key) throws IOException {
        // The directory is created again in case it was removed after construction.
        directory.mkdirs();
        return new CacheEditor(getFile(key));
    }

    public boolean remove(String key) {
        // Returns false when there was no such file.
        return getFile(key).delete();
    }
}
