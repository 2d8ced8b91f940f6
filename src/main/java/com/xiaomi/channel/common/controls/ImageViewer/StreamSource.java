/*
 * Reopenable input for image decoding, which reads the same image more than once (first the
 * bounds, then the pixels). open closes any previous stream, then uses the first origin that is
 * set, in this order: content URI, zip entry, file path, in-memory bytes, raw resource. Streams
 * other than the in-memory one are wrapped in a 16 KB buffer. The constructors shown set only a
 * path or a resource id.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.content.Context;
import android.net.Uri;

import com.xiaomi.channel.common.data.AppState;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

public class StreamSource {
    private InputStream stream;
    private String path;
    private Uri uri;
    private Context context;
    private int resId = -1;
    private ZipFile zipFile;
    private String zipPath;
    ByteArrayInputStream bytes;

    public StreamSource(String path) {
        this.path = path;
    }

    public StreamSource(int resId) {
        this.resId = resId;
    }

    /**
     * Closing first means each open starts a fresh read from the beginning. Errors while opening
     * are swallowed rather than thrown.
     */
    public InputStream open() {
        this.close();

        try {
            if (this.uri != null) {
                this.stream = this.context.getContentResolver().openInputStream(this.uri);
            } else if (this.zipPath != null) {
                this.zipFile = new ZipFile(this.zipPath);
                this.stream = this.zipFile.getInputStream(this.zipFile.getEntry(this.path));
            } else if (this.path != null) {
                this.stream = new FileInputStream(this.path);
            } else if (this.bytes != null) {
                // reset rewinds the bytes to their mark, the start unless marked elsewhere, so
                // each open rereads the whole image. These bytes are already in memory, so they
                // are not buffered.
                this.bytes.reset();
                this.stream = this.bytes;
            } else if (this.resId != -1) {
                this.stream = AppState.getApplication().getApplicationContext().getResources().openRawResource(this.resId);
            }
        } catch (Exception e) {
            ;// do nothing
        }

        if (this.stream != null && !(this.stream instanceof ByteArrayInputStream)) {
            this.stream = new BufferedInputStream(this.stream, 16384);
        }

        return this.stream;
    }

    /**
     * Closes both the stream and any zip file. IOException is ignored.
     */
    public void close() {
        try {
            if (this.stream != null) {
                this.stream.close();
            }

            if (this.zipFile != null) {
                this.zipFile.close();
            }
        } catch (IOException e) {
            ;// do nothing
        }

    }
}
