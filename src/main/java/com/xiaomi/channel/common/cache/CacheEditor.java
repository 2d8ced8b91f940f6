/*
 * Two-step writer: bytes go to the target path plus ".tmp" and appear under the real name only
 * when commit renames the file.
 */
package com.xiaomi.channel.common.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes one DiskCache entry: to a temporary file first, moved into place by commit. */
public class CacheEditor {
    private final File target;
    private final File temp;

    CacheEditor(File target) {
        this.target = target;
        this.temp = new File(target.getPath() + ".tmp");
    }

    public OutputStream newOutputStream(int index) throws IOException {
        // The index is ignored; every call reopens and truncates the same temporary file.
        return new FileOutputStream(temp);
    }

    public void commit() throws IOException {
        // A failed rename leaves the temporary file in place and throws.
        if (!temp.renameTo(target)) {
            throw new IOException("cannot commit " + target);
        }
    }

    public void abort() throws IOException {
        // The result of delete is ignored.
        temp.delete();
    }
}
