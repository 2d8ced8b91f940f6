// Stand-in for the native decoder of libplayerw: reads the 16-bit PCM of a WAV file (format from
// its header; a file without a RIFF header is read as raw 44.1 kHz stereo PCM) instead of decoding mp3.
package com.xiaomi.channel.common.kge.audio;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FFMPEGDecoder {
    private RandomAccessFile in;
    private int sampleRate = 44100;
    private int channels = 2;
    private long dataEnd;

    public int open(String path) {
        try {
            in = new RandomAccessFile(path, "r");
            dataEnd = in.length();
            byte[] id = new byte[12];
            if (in.read(id) == 12 && new String(id, 0, 4, "US-ASCII").equals("RIFF")) {
                while (in.getFilePointer() + 8 <= in.length()) {
                    byte[] chunk = new byte[8];
                    in.readFully(chunk);
                    String name = new String(chunk, 0, 4, "US-ASCII");
                    int size = (chunk[4] & 0xff) | (chunk[5] & 0xff) << 8 | (chunk[6] & 0xff) << 16 | (chunk[7] & 0xff) << 24;
                    if (name.equals("fmt ")) {
                        byte[] fmt = new byte[size];
                        in.readFully(fmt);
                        channels = fmt[2] & 0xff;
                        sampleRate = (fmt[4] & 0xff) | (fmt[5] & 0xff) << 8 | (fmt[6] & 0xff) << 16 | (fmt[7] & 0xff) << 24;
                    } else if (name.equals("data")) {
                        dataEnd = Math.min(in.length(), in.getFilePointer() + size);
                        return 0;
                    } else {
                        in.seek(in.getFilePointer() + size);
                    }
                }
                return -1;
            }
            in.seek(0);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    /** Returns the number of PCM bytes read into out, or -1 at the end. */
    public int decode(byte[] out) {
        try {
            int len = (int) Math.min(out.length, dataEnd - in.getFilePointer());
            return len <= 0 ? -1 : in.read(out, 0, len);
        } catch (IOException e) {
            return -1;
        }
    }

    public void release() {
        try {
            in.close();
        } catch (IOException e) {
            // Already closed.
        }
    }
}
