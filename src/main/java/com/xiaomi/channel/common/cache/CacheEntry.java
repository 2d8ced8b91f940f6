/*
 * Handle to a cached file; DiskCache returns one only when the file exists.
 */
package com.xiaomi.channel.common.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** One stored entry of a DiskCache. */
public class CacheEntry {
    public final String key;
    private final File file;

    CacheEntry(String key, File file) {
        this.key = key;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public InputStream getInputStream(int index) throws IOException {
        // The index is ignored; each call opens a new stream that the caller must close.
        return new FileInputStream(file);
    }
}
