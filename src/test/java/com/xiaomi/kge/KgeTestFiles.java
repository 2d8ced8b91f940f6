/*
 * Builds inputs for the karaoke tests: a fixed three-line lyric text and a WAV file assembled byte
 * by byte. wav fills one array with the 44-byte RIFF header, using the little-endian helpers, and
 * then the sample frames, and writes it to disk. readIntLe reads such header fields back so tests
 * can check them.
 */
package com.xiaomi.kge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test inputs: a small WAV accompaniment and an .lrc file. */
public final class KgeTestFiles {
    public static final String LRC = "[ti:Test Song]\n[ar:Test Singer]\n[00:00.50]first line\n[00:01.50]second line\n[00:02.50]third line\n";

    /** Writes ms milliseconds of a 16-bit stereo 44.1 kHz sine as WAV. */
    public static File wav(File file, int ms) throws IOException {
        // Whole frames only, rounded down: 1000 ms gives 44100 frames of 4 bytes each (two 16-bit
        // channels), so 176400 data bytes follow the header.
        int frames = 44100 * ms / 1000;
        byte[] data = new byte[44 + frames * 4];
        put(data, 0, "RIFF");
        // The RIFF size counts everything after its first 8 bytes: the remaining 36 header bytes
        // plus the data.
        le(data, 4, 36 + frames * 4);
        put(data, 8, "WAVEfmt ");
        le(data, 16, 16);
        data[20] = 1;
        data[22] = 2;
        le(data, 24, 44100);
        le(data, 28, 44100 * 4);
        data[32] = 4;
        data[34] = 16;
        put(data, 36, "data");
        le(data, 40, frames * 4);
        for (int i = 0; i < frames; i++) {
            // An amplitude of 8000 keeps the 440 Hz tone well inside the 16-bit range; each sample
            // is written low byte first into both channels.
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
            for (int c = 0; c < 2; c++) {
                data[44 + i * 4 + c * 2] = (byte) s;
                data[45 + i * 4 + c * 2] = (byte) (s >> 8);
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    public static int readIntLe(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }

    private static void le(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static void put(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }
}
