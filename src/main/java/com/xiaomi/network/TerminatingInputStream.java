package com.xiaomi.network;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Once the wrapped stream has reported end of stream, every later read
 * reports end of stream as well without touching the wrapped stream.
 */
public final class TerminatingInputStream extends FilterInputStream {
    private boolean eof;

    public TerminatingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        // Once eof is set it is never cleared, so the wrapped stream is not read again after it
        // has returned -1.
        if (!eof) {
            int read = super.read(buffer, offset, count);
            if (read != -1) {
                return read;
            }
        }
        // EOF!
        eof = true;
        return -1;
    }
    
    
}
